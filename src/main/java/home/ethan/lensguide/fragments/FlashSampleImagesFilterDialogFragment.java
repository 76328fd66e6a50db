/*
 * Flash variant of the sample image filter dialog. On a button click it turns the chosen
 * safe-search, sort and keyword options, plus the flash tag, into a photo search API object and
 * passes it to the waiting result callback.
 */
package home.ethan.lensguide.fragments;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import home.ethan.lensguide.FlashActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.api.FlickrPhotoApi;

public class FlashSampleImagesFilterDialogFragment extends SampleImagesFilterDialogFragment
{
	private static final String TAG = "FlashSampleImagesFilterDialogFragment";
	
	public static FlashSampleImagesFilterDialogFragment newInstance()
	{
		return new FlashSampleImagesFilterDialogFragment();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// With no callback registered nothing is built, but the dialog still closes.
		if(dialogResult != null) {		
			String safeSearch = safeSearchSpinner.getSelectedItem().toString();
			String sort = sortSpinner.getSelectedItem().toString();
			String keyword = keywordEditText.getText().toString();
			// Spinner labels become API values through the inherited lookup maps.
			int safeSearchVal = safeSearchValue.get(safeSearch);
			String sortVal = sortValue.get(sort);

			try {
				String tags = ((FlashActivity) getActivity()).loadFlash().getTag();
				FlickrPhotoApi flickrPhotoApi = new FlickrPhotoApi(getActivity(), keyword, tags, safeSearchVal, sortVal, 0);
				// Options are saved only after the callback takes the new search; any exception
				// skips saving and shows a retry message.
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
