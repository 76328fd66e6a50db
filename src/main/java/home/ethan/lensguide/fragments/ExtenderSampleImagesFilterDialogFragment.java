/*
 * Filter dialog for extender sample images. On confirm it turns the chosen safe-search, sort and
 * keyword options into a FlickrPhotoApi query limited to the extender's tag, then passes the query
 * to the registered result callback.
 */
package home.ethan.lensguide.fragments;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import home.ethan.lensguide.ExtenderActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.api.FlickrPhotoApi;

public class ExtenderSampleImagesFilterDialogFragment extends SampleImagesFilterDialogFragment {
	private static final String TAG = "ExtenderSampleImagesFilterDialogFragment";
	
	public static ExtenderSampleImagesFilterDialogFragment newInstance() {
		return new ExtenderSampleImagesFilterDialogFragment();
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a callback the choices are discarded, but the dialog is still dismissed.
		if (dialogResult != null) {
    		String safeSearch = safeSearchSpinner.getSelectedItem().toString();
    		String sort = sortSpinner.getSelectedItem().toString();
    		String keyword = keywordEditText.getText().toString();
    		
    		// Spinner labels are turned into API values through the parent's lookup maps.
    		int safeSearchVal = safeSearchValue.get(safeSearch);
    		String sortVal = sortValue.get(sort);
    		
    		// Options are saved only after the callback returns without throwing. A failure in
    		// building the query or in the callback shows a retry toast instead.
    		try {
    			String tags = ((ExtenderActivity)getActivity()).loadExtender().getTag();
    			FlickrPhotoApi flickrPhotoApi = new FlickrPhotoApi(getActivity(), keyword, tags, safeSearchVal, sortVal, 0);
    			//Get a Flickr image list from filter options
    	    	dialogResult.finish(flickrPhotoApi);
    	    	//Save new filter options
    	    	saveSelectedOptions();
    		} catch (Exception e){
    			Log.e(TAG, e.getMessage(), e);
    			Toast.makeText(getActivity(), getActivity().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
    		}
    	}
    	// Runs in every case, including after a failure.
    	dismiss();
	}
}
