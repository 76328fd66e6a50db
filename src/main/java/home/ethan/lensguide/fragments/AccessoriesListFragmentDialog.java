/*
 * Lets the user pick one accessory for the current mount from a dialog list, then hands the choice
 * back through an OnMyDialogResult callback. Loading follows the same path as in the accessories
 * list fragment: onActivityCreated starts loader 0, progress messages come back through a
 * Messenger into handleMessage to switch the loading, error and empty views, and onLoadFinished
 * refills the adapter. A tap passes the chosen item to the callback registered with
 * setDialogResult and closes the dialog.
 */
package home.ethan.lensguide.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.adapters.AccessoriesAdapter;
import home.ethan.lensguide.beans.Item;
import home.ethan.lensguide.loader.AccessoriesLoader;
import home.ethan.lensguide.mounts.MountManager;

import java.util.ArrayList;
import java.util.List;

public class AccessoriesListFragmentDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<Item>>, Handler.Callback, AdapterView.OnItemClickListener {
    private static final String TAG = "FlashListFragmentDialog";
    private static final String TITLE = "Pick your Accessories";

    private AccessoriesAdapter mAdapter;
    /**
     * Set through setDialogResult. It is called on every tap, so it must be set before the user
     * can tap a row.
     */
    OnMyDialogResult mDialogResult; // the callback

    private View loadingIndicator, errorIndicator, mRoot;
    private AdapterView<AccessoriesAdapter> adapterView;
    private ImageView refreshButton;
    private TextView emptyListMessage;

    /**
     * Starts as TITLE and is replaced by the string resource each time the view is created.
     */
    private String title = TITLE;

    /**
     * Receives the accessory the user tapped, just before the dialog closes.
     */
    public interface OnMyDialogResult{
        void finish(Item result);
    }


    public static AccessoriesListFragmentDialog newInstance() {
        return new AccessoriesListFragmentDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        title = getActivity().getString(R.string.accessories_list_dialog_title);

        // Sets the dialog window's title, so this fragment needs to be shown as a dialog, where
        // getDialog returns that window.
        getDialog().setTitle(title);

        View root = inflater.inflate(R.layout.accessories_dialog_fragment, container, false);

        mAdapter = new AccessoriesAdapter(getActivity(), new ArrayList<Item>(), true);
        adapterView  = (AdapterView<AccessoriesAdapter>) root.findViewById(R.id.accessories_list);

        adapterView.setVerticalFadingEdgeEnabled(true);
        adapterView.setAdapter(mAdapter);
        adapterView.setOnItemClickListener(this);

        loadingIndicator    = root.findViewById(R.id.loadingpagination_loading);
        errorIndicator      = root.findViewById(R.id.loadingpagination_error);
        refreshButton       = (ImageView) root.findViewById(R.id.loadingpagination_error_refresh_btn);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPage();
            }
        });

        emptyListMessage = (TextView) root.findViewById(R.id.empty_message);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        callLoader(0, false, null);
    }

    private void refreshPage() {
        callLoader(0, true, null);
    }

    /**
     * Restarts loader 0 if it exists, dropping its old data; otherwise creates it through
     * onCreateLoader. As a result, the refresh button always triggers a new load.
     */
    private void callLoader(int loaderId, boolean force, Bundle params) {
        LoaderManager lm = getLoaderManager();
        Loader<List<Item>> loader = lm.getLoader(loaderId);

        if (loader != null) {
            lm.restartLoader(loaderId, params, this);
        } else {
            lm.initLoader(loaderId, params, this);
        }
    }

    @Override
    public Loader<List<Item>> onCreateLoader(int loader_id, Bundle params) {
        // The Handler is created on the calling thread and forwards each message sent to this
        // Messenger to handleMessage.
        return new AccessoriesLoader(getActivity(), MountManager.getInstance(getActivity()).getMount(), new Messenger(new Handler(this)));
    }


    /**
     * A null result leaves the list unchanged. A non-empty list replaces the rows with one redraw
     * at the end, because change notification is off while clearing and adding.
     */
    @Override
    public void onLoadFinished(Loader<List<Item>> loader, List<Item> items) {
        //set the adapter contents
        if(items != null && !items.isEmpty()) {
            mAdapter.setNotifyOnChange(false);
            mAdapter.clear();
            for(Item item : items) {
                mAdapter.add(item);
            }
            mAdapter.notifyDataSetChanged();
        } else if(items != null) {
            // An empty result clears the items of an earlier load.
            mAdapter.clear();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Item>> loader) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        Activity act = getActivity();

        // Once the fragment is detached, messages are dropped and reported as unhandled; unknown
        // what values also return false.
        if(act != null) {

            switch(msg.what) {
                case 1: // loading finished
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    handled = true;
                    break;

                case 2: // loading in progress
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    emptyListMessage.setVisibility(View.GONE);
                    handled = true;
                    break;

                case 3: // loading failed
                    loadingIndicator.setVisibility(View.GONE);
                    errorIndicator.setVisibility(View.VISIBLE);
                    handled = true;
                    break;

                case 4: // nothing to show
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    emptyListMessage.setVisibility(View.VISIBLE);
                    handled = true;
                    break;
            }
        }

        return handled;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is delivered before the dialog is dismissed, so the callback runs while the
        // dialog is still showing.
        mDialogResult.finish(mAdapter.getItem(position));
        getDialog().dismiss();
    }

    public void setDialogResult(OnMyDialogResult dialogResult){
        mDialogResult = dialogResult;
    }
}
