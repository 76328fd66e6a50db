/*
 * Shows one flash's full specification and lets the user compare it side by side with one other
 * flash chosen from a spinner. onCreate loads the candidate flashes, and onCreateView fills the
 * main view through processFlashSpecification and then builds the spinner. Picking a spinner entry
 * inflates a second specification panel, fills it with the same method, and appends it to
 * mainLayout in place of any earlier panel. The same method wires the brand site, gear list and
 * wish list buttons, and the add/remove state of the last two is kept only in each button's text.
 * inflater and root are saved in onCreateView because the later comparison steps reuse them.
 */
package home.ethan.lensguide.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;

import home.ethan.lensguide.FlashActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.WebViewActivity;
import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;
import home.ethan.lensguide.beans.Flash;
import home.ethan.lensguide.beans.GearItem;
import home.ethan.lensguide.beans.WishListItem;
import home.ethan.lensguide.network.VolleyIt;
import home.ethan.lensguide.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class FlashSpecificationFragment extends FlashBaseFragment {
	
	private static final String TAG = FlashSpecificationFragment.class.getSimpleName();
	
	/**
	 * Until onCreate replaces it with the localized string, none holds this default; it is both
	 * the first spinner label and the value that means no comparison.
	 */
	private static final String NONE = "None";
	private String none = NONE;
	/**
	 * Maps a spinner label such as "Brand Name" to that flash's id; two flashes with the same
	 * label keep only the last id put.
	 */
	private HashMap<String, Long> similarFlashMatch = new HashMap<String, Long>();
	private List<Flash> otherFlashes;
	private Spinner flashComparison;
	private LinearLayout mainLayout;
	private LayoutInflater inflater;
	private View root;

	/**
	 * The single compared panel currently added to mainLayout; it is replaced each time another
	 * flash is chosen.
	 */
	private View comparedView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// With no flash there is nothing to load, so similar flashes, analytics and the localized
		// label are all skipped.
		if (getFlash() == null) {
			return;
		}
		loadSimilarFlashes();
		sendAnalyticsEvent("flash/speicification", getAnalyticsFlashParam());
		
		none = getActivity().getString(R.string.none);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Flash flash = getFlash();
		// Kept in a field because getTableRow calls and addComparedFlash run later, outside this
		// callback.
		this.inflater = inflater;
		root = inflater.inflate(R.layout.flash_specification, container, false);
		mainLayout = (LinearLayout)root.findViewById(R.id.flash_specification_fragment_main);
		
		processFlashSpecification(root, flash, false);
		
		// Index 0 is the none entry, so the screen starts with no compared flash.
		setupComparedFlashes(0);
		
		return root;
	}
	
	/**
	 * Fills the given root, either the main view or a compared panel, with image, name, spec table
	 * and buttons; addLink is true only for a compared panel, where it shows a button that opens
	 * that flash in its own FlashActivity.
	 */
	private void processFlashSpecification(View root, final Flash flash, boolean addLink) {		
		NetworkImageView flashImage = (NetworkImageView)root.findViewById(R.id.flash_image_full);
		VolleyIt.loadImage(getActivity(), flashImage, flash.getImageUrl(), 0);
		
		TextView flashName = (TextView)root.findViewById(R.id.flash_name);
		flashName.setText(flash.getName());
		
		TableLayout tableLayout = (TableLayout)root.findViewById(R.id.flash_specifications);
		// A LinkedHashMap keeps insertion order, so the table rows appear in the order the puts
		// run; labels are the keys, so two equal labels would leave only one row.
		HashMap<String, String> flashSpecifications = new LinkedHashMap<String, String>();
		// Brand, guide number, power source and weight are always put; if one of their values is
		// null, getTableRow drops that row.
		flashSpecifications.put(getSherlockActivity().getString(R.string.brand), flash.getBrand().getName());
		flashSpecifications.put(getSherlockActivity().getString(R.string.guide_number), flash.getGuideNumber());
		if (!TextUtils.isEmpty(flash.getFlashCoverage())) {
			flashSpecifications.put(getSherlockActivity().getString(R.string.flash_coverage), flash.getFlashCoverage());
		}
		if (!TextUtils.isEmpty(flash.getFlashRange())) {
			flashSpecifications.put(getSherlockActivity().getString(R.string.flash_range), flash.getFlashRange());
		}
		if (!TextUtils.isEmpty(flash.getRecyclingTime())) {
			flashSpecifications.put(getSherlockActivity().getString(R.string.recycling_time), flash.getRecyclingTime());
		}
		if (!TextUtils.isEmpty(flash.getNumberOfFlashes())) {
			flashSpecifications.put(getSherlockActivity().getString(R.string.number_of_flashes), flash.getNumberOfFlashes());
		}
		flashSpecifications.put(getSherlockActivity().getString(R.string.power_source), flash.getPowerSource());
		if (!TextUtils.isEmpty(flash.getExternalPowerSource())) {
			flashSpecifications.put(getSherlockActivity().getString(R.string.external_power_source), flash.getExternalPowerSource());
		}
		flashSpecifications.put(getSherlockActivity().getString(R.string.weight), flash.getFullWeight());
		// The weather seal row is always shown, reading "n/a" when the seal is empty or null.
		if (!TextUtils.isEmpty(flash.getSeal())) {
			flashSpecifications.put(getSherlockActivity().getString(R.string.weather_seal), flash.getSeal());
		} else {
			flashSpecifications.put(getSherlockActivity().getString(R.string.weather_seal), "n/a");
		}
		
		Iterator<String> iter = flashSpecifications.keySet().iterator();
	    while(iter.hasNext()) {
	        String key = iter.next();
	        TableRow newRow = getTableRow(inflater, key, flashSpecifications.get(key));
	        // A null row means the label or value was null, so nothing is added.
	        if (newRow != null) {
	        	tableLayout.addView(newRow);
	        }
	    }
	    	    
	    if (addLink) {
	    	Button link = (Button)root.findViewById(R.id.explore_more);
	    	link.setOnClickListener(new View.OnClickListener() { 			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Passes the flash's id under the "flash" extra to FlashActivity.
					intent.putExtra("flash", flash.getId());  
					intent.setClass(getActivity(), FlashActivity.class);
					startActivity(intent);
				}
			});
	    	link.setVisibility(View.VISIBLE);
	    }
	    
	    Button originalSite = (Button)root.findViewById(R.id.original_site);
	    originalSite.setText(getActivity().getString(R.string.original_site, flash.getBrand().getName()));
	    originalSite.setOnClickListener(new View.OnClickListener() { 			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", flash.getOriginalUrl());  
				intent.setClass(getActivity(), WebViewActivity.class);
				startActivity(intent);
			}
		});
	    
	    final Button gearList = (Button)root.findViewById(R.id.gear_list_button);
	    // The button text shows whether a GearItem already exists for this flash.
	    if (GearItem.find_by_flash_id(getActivity(), flash.getId()) != null) {
	    	gearList.setText(getActivity().getString(R.string.remove_from_gears));
	    }
	    gearList.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Text that still reads "add" saves a new item and flips the text; any other text
				// deletes the stored item if one is found, then resets the text to "add" either
				// way.
				if (gearList.getText().equals(getActivity().getString(R.string.add_to_gears))) {
					GearItem newItem = new GearItem(flash);
					newItem.save(getActivity());
		    		Toast.makeText(getActivity(), R.string.add_to_gears, Toast.LENGTH_SHORT).show();	
		    		gearList.setText(getActivity().getString(R.string.remove_from_gears));		
		    		FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/my_gear/add")
		    				.addParameters("flash", flash.getBrand().getName() + " " + flash.getName()));
				} else {
					GearItem item = GearItem.find_by_flash_id(getActivity(), flash.getId());
					if (item != null) {
						item.delete(getActivity());
					}
		    		Toast.makeText(getActivity(), R.string.remove_from_gears, Toast.LENGTH_SHORT).show();	
		    		gearList.setText(getActivity().getString(R.string.add_to_gears));			
		    		FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/my_gear/remove")
		    				.addParameters("flash", flash.getBrand().getName() + " " + flash.getName()));
				}	    		
			}
	    });		
	    
	    // Same toggle as the gear button, using WishListItem and the wish list strings.
	    final Button wishList = (Button)root.findViewById(R.id.wish_list_button);
	    if (WishListItem.find_by_flash_id(getActivity(), flash.getId()) != null) {
	    	wishList.setText(getActivity().getString(R.string.remove_from_wish_list));
	    }
	    wishList.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if (wishList.getText().equals(getActivity().getString(R.string.add_to_wish_list))) {
					WishListItem newItem = new WishListItem(flash);
					newItem.save(getActivity());
		    		Toast.makeText(getActivity(), R.string.add_to_wish_list, Toast.LENGTH_SHORT).show();
		    		wishList.setText(getActivity().getString(R.string.remove_from_wish_list));		
		    		FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/wish_list/add")
		    				.addParameters("flash", flash.getBrand().getName() + " " + flash.getName()));	    		
				} else {					
					WishListItem item = WishListItem.find_by_flash_id(getActivity(), flash.getId());
					if (item != null) {
						item.delete(getActivity());
					}
		    		Toast.makeText(getActivity(), R.string.remove_from_wish_list, Toast.LENGTH_SHORT).show();	
		    		wishList.setText(getActivity().getString(R.string.add_to_wish_list));	
		    		FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/wish_list/remove")
		    				.addParameters("flash", flash.getBrand().getName() + " " + flash.getName()));
				}								
			}
	    });		
	}
	
	/**
	 * Inflates a row with no parent; for example, a null guide number makes this return null
	 * instead, so the caller skips that row.
	 */
	private TableRow getTableRow(LayoutInflater inflater, String label, String value) {
	    TableRow tableRow = (TableRow)inflater.inflate(R.layout.flash_specification_tablerow, null, false);
	    TextView labelText = (TextView)tableRow.findViewById(R.id.row_label);
	    TextView valueText = (TextView)tableRow.findViewById(R.id.row_value);
	    
	    if (label == null || value == null) {
	    	tableRow = null;
	    } else {
	    	labelText.setText(label);
	    	valueText.setText(value);
	    }
	    
	    return tableRow;
	}
	
	private void loadSimilarFlashes() {
		// Runs once from onCreate; setupComparedFlashes iterates this list to build the spinner.
		otherFlashes = getFlash().findOtherFlashes(getActivity());
	}
	
	private void setupComparedFlashes(int selected) {
		FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "flash/compare"));
		
		List<CharSequence> similarFlashesSequence = new ArrayList<CharSequence>();
		// Position 0 is always the none label, and the other flashes follow in list order.
		similarFlashesSequence.add(none);
		for (Flash flash : otherFlashes) {
			// Each flash is reloaded by id before its brand and name are read.
			flash = Flash.find_by_id(getActivity(), flash.getId());
			similarFlashesSequence.add(flash.getBrand().getName() + " " + flash.getName());
    		// A flash with brand "X" and name "Y" shows as "X Y", and that label maps to its id
    		// for the lookup on selection.
    		similarFlashMatch.put(flash.getBrand().getName() + " " + flash.getName(), flash.getId());
		}
		
		int spinnerTheme = R.layout.spinner_item;
		// Devices below Honeycomb use a different spinner item layout.
		if (!Utils.isAboveHoneyComb())
			spinnerTheme = R.layout.spinner_ginger;
		
		flashComparison = (Spinner)root.findViewById(R.id.similar_flash_spinner);  
		flashComparison.setAdapter(new ArrayAdapter(getActivity(), spinnerTheme, similarFlashesSequence));
		flashComparison.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> adapter,final View view, int position, long id) {
		    	String itemSelected = flashComparison.getSelectedItem().toString();
		    	// The match is by label text, so an entry whose label equals none would also clear
		    	// the comparison.
		    	if (itemSelected.equals(none)) {
		    		removeComparedFlash();
		    	} else {
			    	Flash flash =  Flash.find_by_id(getActivity(), similarFlashMatch.get(itemSelected));
			    	// Removing first keeps at most one compared panel on screen, since
			    	// addComparedFlash overwrites comparedView.
			    	removeComparedFlash();
			    	addComparedFlash(flash);
		    	}
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		flashComparison.setSelection(selected);
	}
	
	private void addComparedFlash(Flash flash) {
		// A fresh panel is inflated each time, so its table starts empty before
		// processFlashSpecification adds rows.
		comparedView = inflater.inflate(R.layout.flash_specification_item, null, false);
		processFlashSpecification(comparedView, flash, true);
		mainLayout.addView(comparedView);
	}
	
	private void removeComparedFlash() {
		mainLayout.removeView(comparedView);
	}
}
