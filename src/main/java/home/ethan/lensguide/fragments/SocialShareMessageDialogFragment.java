/*
 * Shows an alert dialog with an editable text field filled with a message, and passes the edited
 * text to a callback when the positive button is pressed. The title, message and positive-button
 * label come from the fragment's arguments, read in onCreate before onCreateDialog builds the
 * dialog. The callback is set separately through setDialogResult.
 */
package home.ethan.lensguide.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import home.ethan.lensguide.R;

public class SocialShareMessageDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{

    private static final String TAG = "LensFilterFragment";

    private EditText textContent;

    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String ACTION = "action";

    private String title;
    private String message;
    private String action;

    private TwitterDialogResult dialogResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // newInstance sets no arguments, so the caller must attach a bundle with these three keys
        // before the dialog is created, or getArguments() returns null here.
        title = getArguments().getString(TITLE);
        message = getArguments().getString(MESSAGE);
        action = getArguments().getString(ACTION);
        // A theme of 0 leaves the theme to be chosen by the style.
        setStyle(DialogFragment.STYLE_NORMAL, 0);

    }

    public static SocialShareMessageDialogFragment newInstance(){

        return new SocialShareMessageDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The inflater gets a null parent because the AlertDialog places the view itself through
        // setView.
        final View view = factory.inflate(R.layout.post_twitter, null, false);
        textContent = (EditText)view.findViewById(R.id.new_twitter_post);
        textContent.setText(message);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(title)
                .setPositiveButton(action, this)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            // The cancel button only dismisses the dialog; the callback is not
                            // called.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dismiss();
                            }
                        }).create();
    }

    /**
     * Must be called before the positive button can be pressed, because onClick calls the callback
     * without checking it.
     */
    public void setDialogResult(TwitterDialogResult dialogResult) {
        this.dialogResult = dialogResult;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Reads the text at click time, so any edits the user made to the pre-filled message are
        // included.
        final String content = textContent.getText().toString();
        dialogResult.finish(content);
    }

    /**
     * A single-method callback that receives the final text of the field.
     */
    public static interface TwitterDialogResult {
        void finish(String content);
    }
}
