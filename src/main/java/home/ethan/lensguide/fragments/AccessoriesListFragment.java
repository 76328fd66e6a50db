/*
 * Shows the accessories for the current camera mount in a list, loads them through a loader, and
 * opens a detail screen when one is tapped. onActivityCreated starts loader 0, which is handed a
 * Messenger wrapping this fragment as a Handler.Callback. Progress messages arrive in
 * handleMessage and switch the loading, error and empty views, while the finished list arrives in
 * onLoadFinished and refills the adapter. The refresh button in the error view reruns the same
 * loader. The adapter and views are created in onCreateView and shared by all these callbacks, so
 * they must run after it.
 */
package home.ethan.lensguide.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import home.ethan.lensguide.ExtenderActivity;
import home.ethan.lensguide.FlashActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.adapters.AccessoriesAdapter;
import home.ethan.lensguide.beans.Item;
import home.ethan.lensguide.loader.AccessoriesLoader;
import home.ethan.lensguide.mounts.MountManager;

import java.util.ArrayList;
import java.util.List;

public class AccessoriesListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Item>>, Handler.Callback, AdapterView.OnItemClickListener {
    private static final String TAG = "AccessoriesListFragment";

    private AccessoriesAdapter mAdapter;

    private View loadingIndicator, errorIndicator;
    private AdapterView<AccessoriesAdapter> adapterView;
    private ImageView refreshButton;
    private TextView emptyListMessage;


    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        setHasOptionsMenu(true);
        setMenuVisibility(true);

        // Any mount whose name is not exactly "Canon" (the comparison is case-sensitive) is logged
        // under the nikon event path.
        if(MountManager.getInstance(getActivity()).getMount().getName().equals("Canon")) {
            sendAnalyticsEvent("main/accessories_list/canon", null);
        }else {
            sendAnalyticsEvent("main/accessories_list/nikon", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.accessories_fragment, container, false);

        // The adapter starts empty; rows appear only once onLoadFinished fills it.
        mAdapter = new AccessoriesAdapter(getActivity(), new ArrayList<Item>(), false);
        adapterView  = (AdapterView<AccessoriesAdapter>) root.findViewById(R.id.accessories_list);

        adapterView.setVerticalFadingEdgeEnabled(true);
        adapterView.setAdapter(mAdapter);
        adapterView.setOnItemClickListener(this);

        loadingIndicator    = root.findViewById(R.id.loadingpagination_loading);
        errorIndicator      = root.findViewById(R.id.loadingpagination_error);
        refreshButton       = (ImageView) root.findViewById(R.id.loadingpagination_error_refresh_btn);

        // Refresh goes through callLoader, which finds the existing loader 0 and restarts it, so a
        // new load begins.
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
        // Starts loader 0 only once the views exist, since the loader's messages drive those views
        // through handleMessage.
        callLoader(0, false, null);
    }

    private void refreshPage() {
        callLoader(0, true, null);
    }

    /**
     * Loader 0 is the only id used here. If it already exists it is restarted, which drops its old
     * data and begins a fresh load; otherwise initLoader creates it through onCreateLoader. params
     * is passed straight on and is null at both call sites.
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
        // Each new loader gets the current mount and a Messenger. The Handler behind it is created
        // on the calling thread and forwards every message to handleMessage below.
        return new AccessoriesLoader(getActivity(), MountManager.getInstance(getActivity()).getMount(), new Messenger(new Handler(this)));
    }


    /**
     * A null result leaves the adapter as it was. For a non-empty result, say three items,
     * notification is switched off while the old rows are cleared and the three are added, then
     * notifyDataSetChanged redraws the list once instead of after every change.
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
        // The loader's data is going away, so the rows built from it are dropped.
        mAdapter.clear();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        Activity act = getActivity();

        // Messages that arrive after the fragment is detached from its activity are ignored and
        // reported as unhandled.
        if(act != null) {

            // Any what value other than 1 to 4 returns false. Cases 1 and 3 leave the empty
            // message as it was.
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
        // Items that are neither a flash nor an extender do
        // nothing when tapped.
        Item item = mAdapter.getItem(position);
        Intent intent = new Intent();

        // isFlash is checked first, so an item that is also an extender opens the flash screen.
        // The item's id travels as the "flash" or "extender" extra.
        if(item.isFlash()) {
            intent.putExtra("flash", item.getId());
            intent.setClass(getActivity(), FlashActivity.class);
            getActivity().startActivity(intent);
        }else if(item.isExtender()) {
            intent.putExtra("extender", item.getId());
            intent.setClass(getActivity(), ExtenderActivity.class);
            getActivity().startActivity(intent);
        }

    }

}
