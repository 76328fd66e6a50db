/*
 * Builds a filter dialog with a keyword field and spinners for safe-search level and sort order,
 * for subclasses that supply the Apply action. The choices live in static fields shared by every
 * instance, so each new dialog is pre-filled with the last values that saveSelectedOptions stored.
 * Static maps turn the spinner labels into Flickr API values, and dialogResult holds the listener
 * that is meant to receive a FlickrPhotoApi.
 */
package home.ethan.lensguide.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import home.ethan.lensguide.R;
import home.ethan.lensguide.api.FlickrPhotoApi;
import home.ethan.lensguide.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SampleImagesFilterDialogFragment extends DialogFragment 
                                    implements DialogInterface.OnClickListener {
	
	/**
	 * Default spinner indices: sort index 3 is Most Interesting and safe-search index 0 is Safe,
	 * given the order in which the static block fills the lists.
	 */
	private static final int DEFAULT_SORT = 3;
	private static final int DEFAULT_SAFE_SEARCH = 0;
	
	private static final String TAG = "LensFilterFragment";
	
	private static final String TITLE = "Filters";
	private static final String MOST_INTERESTING = "Most Interesting";
	private static final String POSTED_DATE = "Posted Date";
	private static final String TAKEN_DATE = "Taken Date";
	private static final String RELEVANCE = "Most Relevance";
	private static final String ALL = "All";
	private static final String SAFE = "Safe";
	private static final String MODERATE = "Moderate";


	protected OnFlickrApiDialogResult dialogResult;
	
	EditText 	keywordEditText;

	Spinner 	sortSpinner;
		
	Spinner 	safeSearchSpinner;

	/**
	 * Static, so a choice saved in one dialog carries over to every later instance in the process.
	 */
	protected static int selectedSafeSearch = DEFAULT_SAFE_SEARCH;
	protected static int selectedSort = DEFAULT_SORT;
	protected static String selectedKeyword = "";

	protected static List<CharSequence>	sorts = new ArrayList<CharSequence>();

	protected static List<CharSequence>	safeSearch;

	
	public interface OnFlickrApiDialogResult{	  
	    void finish(FlickrPhotoApi api);
	}

	/**
	 * Keyed by the same label strings the spinners show, so a selected item's text looks up its
	 * API value.
	 */
	protected static Map<String, Integer> safeSearchValue;

	protected static Map<String, String> sortValue;
	
	static {
				
		// Insertion order sets the spinner indices that selectedSort and DEFAULT_SORT refer to;
		// reordering shifts which entry a saved index selects.
		sorts.add(RELEVANCE);
		sorts.add(TAKEN_DATE);
		sorts.add(POSTED_DATE);
		sorts.add(MOST_INTERESTING);
			
		safeSearch = new ArrayList<CharSequence>();
		safeSearch.add(SAFE);
		safeSearch.add(MODERATE);
		
		safeSearchValue = new HashMap<String, Integer>();
		safeSearchValue.put(SAFE, FlickrPhotoApi.API_FLICKR_CENSOR_SAFE);
		safeSearchValue.put(MODERATE, FlickrPhotoApi.API_FLICKR_CENSOR_MODERATE);		
		
		sortValue = new HashMap<String, String>();
		sortValue.put(RELEVANCE, "relevance");
		sortValue.put(TAKEN_DATE, "date-taken-desc");
		sortValue.put(POSTED_DATE, "date-posted-desc");
		sortValue.put(MOST_INTERESTING, "interestingness-desc");		

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		
		LayoutInflater factory = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		int item_layout = R.layout.spinner_item;
		
		if (!Utils.isAboveHoneyComb()) {
			item_layout = R.layout.spinner_ginger;
		}
		
		View view = factory.inflate(R.layout.lens_sample_images_filter_fragment,
								null, false);
		
		ArrayAdapter<CharSequence> safeSearchAdapter = new ArrayAdapter<CharSequence>(
				getActivity(), item_layout, safeSearch);
		
		ArrayAdapter<CharSequence> sortAdapter = new ArrayAdapter<CharSequence>(
				getActivity(), item_layout, sorts);
		
		
		safeSearchSpinner = (Spinner) view.findViewById(R.id.safe_search_spinner);
		safeSearchSpinner.setAdapter(safeSearchAdapter);
		// Reselects the last saved positions, which outlive the dialog because the fields are
		// static.
		safeSearchSpinner.setSelection(selectedSafeSearch);
		
		sortSpinner = (Spinner) view.findViewById(R.id.sort_spinner);
		sortSpinner.setAdapter(sortAdapter);
		sortSpinner.setSelection(selectedSort);

		keywordEditText = (EditText) view.findViewById(R.id.form_keyword_edit);
		// An empty saved keyword leaves the field as the layout defines it.
		if (!TextUtils.isEmpty(selectedKeyword)) {
			keywordEditText.setText(selectedKeyword);
		}	
		
		// The Apply button is wired to this fragment's abstract onClick, and Cancel only
		// dismisses.
		return new AlertDialog.Builder(getActivity())
			.setView(view)
		    .setTitle(TITLE)
		    .setPositiveButton(R.string.apply, this)
		    .setNegativeButton(R.string.cancel,
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				                SampleImagesFilterDialogFragment.this.dismiss();
				            }
				        }
			)
			.create();
	}
	
	/**
	 * Declared abstract so each subclass must supply what Apply does.
	 */
	@Override
	public abstract void onClick(DialogInterface dialog, int whichButton);

	/**
	 * Needs onCreateDialog to have run, since the spinners and text field are assigned there. It
	 * stores positions, not labels, so the next dialog reselects by index.
	 */
	protected void saveSelectedOptions() {
		selectedSafeSearch = safeSearchSpinner.getSelectedItemPosition();
		selectedSort = sortSpinner.getSelectedItemPosition();
		selectedKeyword = keywordEditText.getText().toString();
	}

	public void setDialogResult (OnFlickrApiDialogResult dialogResult) {
	  this.dialogResult = dialogResult;
	}
}
