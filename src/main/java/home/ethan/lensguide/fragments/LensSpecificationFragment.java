/*
 * Shows a lens's specification table, with buttons to add or remove it from the gear list and the
 * wish list, and lets the user compare it against a second lens chosen from a spinner. onCreate
 * loads the similar lenses, and onCreateView then builds the main table through
 * processLensSpecification and fills the spinner through setupComparedLenses, which reads that
 * list. Choosing a spinner entry removes the previous comparison block and inflates a new one into
 * mainLayout, reusing processLensSpecification with the explore link shown. The picker dialog
 * appends its chosen lens to similarLenses and rebuilds the spinner with that lens selected.
 */
package home.ethan.lensguide.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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

import home.ethan.lensguide.LensActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;
import home.ethan.lensguide.beans.Designation;
import home.ethan.lensguide.beans.GearItem;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.beans.Mount;
import home.ethan.lensguide.beans.WishListItem;
import home.ethan.lensguide.network.VolleyIt;
import home.ethan.lensguide.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class LensSpecificationFragment extends LensBaseFragment {
	private static final String TAG = "LensSpecificationFragment";
	
	/**
	 * Fallback label for the spinner's first entry; onCreate replaces the copy in none with the
	 * localized string.
	 */
	private static final String NONE = "None";

	/**
	 * Fallback label for the spinner's last entry, which opens the lens picker; onCreate replaces
	 * the copy in other with the localized string.
	 */
	private static final String OTHER = "Pick another lens ...";

	private LinearLayout mainLayout;
	
	private Spinner lensComparison;
	
	private List<Lens> similarLenses;
	
	/**
	 * Maps each spinner label ("brand name") to its lens id so a selection can be turned back into
	 * a Lens; two lenses with the same label keep only the last id.
	 */
	private HashMap<String, Long> similarLensesMatch = new HashMap<String, Long>();
		
	/**
	 * Kept from onCreateView so that getTableRow and addComparedLens can inflate rows and blocks
	 * after the view is built.
	 */
	private LayoutInflater  inflater;
	
	private View root;
	
	/**
	 * The comparison block currently added to mainLayout; it is null until the first comparison is
	 * shown.
	 */
	private View comparedView;
	
	private String none = NONE;
	
	private String other = OTHER;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Without a lens there is nothing to look up, so similar lenses are not loaded and the
	    // localized labels are not set.
	    if (getLens() == null) {
	        return;
	    }
	    loadSimilarLenses();
	    sendAnalyticsEvent("lens/speicification", getAnalyticsLensParam());
	    none = getActivity().getString(R.string.none);
	    other = getActivity().getString(R.string.pick_another_lens);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Lens lens = getLens();
		// Must be stored before processLensSpecification runs, because that method inflates its
		// table rows with this field.
		this.inflater = inflater;
		root = inflater.inflate(R.layout.lens_specification, container, false);
		mainLayout = (LinearLayout) root.findViewById(R.id.lens_specification_fragment_main);
		processLensSpecification(root, lens, false);
		// Index 0 is the none entry, so the screen opens with no comparison block.
		setupComparedLenses(0);
		return root;
	}	
	
	/**
	 * Fills any view that has the specification layout ids with lens data, so the same code serves
	 * the main lens (addLink false) and a compared lens (addLink true, which also shows the
	 * explore button).
	 */
	private void processLensSpecification(View root, final Lens lens, boolean addLink) {
		NetworkImageView lensImage = (NetworkImageView) root.findViewById(R.id.lens_image_full);
		VolleyIt.loadImage(getActivity(), lensImage, lens.getImage_url(), 0);
		TextView lensName = (TextView) root.findViewById(R.id.lens_name);
		lensName.setText(lens.getName());
		TableLayout tableLayout = (TableLayout) root.findViewById(R.id.lens_specifications);
		// A LinkedHashMap keeps insertion order, so table rows appear in the order of the put
		// calls; a designation whose name matches an earlier label overwrites that value but keeps
		// its position.
		HashMap<String, String> lensSpecifications = new LinkedHashMap<String, String>();
		boolean isNikonCX = false;
		boolean isFourThirds = false;
		
		for(Designation designation : lens.getDesignations()) {
			if(designation.isAPSCOnly()) {
				break;
			}
		}
		
		// If a lens lists both mounts, the Nikon 1 equivalent wins because it is checked first
		// below; with neither, the APS-C equivalent is shown.
		for(Mount mount : lens.getMounts()) {
			if(mount.getName().equals("Nikon 1")) {
				isNikonCX = true;
			} else if(mount.getName().equals("Micro Four Thirds")) {
				isFourThirds = true;
			}
		}
		lensSpecifications.put(getSherlockActivity().getString(R.string.brand), lens.getBrand().getName());
		lensSpecifications.put(getSherlockActivity().getString(R.string.category), lens.getCategory().getName());
		lensSpecifications.put(getSherlockActivity().getString(R.string.aperture), lens.getAperture());
		lensSpecifications.put(getSherlockActivity().getString(R.string.focal_length), lens.getFocalLength());
		if(isNikonCX) {
			lensSpecifications.put(getSherlockActivity().getString(R.string.equivalent_focal_length_nikon_cx), lens.getNikonCXFocalLength(getActivity()));
		} else if(isFourThirds) {
			lensSpecifications.put(getSherlockActivity().getString(R.string.equivalent_focal_length_four_thirds), lens.getFourThirdFocalLength(getActivity()));
		} else {
			lensSpecifications.put(getSherlockActivity().getString(R.string.equivalent_focal_length_aps_c), lens.getAPSCFocalLength(getActivity()));
		}
		lensSpecifications.put(getSherlockActivity().getString(R.string.weight), lens.getFullWeight());
		lensSpecifications.put(getSherlockActivity().getString(R.string.filter_size), lens.getFilterSizeText());
		// These concatenated values are never null, so these rows are always shown, unlike the
		// rows above, which getTableRow drops when the value is null.
		lensSpecifications.put(getSherlockActivity().getString(R.string.min_focus), lens.getMin_focus() + " m");
		lensSpecifications.put(getSherlockActivity().getString(R.string.diaphragm), lens.getDiaphragm() + " blades");
		for(Designation designation : lens.getDesignations()) {
			lensSpecifications.put(designation.getName(), designation.getDescription());
		}
		Iterator<String> iter = lensSpecifications.keySet().iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			TableRow row = getTableRow(inflater, key, lensSpecifications.get(key));
			if(row != null) {
				tableLayout.addView(row);
			}
		}
		if(addLink) {
			Button link = (Button) root.findViewById(R.id.explore_more);
			link.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("lens", lens.getId());
					intent.setClass(getActivity(), LensActivity.class);
					startActivity(intent);
				}
			});
			link.setVisibility(View.VISIBLE);
		}
		
		final Button gearList = (Button) root.findViewById(R.id.gear_list_button);
		// The button's text holds the toggle state: it starts as the layout's text and becomes the
		// remove label when a saved gear item already exists for this lens.
		if(GearItem.find_by_lens_id(getActivity(), lens.getId()) != null) {
			gearList.setText(getActivity().getString(R.string.remove_from_gears));
		}
		gearList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any text other than the add label counts as already added, so the click deletes
				// the stored item (if one is found) and flips the text back.
				if(gearList.getText().equals(getActivity().getString(R.string.add_to_gears))) {
					GearItem newItem = new GearItem(lens);
					newItem.save(getActivity());
					Toast.makeText(getActivity(), R.string.add_to_gears, Toast.LENGTH_SHORT).show();
					gearList.setText(getActivity().getString(R.string.remove_from_gears));
					FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/my_gear/add").addParameters("lens", lens.getBrand() + " " + lens.getName()));
				} else {
					GearItem item = GearItem.find_by_lens_id(getActivity(), lens.getId());
					if(item != null) {
						item.delete(getActivity());
					}
					Toast.makeText(getActivity(), R.string.remove_from_gears, Toast.LENGTH_SHORT).show();
					gearList.setText(getActivity().getString(R.string.add_to_gears));
					FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/my_gear/remove").addParameters("lens", lens.getBrand() + " " + lens.getName()));
				}
			}
		});
		
		final Button wishList = (Button) root.findViewById(R.id.wish_list_button);
		// Same text-as-state toggle as the gear button, backed by WishListItem instead.
		if(WishListItem.find_by_lens_id(getActivity(), lens.getId()) != null) {
			wishList.setText(getActivity().getString(R.string.remove_from_wish_list));
		}
		wishList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(wishList.getText().equals(getActivity().getString(R.string.add_to_wish_list))) {
					WishListItem newItem = new WishListItem(lens);
					newItem.save(getActivity());
					Toast.makeText(getActivity(), R.string.add_to_wish_list, Toast.LENGTH_SHORT).show();
					wishList.setText(getActivity().getString(R.string.remove_from_wish_list));
					FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/wish_list/add").addParameters("lens", lens.getBrand() + " " + lens.getName()));
				} else {
					WishListItem item = WishListItem.find_by_lens_id(getActivity(), lens.getId());
					if(item != null) {
						item.delete(getActivity());
					}
					Toast.makeText(getActivity(), R.string.remove_from_wish_list, Toast.LENGTH_SHORT).show();
					wishList.setText(getActivity().getString(R.string.add_to_wish_list));
					FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/wish_list/remove").addParameters("lens", lens.getBrand() + " " + lens.getName()));
				}
			}
		});		
	}
	
	private void loadSimilarLenses() {
		similarLenses = getLens().findSimilarLenses(getActivity());	
	}
	
	/**
	 * Rebuilds the spinner from scratch: entry 0 is none, then each similar lens, then the picker
	 * entry, and selected picks the entry that is shown first; each call also logs a compare
	 * event.
	 */
	private void setupComparedLenses(int selected) {
		FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "lens/compare"));
		List<CharSequence> similarLensesSequence = new ArrayList<CharSequence>();
		similarLensesSequence.add(none);
		for(Lens lens : similarLenses) {
			similarLensesSequence.add(lens.getBrand().getName() + " " + lens.getName());
			similarLensesMatch.put(lens.getBrand().getName() + " " + lens.getName(), lens.getId());
		} 
		similarLensesSequence.add(other);
		
		int spinnerTheme = R.layout.spinner_item;
		// Older platforms get the gingerbread spinner item layout.
		if(!Utils.isAboveHoneyComb()) {
			spinnerTheme = R.layout.spinner_ginger;
		}
		lensComparison = (Spinner) root.findViewById(R.id.similar_lens_spinner);
		lensComparison.setAdapter(new ArrayAdapter<CharSequence>(getActivity(), spinnerTheme, similarLensesSequence));
		lensComparison.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				String itemSelected = lensComparison.getSelectedItem().toString();
				// Selection is matched by label text, not position, so the none and picker labels
				// must not equal any lens label.
				if(itemSelected.equals(none)) {
					removeComparedLens();
				} else if(itemSelected.equals(other)) {
					showLensPickerDialog();
				} else {
					// Any old comparison block is removed before the new one is added, so at most
					// one block is shown at a time.
					Lens lens = Lens.find_by_id(getActivity(), similarLensesMatch.get(itemSelected));
					removeComparedLens();
					addComparedLens(lens);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});	
		lensComparison.setSelection(selected);
	}
		
	/**
	 * Returns null when label or value is null, and the caller then skips the row; the row is
	 * inflated first in either case.
	 */
	private TableRow getTableRow(LayoutInflater inflater, String label, String value) {
		TableRow tableRow = (TableRow) inflater.inflate(R.layout.lens_specification_tablerow, null, false);
		TextView labelText = (TextView) tableRow.findViewById(R.id.row_label);
		TextView valueText = (TextView) tableRow.findViewById(R.id.row_value);
		if(label == null || value == null) {
			tableRow = null;
		} else {
			labelText.setText(label);
			valueText.setText(value);
		}
		return tableRow;
	}
	
	private void addComparedLens(Lens lens) {
		comparedView = inflater.inflate(R.layout.lens_specification_item, null, false);
		processLensSpecification(comparedView, lens, true);
		mainLayout.addView(comparedView);
	}
	
	private void removeComparedLens() {
		// Removes only the block stored in comparedView, the last one added.
		mainLayout.removeView(comparedView);
	}
	
	/**
	 * Opens the lens picker, hiding the similar lenses and the current lens from its list, and
	 * reuses a dialog already shown under the same tag.
	 */
	private void showLensPickerDialog() {
		try {
        	final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            LensListFragmentDialog dialog = (LensListFragmentDialog) getActivity().getSupportFragmentManager().findFragmentByTag("lensPickerDialog");
            if(dialog == null) {
            	List<Lens> exceptionList = new ArrayList<Lens>();
            	exceptionList.addAll(similarLenses);
            	exceptionList.add(getLens());
            	dialog = LensListFragmentDialog.newInstance(exceptionList);
            	dialog.show(ft, "lensPickerDialog");
            }
            // The result callback is set again even on a reused dialog, so a picked lens always
            // reaches this fragment.
            dialog.setDialogResult(new LensListFragmentDialog.OnMyDialogResult(){
        		public void finish(long id) {
        			Lens lens = Lens.find_by_id(getActivity(), id);
        			similarLenses.add(lens);	     
        			// The new lens is the last list entry: with 3 similar lenses the list becomes
        			// 4, the spinner holds none at 0, lenses at 1 to 4 and the picker at 5, so
        			// selecting index 4 shows the new lens.
        			setupComparedLenses(similarLenses.size());
        		}
        	});            
        } catch (Exception e) {
        	Log.e(TAG, e.getMessage(), e);
        }		
	}	
}
