/*
 * Turns the sample-image filter choices into a FlickrPhotoApi request for the current camera. When
 * a dialog button is clicked, the selected safe-search and sort labels are mapped to API values
 * through the inherited maps. The keyword and the camera's tags are added, the request is passed
 * to dialogResult, and the choices are saved. The dialog is dismissed in every case.
 */
package home.ethan.lensguide.fragments;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import home.ethan.lensguide.CameraActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.api.FlickrPhotoApi;
import home.ethan.lensguide.beans.Camera;

public class CameraSampleImagesFilterDialogFragment extends SampleImagesFilterDialogFragment{
	private static final String TAG = "CameraSampleImagesFilterDialogFragment";
	public CameraSampleImagesFilterDialogFragment(){}
	public static CameraSampleImagesFilterDialogFragment newInstance(){
		return new CameraSampleImagesFilterDialogFragment();
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a result callback nothing is built or saved, and the dialog just closes.
		if(dialogResult!=null){
			String safeSearch = safeSearchSpinner.getSelectedItem().toString();
			String sort = sortSpinner.getSelectedItem().toString();
			String keyword = keywordEditText.getText().toString();
			// The selected label must be a key of safeSearchValue, because the lookup is unboxed
			// to an int outside the try block.
			int safeSearchVal = safeSearchValue.get(safeSearch);
			String sortVal = sortValue.get(sort);
			try {
				Camera camera = ((CameraActivity)getActivity()).loadCamera();
				String tags = camera.getTag();
				FlickrPhotoApi flickrPhotoApi = new FlickrPhotoApi(getActivity(), keyword,tags, safeSearchVal, sortVal,0);
				dialogResult.finish(flickrPhotoApi);
				// Choices are saved only after the callback has accepted the request.
				saveSelectedOptions();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				Toast.makeText(getActivity(), getActivity().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
			} 
		}
		dismiss();
	}
}
