/*
 * Lists rumour feed entries for the currently selected mount, loaded in the background by
 * FeedLoader from the feeds NewsRumourManager gives for that mount's name. The loader posts status
 * codes through a Messenger whose Handler calls back into handleMessage to switch the loading,
 * error and empty views, while onLoadFinished fills the adapter with the items. The adapter made
 * in onCreateView must exist before onActivityCreated calls callLoader, which reads its count.
 * Tapping an entry opens its link in WebViewActivity and records an analytics event naming the
 * entry's channel.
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

import home.ethan.lensguide.R;
import home.ethan.lensguide.WebViewActivity;
import home.ethan.lensguide.adapters.FeedAdapter;
import home.ethan.lensguide.beans.ExtendedRssItem;
import home.ethan.lensguide.loader.FeedLoader;
import home.ethan.lensguide.mounts.MountManager;
import home.ethan.lensguide.newrumour.NewsRumourManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RumourFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<ExtendedRssItem>>, Handler.Callback, AdapterView.OnItemClickListener {

    private static final String TAG = "RumourFragment";

    /**
     * Filled only in onLoadFinished; while its count is zero, callLoader may start a new load.
     */
    private FeedAdapter adapter;
    private AdapterView<FeedAdapter> mAdapterView;

    // A view which indicates that the contents of the list view are loading
    private View loadingIndicator;

    // A view which indicates that the there has been an error
    private View errorIndicator;

    // A view which indicates that the list is empty
    private TextView emptyListMessage;

    // The ImageView which serves as the refresh button
    private ImageView refreshButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded on each creation of the fragment, including recreation after a configuration
        // change.
        sendAnalyticsEvent("main/rumour", null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rumour_fragment, container, false);

        adapter = new FeedAdapter(getActivity(), new ArrayList<ExtendedRssItem>());

        mAdapterView = (AdapterView<FeedAdapter>) rootView.findViewById(R.id.feed_item_list);
        mAdapterView.setAdapter(adapter);
        mAdapterView.setOnItemClickListener(this);

        // Get references to the views which show the loading and the error views.
        loadingIndicator = rootView.findViewById(R.id.loadingpagination_loading);
        errorIndicator = rootView.findViewById(R.id.loadingpagination_error);
        refreshButton = (ImageView) rootView.findViewById(R.id.loadingpagination_error_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                refreshPage();
            }
        });

        emptyListMessage = (TextView) rootView.findViewById(R.id.empty_message);

        TextView loadingTextView = (TextView) rootView.findViewById(R.id.loading_text_msg);
        if (loadingTextView != null) {
            // The layout may lack this view, so the loading text is set only when it is found.
            loadingTextView.setText(getActivity().getString(R.string.rumour_loading_text));
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);

        // Runs after onCreateView, so the adapter exists when callLoader reads its count.
        callLoader(0, false, null);
    }

    private void refreshPage() {
        callLoader(0, true, null);
    }

    /**
     * A loader starts only when none is registered and the list is empty. Refresh after a shown
     * list is a no-op; after an error or empty result the adapter is still empty and the loader is
     * gone, so it reloads. A loader still registered, as one kept over a configuration change,
     * reports to the fragment it was made for, so it is restarted to report to this one.
     */
    private void callLoader(int loaderId, boolean force, Bundle params) {
        LoaderManager lm = getLoaderManager();
        Loader<List<ExtendedRssItem>> loader = lm.getLoader(loaderId);

        if (loader != null) {
            lm.restartLoader(loaderId, params, this);
        }
        if (loader == null && adapter.getCount() == 0) {
            lm.initLoader(loaderId, params, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Read through the clicked view's own adapter and cast to ExtendedRssItem.
        ExtendedRssItem rumour = (ExtendedRssItem) parent.getItemAtPosition(position);

        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity.class);
        // WebViewActivity receives the entry's link under the "url" extra key.
        intent.putExtra("url", rumour.getLink());

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rumour_site", rumour.getChannelTitle());
        // The event is sent before the activity starts and carries the feed's channel title under
        // "rumour_site".
        sendAnalyticsEvent("lens/rumour/click", params);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;

        Activity activity = getActivity();
        // Messages can arrive after the fragment has left its activity; then no view is touched
        // and false is returned.
        if (activity != null) {
            // Code 1 hides loading and error and leaves the empty message as it is, 2 shows
            // loading and hides the empty message, 3 shows the error, and 4 shows the empty
            // message; other codes return false.
            switch (msg.what) {
                case 1:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    result = true;
                    break;
                case 2:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    emptyListMessage.setVisibility(View.GONE);
                    result = true;
                    break;
                case 3:
                    loadingIndicator.setVisibility(View.GONE);
                    errorIndicator.setVisibility(View.VISIBLE);
                    result = true;
                    break;
                case 4:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    emptyListMessage.setVisibility(View.VISIBLE);
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public Loader<List<ExtendedRssItem>> onCreateLoader(int loaderId, Bundle params) {

        // The feed list comes from the mount selected when the loader is created, so a later mount
        // change shows only once a new loader is made, such as by a refresh after an error or a
        // restart in callLoader.
        final List<String> rumours = NewsRumourManager.getRumoursFeed(MountManager.getInstance(getActivity()).getMount()
                .getName());
        // The Handler takes the main thread's Looper here, so the loader's messages run
        // handleMessage where views may be changed.
        return new FeedLoader(getActivity(), rumours, new Messenger(new Handler(this)), false);
    }

    public void onLoadFinished(Loader<List<ExtendedRssItem>> loader, List<ExtendedRssItem> rssItems) {
        // A null or empty result leaves the previous entries in place; the empty or error view
        // then appears only through handleMessage.
        if (rssItems != null && !rssItems.isEmpty()) {
            // Notification is paused so clear and each add don't redraw the list; one
            // notifyDataSetChanged after the loop updates it once.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            for (ExtendedRssItem rssItem : rssItems) {
                adapter.add(rssItem);
            }
            adapter.notifyDataSetChanged();
        }
        LoaderManager lm = getLoaderManager();
        // Destroying loader 0, the id callLoader is always given, lets a refresh after an empty or
        // failed load start a new one.
        lm.destroyLoader(0);
    }

    public void onLoaderReset(Loader<List<ExtendedRssItem>> loader) {
        // Clears the entries when the loader's data is released.
        adapter.clear();
    }
}
