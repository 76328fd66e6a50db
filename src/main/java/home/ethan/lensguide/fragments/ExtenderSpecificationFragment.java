/*
 * Shows the full specification of the current extender as a table of label and value rows. It also
 * offers buttons to open the maker's page and to toggle the extender in the saved gear and wish
 * lists. A spinner lists other extenders by brand and name. Choosing one inflates a second
 * specification block, filled by the same routine, and choosing the none entry removes it.
 * onCreate must run before onCreateView, since it fills the list of other extenders and the name
 * map the spinner reads; onCreateView stores the inflater and root view that the later row and
 * comparison builders reuse.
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

import home.ethan.lensguide.ExtenderActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.WebViewActivity;
import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;
import home.ethan.lensguide.beans.Extender;
import home.ethan.lensguide.beans.GearItem;
import home.ethan.lensguide.beans.WishListItem;
import home.ethan.lensguide.network.VolleyIt;
import home.ethan.lensguide.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ExtenderSpecificationFragment extends ExtenderBaseFragment
{
	private static final String TAG = "ExtenderSpecificationFragment";
	private static final String NONE = "None";
	private Spinner extenderComparison;
	/**
	 * Maps each spinner label ("Brand Name") to the id of the extender it stands for; filled in
	 * setupComparedExtender and read when an item is chosen.
	 */
	private HashMap<String, Long> similarExtenderMatch;
	/**
	 * Label of the spinner's first, no-comparison entry. It starts as the fixed fallback and is
	 * replaced by the localized string in onCreate, and the selection listener compares against
	 * this same value.
	 */
	private String none = NONE;
	/**
	 * Kept from onCreateView because table rows and the compared block are inflated later, outside
	 * that call.
	 */
	private LayoutInflater inflater;
	private List<Extender> otherExtenders;
	private LinearLayout mainLayout;
	private View root;
	/**
	 * The comparison block now shown, or null before any is added; the listener removes it before
	 * adding a new one, so at most one is attached.
	 */
	private View comparedView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
        super.onCreate(savedInstanceState);
        // Without an extender nothing else is set up here, so the comparison list and name map
        // stay unset.
        if(getExtender() == null) {
            return;
        }
        similarExtenderMatch = new HashMap<String, Long>();
        loadSimilarExtenders();
        sendAnalyticsEvent("extender/speicification", getAnalyticsExtenderParam());
        none = getActivity().getString(R.string.none);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                Bundle savedInstanceState) 
	{
		final Extender extender = getExtender();
		this.inflater = inflater;
		root = inflater.inflate(R.layout.extender_specification, container, false);
		mainLayout = (LinearLayout) root.findViewById(R.id.extender_specification_fragment_main);
		
		// false keeps the explore button hidden for the main extender; only comparison blocks get
		// it.
		processExtenderSpecification(root, extender, false);
		// Position 0 is the none entry, so the screen opens with no comparison.
		setupComparedExtender(0);

		return root;
	}
	
	/**
	 * Fills any view holding the specification layout ids with one extender's data, serving both
	 * the main view and each comparison block. addLink shows a button that opens ExtenderActivity
	 * for that extender.
	 */
	private void processExtenderSpecification(View root, final Extender extender, boolean addLink)
	{
		NetworkImageView extenderImage = (NetworkImageView) root.findViewById(R.id.extender_image_full); 
		VolleyIt.loadImage(getActivity(), extenderImage, extender.getImageUrl(), 0);
		
		TextView extenderName = (TextView) root.findViewById(R.id.extender_name);
		extenderName.setText(extender.getName());

		TableLayout tableLayout = (TableLayout) root.findViewById(R.id.extender_specifications);
		// LinkedHashMap keeps insertion order, so rows appear in the order they are put below.
		HashMap<String, String> extenderSpecifications = new LinkedHashMap<String, String>();
		
		extenderSpecifications.put(getSherlockActivity().getString(R.string.brand), extender.getBrand().getName());
		extenderSpecifications.put(getSherlockActivity().getString(R.string.conversion_factor), extender.getConversionFactor());
		// The focus row is left out entirely when the value is null or empty.
		if(!TextUtils.isEmpty(extender.getFocus())) {
			extenderSpecifications.put(getSherlockActivity().getString(R.string.focus), extender.getFocus());
		}
		
		extenderSpecifications.put(getSherlockActivity().getString(R.string.lens_contruction), extender.getLensConstruction());
		extenderSpecifications.put(getSherlockActivity().getString(R.string.features), extender.getFeatures());
		extenderSpecifications.put(getSherlockActivity().getString(R.string.compatible_lenses), extender.getCompatibleLenses());
		extenderSpecifications.put(getSherlockActivity().getString(R.string.weight), extender.getFullWeight());

		// Unlike focus, the seal row is always shown, reading "n/a" when the value is null or
		// empty.
		if(!TextUtils.isEmpty(extender.getSeal())) {
			extenderSpecifications.put(getSherlockActivity().getString(R.string.weather_seal), extender.getSeal());
		} else {
			extenderSpecifications.put(getSherlockActivity().getString(R.string.weather_seal), "n/a");
		}

		Iterator<String> iter = extenderSpecifications.keySet().iterator();

		while(iter.hasNext()) {
			String key = iter.next();
			TableRow newRow = getTableRow(inflater, key, extenderSpecifications.get(key));
			// A null value from any other getter yields no row rather than an empty one.
			if(newRow != null) {
				tableLayout.addView(newRow);
			}			
		}
		
		if(addLink) {
			Button link = (Button) root.findViewById(R.id.explore_more);
			link.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view)
				{
					Intent intent = new Intent();
					// The id travels under the "extender" extra key.
					intent.putExtra("extender", extender.getId());    	
					intent.setClass(getActivity(), ExtenderActivity.class);
	
					startActivity(intent);				
				}
			});
			link.setVisibility(View.VISIBLE);
		}
		
		Button originalSite = (Button) root.findViewById(R.id.original_site);
		originalSite.setText(getActivity().getString(R.string.original_site, extender.getBrand().getName()));
		originalSite.setOnClickListener(new View.OnClickListener() 
		{			
			public void onClick(View view)
			{
				Intent intent = new Intent();
				intent.putExtra("url", extender.getOriginalUrl());
				intent.setClass(getActivity(), WebViewActivity.class);
				
				startActivity(intent);				
			}
		});
		
		final Button gearList = (Button)root.findViewById(R.id.gear_list_button);
		GearItem existingItem = GearItem.find_by_extender_id(getActivity(), extender.getId());
		// A saved gear item for this id switches the button to its remove label; otherwise its
		// label is left as set in the layout.
		if(existingItem != null) {
			gearList.setText(getActivity().getString(R.string.remove_from_gears));
		}
		gearList.setOnClickListener(new View.OnClickListener() 
		{			
			public void onClick(View v)
			{
				// The button's own text is the toggle state: the add label means save a new item,
				// and any other label means delete. Example: after a save the text becomes the
				// remove label, so the next tap takes the delete branch.
				if(gearList.getText().equals(getActivity().getString(R.string.add_to_gears))) {
					GearItem newItem = new GearItem(extender);
					newItem.save(getActivity());
					Toast.makeText(getActivity(), R.string.add_to_gears, Toast.LENGTH_SHORT).show();
					gearList.setText(getActivity().getString(R.string.remove_from_gears));
					
					FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/my_gear/add")
					.addParameters("extender", extender.getBrand().getName() + " " + extender.getName()));
				} else {
					// Looks the item up again by extender id, so a row that is already gone is
					// simply skipped.
					GearItem item = GearItem.find_by_extender_id(getActivity(), extender.getId());
					if(item != null) {
						item.delete(getActivity());
					}
					Toast.makeText(getActivity(), R.string.remove_from_gears, Toast.LENGTH_SHORT).show();
					gearList.setText(getActivity().getString(R.string.add_to_gears));
					
					FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/my_gear/remove")
							.addParameters("extender", extender.getBrand().getName() + " " + extender.getName()));
				}
			}
		});
		
		final Button wishList = (Button)root.findViewById(R.id.wish_list_button);
		WishListItem existingWishListItem = WishListItem.find_by_extender_id(getActivity(), extender.getId());
		if(existingWishListItem != null) {
			wishList.setText(getActivity().getString(R.string.remove_from_wish_list));
		}
		wishList.setOnClickListener(new View.OnClickListener() 
		{			
			public void onClick(View v)
			{
				// Same text-driven toggle as the gear button, against the wish list store.
				if(wishList.getText().equals(getActivity().getString(R.string.add_to_wish_list))) {
					WishListItem newItem = new WishListItem(extender);
					newItem.save(getActivity());
					Toast.makeText(getActivity(), R.string.add_to_wish_list, Toast.LENGTH_SHORT).show();
					wishList.setText(getActivity().getString(R.string.remove_from_wish_list));
					
					FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/wish_list/add")
					.addParameters("extender", extender.getBrand().getName() + " " + extender.getName()));
				} else {
					WishListItem item = WishListItem.find_by_extender_id(getActivity(), extender.getId());
					if(item != null) {
						item.delete(getActivity());
					}
					Toast.makeText(getActivity(), R.string.remove_from_wish_list, Toast.LENGTH_SHORT).show();
					wishList.setText(getActivity().getString(R.string.add_to_wish_list));
					
					FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/wish_list/remove")
					.addParameters("extender", extender.getBrand().getName() + " " + extender.getName()));
				}
			}
		});
	}
	
	private TableRow getTableRow(LayoutInflater inflater, String label, String value)
	{
		// Inflated with no parent; the caller adds it to the table afterwards.
		TableRow tableRow = (TableRow) inflater.inflate(R.layout.extender_specification_tablerow, null, false);
		TextView labelText = (TextView) tableRow.findViewById(R.id.row_label);
		TextView valueText = (TextView) tableRow.findViewById(R.id.row_value);
		// Returns null if either text is missing, so callers must check before adding.
		if(label != null && value != null) {
			labelText.setText(label);
			valueText.setText(value);
		} else {
			tableRow = null;
		}
		
		return tableRow;
	}
	
	private void loadSimilarExtenders()
	{
		// Needs getExtender() to be non-null, which onCreate checks before calling this.
		otherExtenders = getExtender().findOtherExtenders(getActivity());
	}
	
	private void setupComparedExtender(int selected)
	{
		// Logged each time the spinner is built, not when a comparison is picked.
		FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "extender/compare"));
		
		List<CharSequence> similarExtenderSequence = new ArrayList<CharSequence>();
		// Index 0 is always the none label, so spinner positions run one ahead of otherExtenders.
		similarExtenderSequence.add(none);

		for (Extender extender : otherExtenders) {
			// Each listed extender is reloaded by id before its brand and name are read.
			extender = Extender.find_by_id(getActivity(), extender.getId());
			similarExtenderSequence.add(extender.getBrand().getName() + " " + extender.getName());
			
			// The display text is the key, so two extenders with the same brand and name share one
			// entry, and the later id wins.
			similarExtenderMatch.put(extender.getBrand().getName() + " " + extender.getName(), extender.getId());
		}
		
		// get the spinner theme
		int spinnerTheme = R.layout.spinner_item;
		// Devices below Honeycomb get a different spinner item layout.
		if(!Utils.isAboveHoneyComb()) {
			spinnerTheme = R.layout.spinner_ginger;
		}
			
		extenderComparison = (Spinner) root.findViewById(R.id.similar_extender_spinner);
		extenderComparison.setAdapter(new ArrayAdapter<CharSequence>(getActivity(), spinnerTheme, similarExtenderSequence));
		extenderComparison.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
			{				
				String itemSelected = extenderComparison.getSelectedItem().toString();
				
				// Picking the none entry only removes any shown comparison.
				if(itemSelected.equals(none)) {
					removeComparedExtender();
				} else {
					// The label resolves to an id through the map. The old block is removed before
					// the new one is added, so only one comparison shows.
					final Extender extender = Extender.find_by_id(getActivity(), similarExtenderMatch.get(itemSelected));
					removeComparedExtender();
					addComparedExtender(extender);
				}
			}
			
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		// selected is a spinner position; 0 picks the none label.
		extenderComparison.setSelection(selected);
	}
	
	private void addComparedExtender(final Extender extender)
	{
		// A separate item layout, which must contain the ids processExtenderSpecification looks
		// up, including the explore button shown here.
		comparedView = inflater.inflate(R.layout.extender_specification_item, null, false);
		processExtenderSpecification(comparedView, extender, true);
		// Appended as the last child of mainLayout.
		mainLayout.addView(comparedView);
	}
	
	private void removeComparedExtender()
	{
		mainLayout.removeView(comparedView);
	}
}
