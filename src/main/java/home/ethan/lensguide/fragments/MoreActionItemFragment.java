/*
 * Presents a two-item action dialog for the row at the given position and hands the choice back
 * through the listeners passed to newInstance. The first item calls onRemove and any other item
 * calls onShareWithFacebook, both with the stored position. The caller decides what removing or
 * sharing does.
 */
package home.ethan.lensguide.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import home.ethan.lensguide.actions.OnRemoveItem;
import home.ethan.lensguide.actions.OnShareWithFacebook;

/**
 * The actions on one row of a saved item list: remove it or share it on Facebook.
 * The listeners are not Parcelable, so they live in fields only and are not restored: a copy the
 * system recreates (e.g. after rotation) has none.
 */
public class MoreActionItemFragment extends DialogFragment
{
    /**
     * The click index follows this order: 0 is remove and 1 is share.
     */
    private static final String[] ACTIONS = {"Remove", "Share on Facebook"};

    private int position;

    private OnRemoveItem onRemoveItem;

    private OnShareWithFacebook onShareWithFacebook;

    public static MoreActionItemFragment newInstance(int position, OnRemoveItem onRemoveItem,
            OnShareWithFacebook onShareWithFacebook)
    {
        MoreActionItemFragment f = new MoreActionItemFragment();
        // position identifies the row for the callbacks; it is not checked here.
        f.position = position;
        f.onRemoveItem = onRemoveItem;
        f.onShareWithFacebook = onShareWithFacebook;
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity()).setItems(ACTIONS, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int index)
            {
                if (index == 0)
                {
                    onRemoveItem.onRemove(position);
                }
                else
                {
                    onShareWithFacebook.onShareWithFacebook(position);
                }
            }
        }).create();
    }
}
