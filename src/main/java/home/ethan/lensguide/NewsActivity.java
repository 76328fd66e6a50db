/*
 * Shows a list of news items fetched from the feed links NewsRumourManager supplies, and opens a
 * tapped item's link in a web view. onCreate sets up the views and starts loader 0. FeedLoader
 * gets a Messenger around a Handler on this activity, so its status codes reach handleMessage,
 * which switches the loading, error and empty views. Results arrive in onLoadFinished, which
 * refills the adapter and then destroys loader 0, so a later callLoader sees no loader. Back asks
 * for confirmation before finishing, showing an interstitial ad first when isShowingAd allows it.
 */
package home.ethan.lensguide;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.appbrain.AppBrain;

import home.ethan.lensguide.adapters.FeedAdapter;
import home.ethan.lensguide.beans.ExtendedRssItem;
import home.ethan.lensguide.loader.FeedLoader;
import home.ethan.lensguide.newrumour.NewsRumourManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This Activity show news tips for users 
 *
 */
public class NewsActivity extends BaseSlidingMenuActivity implements LoaderManager.LoaderCallbacks<List<ExtendedRssItem>>, Handler.Callback, AdapterView.OnItemClickListener {

	private static final String TAG = "NewsActivity";
	
    private FeedAdapter adapter;
    
    private ImageView refreshButton;
	
	private TextView emptyListMessage;
	
	private View loadingIndicator;
	
	private View errorIndicator;
    
    private AdapterView<FeedAdapter> mAdapterView;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        sendAnalyticsEvent("main/news", null);
        
        // The layout is set before createView, which finds its views in it by id.
        setContentView(R.layout.rumour_fragment);
       
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        
        createView();
        callLoader(0, false, null);
    }



	/**
	 * create the view to show news tips
	 */
	public void createView(){ 
		// The adapter starts on an empty list, and callLoader reads its count to decide whether to
		// start a load.
		adapter = new FeedAdapter(this, new ArrayList<ExtendedRssItem>());
		mAdapterView = (AdapterView<FeedAdapter>) findViewById(R.id.feed_item_list);
		mAdapterView.setAdapter(adapter);
		mAdapterView.setOnItemClickListener(this);
		loadingIndicator = findViewById(R.id.loadingpagination_loading);
		errorIndicator = findViewById(R.id.loadingpagination_error);
	    refreshButton = (ImageView) findViewById(R.id.loadingpagination_error_refresh_btn);
		refreshButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					refreshPage();
				}
			});
		emptyListMessage = (TextView) findViewById (R.id.empty_message);
		// The loading text view may be absent from the layout, so its text is only set when it is
		// found.
		TextView tv = (TextView) findViewById(R.id.loading_text_msg);
		if(tv != null){
			tv.setText(getString(R.string.rumour_loading_text));
		}
	}
	
    /** call the loader to get the list of news tips */
	private void refreshPage() {
		callLoader(0, true, null);
	}


    /**
     * Start the threaded fetching of the RSS feed, only when no loader runs and the list is empty.
     * A loader kept over a configuration change reports to the activity it was made for, so it is
     * restarted to report to this one.
     */
    private void callLoader(int id, boolean forcedLoad, Bundle arguments) {
    	LoaderManager lm = getSupportLoaderManager();
        Loader<List<ExtendedRssItem>> loader = lm.getLoader(id);
        // On first creation there is no loader and the adapter is empty, so initLoader starts one.
        // After a load has filled the list, onLoadFinished has destroyed loader 0, so a later call
        // finds no loader and a non-empty adapter and starts nothing.
        if(loader != null){
        	lm.restartLoader(id, arguments, this);
        }
        if(loader == null && adapter.getCount() == 0){
        	lm.initLoader(id, arguments, this);
        }
	}
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	// The tapped item is taken from the parent view's adapter at that position.
    	ExtendedRssItem item = (ExtendedRssItem) parent.getItemAtPosition(position);
    	Intent intent = new Intent();
    	intent.setClass(this, WebViewActivity.class);
    	intent.putExtra("url", item.getLink());
    	// The item's channel title is sent as the news_site parameter of the click event.
    	HashMap<String, String> param = new HashMap<String, String>();
    	param.put("news_site",item.getChannelTitle());
		sendAnalyticsEvent("lens/news/click",param);
    	startActivity(intent);
    }

	@Override
	public boolean handleMessage(Message msg) {
		// Code 1 hides the loading and error views, 2 shows loading and hides error and the empty
		// message, 3 shows the error view, 4 shows only the empty message; any other code returns
		// false so the Handler falls back to its own handling.
		switch(msg.what){
		case 1:
			loadingIndicator.setVisibility(View.GONE);
			errorIndicator.setVisibility(View.GONE);
			return true;
		case 2:
			errorIndicator.setVisibility(View.GONE);
			loadingIndicator.setVisibility(View.VISIBLE);
			emptyListMessage.setVisibility(View.GONE);
			return true;
		case 3:
			loadingIndicator.setVisibility(View.GONE);
			errorIndicator.setVisibility(View.VISIBLE);
			return true;
		case 4:
			errorIndicator.setVisibility(View.GONE);
			loadingIndicator.setVisibility(View.GONE);
			emptyListMessage.setVisibility(View.VISIBLE);
			return true;
		}	
		return false;
	}
    
    @Override
	public Loader<List<ExtendedRssItem>> onCreateLoader(int loaderId, Bundle args) {
		// The feed links are read when the loader is created; loaderId and args are ignored.
		List<String> links = NewsRumourManager.getNewsFeed();
		return new FeedLoader(this,links, new Messenger(new Handler(this)),false);
	}

	@Override
	public void onLoadFinished(Loader<List<ExtendedRssItem>> loader,
			List<ExtendedRssItem> data) {
		
		// A null or empty result keeps what the adapter already shows, so a load that returns
		// nothing does not wipe the list.
		if(data != null && !data.isEmpty()){
			adapter.setNotifyOnChange(false);
			adapter.clear();
			for (ExtendedRssItem item : data) {
				adapter.add(item);
			}
			adapter.notifyDataSetChanged();
		}
		LoaderManager lm = getSupportLoaderManager();
		// Destroying loader 0 after each delivery means the next callLoader finds no loader and
		// can only go through its init branch.
		lm.destroyLoader(0);
	}



	@Override
	public void onLoaderReset(Loader<List<ExtendedRssItem>> loader) {
		// Empties the list when the loader manager resets the loader.
		adapter.clear();
	}
	
	public String getSelectedTab() {
		return "News & Tips";
	}
	
	@Override
	public void onBackPressed() {
		// The dialog cannot be dismissed with back or an outside touch. No has no listener and
		// just closes it. Yes finishes the activity, first showing an interstitial when
		// isShowingAd returns true.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.exit_message))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// show ad before finish activity
				if(isShowingAd()){
					AppBrain.getAds().showInterstitial(NewsActivity.this);
				}
				NewsActivity.this.finish();
			}
		})
		.setNegativeButton(getString(R.string.no), null);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
}
