/*
 * Shows a list of news feed items that FeedLoader loads in the background and opens a tapped
 * item's link in WebViewActivity. The loader is started from onActivityCreated or from the error
 * view's refresh button through callLoader. It sends status codes through a Messenger to
 * handleMessage, which toggles the loading, error and empty views. onLoadFinished copies the items
 * into the adapter and then destroys the loader.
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
import home.ethan.lensguide.newrumour.NewsRumourManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<ExtendedRssItem>>, Handler.Callback, AdapterView.OnItemClickListener {
    private static final String TAG = "RumourFragment";

	// Adapter and AdapterView:
    private FeedAdapter adapter;
    /**
     * Typed as a generic AdapterView so the layout's list view only needs to accept a FeedAdapter.
     */
    private AdapterView<FeedAdapter> mAdapterView;
    
    private TextView emptyListMessage;

    // Loading and Error Handling
    private View loadingIndicator;
    private View errorIndicator;
    private ImageView refreshButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendAnalyticsEvent("main/news", null);
    }
	
    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rumour_fragment, container, false);
        adapter = new FeedAdapter(getActivity(), new ArrayList<ExtendedRssItem>());
        mAdapterView = (AdapterView<FeedAdapter>) view.findViewById(R.id.feed_item_list);
        mAdapterView.setAdapter(adapter);
        mAdapterView.setOnItemClickListener(this);
        loadingIndicator = view.findViewById(R.id.loadingpagination_loading);
        errorIndicator = view.findViewById(R.id.loadingpagination_error);
        refreshButton = (ImageView) view.findViewById(R.id.loadingpagination_error_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				refreshPage();
            }
        });
        emptyListMessage = (TextView) view.findViewById(R.id.empty_message);
        TextView loadingText = (TextView) view.findViewById(R.id.loading_text_msg);
        if(loadingText != null) {
        	loadingText.setText(getActivity().getString(R.string.rumour_loading_text));
        }
        return view;
    }
    
    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
	@Override
	public void onActivityCreated(Bundle saveInstanceState) {
		super.onActivityCreated(saveInstanceState);
		// Loader id 0 is the only id this fragment uses; onLoadFinished destroys the same id.
		callLoader(0, false, null);
	}

	private void refreshPage() {
		callLoader(0, true, null);
	}
	
	private void callLoader(int loaderId, boolean force, Bundle params) {
        LoaderManager lm = getLoaderManager();
        Loader<List<ExtendedRssItem>> loader = lm.getLoader(loaderId);
        // A running loader, as one kept over a configuration change, reports to the fragment it
        // was made for, so it is restarted to report to this one.
        if (loader != null) {
            lm.restartLoader(loaderId, params, this);
        }
        // Only start loading when no loader is running and nothing is shown yet
        if (loader == null && adapter.getCount() == 0) {
            lm.initLoader(loaderId, params, this);
        }
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter holds ExtendedRssItem objects, so the cast matches what onLoadFinished adds.
		ExtendedRssItem item = (ExtendedRssItem) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.setClass(getActivity(), WebViewActivity.class);
		intent.putExtra("url", item.getLink());
		HashMap<String, String> params = new HashMap<String, String>();
		// The item's channel title is logged as the news site so clicks can be grouped by feed.
		params.put("news_site", item.getChannelTitle());
		sendAnalyticsEvent("lens/news/click", params);
		getActivity().startActivity(intent);
	}
		
	@Override
    public boolean handleMessage(Message msg) {
        final Activity activity = getActivity();
        boolean handled;
        // Messages can arrive after the fragment has left its activity; they are then reported as
        // unhandled and no view is touched.
        if (activity != null) {
            handled = true;
            // Status codes sent by FeedLoader
            switch (msg.what) {
                // Codes 1 to 4 only change visibility: 1 hides both indicators, 2 shows loading
                // and hides the empty message, 3 shows the error view, and 4 shows the empty
                // message.
                case 1:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    break;
                case 2:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    emptyListMessage.setVisibility(View.GONE);
                    break;
                case 3:
                    loadingIndicator.setVisibility(View.GONE);
                    errorIndicator.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    emptyListMessage.setVisibility(View.VISIBLE);
                    break;
                default:
                    handled = false;
            }
        } else {
            handled = false;
        }
        return handled;
    }

	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<List<ExtendedRssItem>> onCreateLoader(int loaderId, Bundle params) {
        List<String> news = NewsRumourManager.getNewsFeed();
        // The Handler is made on the thread that calls onCreateLoader, and the Messenger wraps it
        // so that the loader's status messages run handleMessage there.
        return new FeedLoader(getActivity(), news, new Messenger(new Handler(this)), false);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<List<ExtendedRssItem>> loader, List<ExtendedRssItem> rssItems) {
		// A null or empty result leaves the current list untouched, so a failed reload keeps the
		// old items on screen.
		if(rssItems != null && !rssItems.isEmpty()) {
	        // Notification is off while the list is cleared and refilled, so the list refreshes
	        // once, through notifyDataSetChanged, rather than after each add.
	        adapter.setNotifyOnChange(false);
	        adapter.clear();
	        for (ExtendedRssItem item : rssItems) {
	            adapter.add(item);
	        }
	        adapter.notifyDataSetChanged();
		}
        LoaderManager lm = getLoaderManager();
        // Destroying loader 0 means a later callLoader finds no loader and starts a new one only
        // while the adapter is empty.
        lm.destroyLoader(0);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<List<ExtendedRssItem>> loader) {
		adapter.clear();
	}
}
