/*
 * When any dialog button is pressed, turns the chosen filter options and the current lens's tag
 * into a FlickrPhotoApi. It passes that to the result listener, then dismisses the dialog.
 */
package home.ethan.lensguide.fragments;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import home.ethan.lensguide.LensActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.api.FlickrPhotoApi;

public class LensSampleImagesFilterDialogFragment extends SampleImagesFilterDialogFragment {

	private static final String TAG = "LensSampleImagesFilterDialogFragment";

	public static LensSampleImagesFilterDialogFragment newInstance() {
		return new LensSampleImagesFilterDialogFragment();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (dialogResult != null) {

			String safeSearch = safeSearchSpinner.getSelectedItem().toString();
			String sort = sortSpinner.getSelectedItem().toString();

			String keyword = keywordEditText.getText().toString();

			// Spinner labels map to API values through the inherited maps, so each selected label
			// is looked up as a key.
			int safeSearchVal = safeSearchValue.get(safeSearch);
			String sortVal = sortValue.get(sort);

			// Any exception from loading the lens tag or building the API is logged and shown as a
			// toast. Options are saved only after finish succeeds.
			try {
				String tags = (((LensActivity) getActivity()).loadLens()).getTag();
				FlickrPhotoApi flickrPhotoApi = new FlickrPhotoApi(
					getActivity(), keyword, tags, safeSearchVal, sortVal, 0);

				dialogResult.finish(flickrPhotoApi);
				saveSelectedOptions();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				Toast.makeText(getActivity(), getActivity().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
			}
		}
		dismiss();
	}
}
