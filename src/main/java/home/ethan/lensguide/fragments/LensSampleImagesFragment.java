package home.ethan.lensguide.fragments;

import android.os.Bundle;

import home.ethan.lensguide.LensActivity;
import home.ethan.lensguide.beans.Lens;

import java.util.HashMap;

/**
 * Fragment that display a list of sample images for the current lens.
 */
public class LensSampleImagesFragment extends SampleImageListFragment {

	public static final String FILTER_JSON = "filter_json";

	/**
	 * TAG for logging
	 */
	private static final String TAG = "LensSampleImagesFragment";

	/**
	 * The lens that image list is generated for.
	 */
	private Lens lens;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the first getLens call, so the lens is loaded from the activity during onCreate.
		if (getLens() == null) {
			return;
		}
		sendAnalyticsEvent("lens/sample_images", getAnalyticsLensParam());
		// This is needed for the fragment to receive options menu callbacks.
		setHasOptionsMenu(true);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Analytics Tracking method
	///////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Override to send number of images skimmed with each browsing session.
	 */
	@Override
	public void onStop() {
		super.onStop();

		HashMap<String, String> params = getAnalyticsLensParam();
		// The count is sent as a string, for example 12 gives "12".
		params.put("no_images", "" + noImagesShown);
		sendAnalyticsEvent("lens/sample_images/browse", params);

		// The counter is reset so that each stop reports only the images shown since the previous
		// stop.
		noImagesShown = 0;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Fragment specific methods
	///////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Retrieve the selected lens and store it.
	 */
	private Lens getLens() {
		// Only a non-null lens is cached. A null result closes the activity and returns null.
		if (lens != null) {
			return lens;
		} else {
			lens = ((LensActivity) getActivity()).loadLens();
			if (lens == null) {
				getActivity().finish();
			}
			return lens;
		}
	}

	private HashMap<String, String> getAnalyticsLensParam() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lens", getLens().getBrand().getName() + " " + getLens().getName());
		return params;
	}

	@Override
	protected String getSearchTags() {
		// Search tags and simple tags both come from the same cached lens.
		return getLens().getTag();
	}

	@Override
	protected String getSimpleTags() {
		return getLens().getSimpleTag();
	}
}
