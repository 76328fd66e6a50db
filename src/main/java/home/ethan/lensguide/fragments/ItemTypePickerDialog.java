/*
 * Shows an untitled, cancelable list of three item types; a tap dismisses the dialog and asks the
 * hosting BookmarkActivity to open the matching picker. The labels come from string resources, and
 * the tapped entry is matched back by its label text.
 */
package home.ethan.lensguide.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import home.ethan.lensguide.BookmarkActivity;
import home.ethan.lensguide.R;

public class ItemTypePickerDialog extends DialogFragment {

	private static final String TAG = ItemTypePickerDialog.class.getSimpleName();
	
	public static ItemTypePickerDialog newInstance() {
		return new ItemTypePickerDialog();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 lets the chosen style use its default theme.
        int style = DialogFragment.STYLE_NO_TITLE, theme = 0;
        setStyle(style, theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	final String camera = getString(R.string.cameras_tab_name);
    	final String lens = getString(R.string.lenses_tab_name);
    	final String accessories = getString(R.string.accessories_tab_name);
        final CharSequence[] items = {camera, lens, accessories};
        
        return new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int index) {
                    	// The tapped index is turned back into its label and compared with the
                    	// three strings in order, so if two resources held the same text the first
                    	// branch would win.
                    	String type = items[index].toString();
                    	if (type.equals(camera)) {
                    		// The cast requires the host activity to be a BookmarkActivity.
                    		ItemTypePickerDialog.this.dismiss();
                    		((BookmarkActivity)getActivity()).showCameraPickerDialog();
                    	} else if (type.equals(lens)) {
                    		ItemTypePickerDialog.this.dismiss();
                    		((BookmarkActivity)getActivity()).showLensPickerDialog();
                    	} else if (type.equals(accessories)) {
                    		ItemTypePickerDialog.this.dismiss();
                    		((BookmarkActivity)getActivity()).showAccessoriesPickerDialog();
                    	}
                    }
                })
                .setCancelable(true)
                .create();
    }
}
