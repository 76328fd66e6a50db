/*
 * Lists the user's saved gear items and opens the matching detail screen when one is tapped. The
 * list is loaded in the background each time the screen resumes. The loader gets a Messenger
 * around a Handler on this activity, so status codes it sends arrive in handleMessage, which
 * switches the loading, error and empty views; the finished list arrives in onLoadFinished. That
 * list is kept in gearList, which the position-based methods and the camera and lens filters read,
 * so it must stay in the adapter's order. saveItem and removeItem write or delete the stored
 * GearItem record and log an analytics event named for the item's kind.
 */
package home.ethan.lensguide;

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

import home.ethan.lensguide.adapters.ItemAdapter;
import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.beans.Extender;
import home.ethan.lensguide.beans.Flash;
import home.ethan.lensguide.beans.GearItem;
import home.ethan.lensguide.beans.Item;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.loader.ItemLoader;

import java.util.ArrayList;
import java.util.List;

public class MyGearActivity extends BookmarkActivity implements
		LoaderManager.LoaderCallbacks<List<Item>>, Handler.Callback, AdapterView.OnItemClickListener {
	
	private static final String TAG = "MyGearActivity";
	
	private static final String TITLE = "My Gear";
	
	/**
	 * Starts empty and is replaced by each non-null loader result; positions reported by the list
	 * view index into it.
	 */
	private List<Item> gearList = new ArrayList<Item>();
	    
	private ItemAdapter adapter;
	
	private ImageView refreshButton;
	
	private TextView emptyListMessage;
	
	private View loadingIndicator;
	
	private View errorIndicator; 
	
	private AdapterView<ItemAdapter> adapterView;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getSherlockActionBar();  
	    // createView looks its views up by id, so the content view holding those ids must already
	    // be in place when it runs.
	    createView();
	    sendAnalyticsEvent("main/my_gear");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// On the first resume no loader exists and one is started; every later resume, such as
		// returning from a detail screen, restarts it, so changes made on other screens show up
		// when the user comes back.
		callLoader(0, false, null);
	}
	  
	/**
	 * Header method to set up actionbar
	 */
	protected ActionBar getSherlockActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.digireview_header_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		String ac_title = getString(R.string.my_gear_title);
		if(ac_title == null){
			ac_title = TITLE;
		}
		actionBar.setTitle(ac_title);
		return actionBar;
	}

	/**
	 * name of the selected tab
	 */
	public String getSelectedTab() {
		return "My Gears";
	}
	
	/**
	 * create the view to show content of the tabs
	 */
	public void createView(){
		// Every view in this method is found by id in the current content view, which must contain
		// these ids before this runs.
		adapterView = (AdapterView<ItemAdapter>)findViewById(R.id.bookmark_list);
		// Registers the list for long-press context menus.
		registerForContextMenu(adapterView);
		adapter = new ItemAdapter(this, gearList);
		adapterView.setVerticalFadingEdgeEnabled(true);
		adapterView.setAdapter(adapter);
		adapterView.setOnItemClickListener(this);
		loadingIndicator = findViewById(R.id.loadingpagination_loading);
		errorIndicator = findViewById(R.id.loadingpagination_error);
	    refreshButton = (ImageView) findViewById(R.id.loadingpagination_error_refresh_btn);
		refreshButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					refreshPage();
				}
			});
		emptyListMessage = (TextView) findViewById (R.id.empty_message);
		// The empty-list text is a shared format string filled in with "gear list".
		emptyListMessage.setText(getString(R.string.empty_bookmark_list, "gear list"));
	}
	
	@Override
	protected void refreshPage(){
		callLoader(0,true, null);
	}
	
	/**
	 * load the gear list
	 */
	private void callLoader(int id, boolean forcedLoad, Bundle arguments) {
		// restartLoader drops the existing loader and builds a new one through onCreateLoader,
		// while initLoader creates one only when none exists for the id; choosing by getLoader
		// makes both the first call and every later call produce a fresh load.
		LoaderManager lm = getSupportLoaderManager();
        Loader<List<Item>> loader = lm.getLoader(id);
        if(loader != null){
        	lm.restartLoader(id, arguments, this);
        } else {
        	lm.initLoader(id, arguments, this);
        }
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
	public Loader<List<Item>> onCreateLoader(int loaderId, Bundle args) {
		// loaderId and args are ignored, so every id gets the same kind of loader.
		return new ItemLoader(this, new Messenger(new Handler(this)), 1);		
	}

	@Override
	public void onLoadFinished(Loader<List<Item>> loader, List<Item> data) {
		// A null result leaves both the adapter and gearList as they were.
		if (data != null) {
			// Change notification is off during the clear and the adds, so the list view is told
			// once, by notifyDataSetChanged, rather than once per item.
			adapter.setNotifyOnChange(false);
			adapter.clear();
			// gearList now points at the new result, so position lookups follow the order of the
			// items just added.
			gearList = data;
			for (Item item : gearList) {
				adapter.add(item);
			}
			adapter.notifyDataSetChanged();
		}	
	}

	@Override
	public void onLoaderReset(Loader<List<Item>> loader) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Item item = gearList.get(position);
		// The item's id goes into an extra keyed by its kind ("camera", "lens", "flash" or
		// "extender"), and the detail activity for that kind is opened.
		if(item.isCamera()){
			intent.putExtra("camera", item.getId());
			intent.setClass(this, CameraActivity.class);
		}else if(item.isLens()){
			intent.putExtra("lens", item.getId());
			intent.setClass(this, LensActivity.class);
		}else if(item.isFlash()){
			intent.putExtra("flash", item.getId());
			intent.setClass(this, FlashActivity.class);
		}else if(item.isExtender()){
			intent.putExtra("extender", item.getId());
			intent.setClass(this, ExtenderActivity.class);
		}
		sendAnalyticsEvent("main/mygear/click");
		startActivity(intent);
	}

	@Override
	protected List<Camera> getExistingCameraList() {
		// Keeps only the cameras in gearList, casting each; lenses, flashes and extenders are left
		// out, and an empty gearList gives an empty list.
		List<Camera> cameraList = new ArrayList<Camera>();
		for (Item item : gearList) {
			if(item.isCamera()){
				cameraList.add((Camera)item);
			}
		}
		return cameraList;
	}

	@Override
	protected List<Lens> getExistingLensList() {
		// Keeps only the lenses in gearList, casting each; an empty gearList gives an empty list.
		List<Lens> lensList = new ArrayList<Lens>();
		for (Item item : gearList) {
			if(item.isLens()){
				lensList.add((Lens)item);
			}
		}
		return lensList;
	}
	
	/**
	 * remove item from database
	 * @param position
	 */
	protected void removeItem(final int position) {
		// Looks up the stored GearItem for this item; if none is found, nothing is deleted and no
		// event is logged. The displayed list is not changed here and is only refilled by the next
		// load.
		Item item = gearList.get(position);
		GearItem gear = GearItem.find_by_item_id(this, item);
		if(gear != null){
			gear.delete(this);
			if(item.isCamera()){
				FlurryAnalytics.logEvent( FlurryEvent.createEvent(this, "main/my_gear/remove").addParameters("camera", item.getName()));
			}else if(item.isLens()){
				FlurryAnalytics.logEvent( FlurryEvent.createEvent(this, "main/my_gear/remove").addParameters("lens", item.getName()));
			}else if(item.isFlash()){
				FlurryAnalytics.logEvent( FlurryEvent.createEvent(this, "main/my_gear/remove").addParameters("flash", item.getName()));
			}else if(item.isExtender()){
				FlurryAnalytics.logEvent( FlurryEvent.createEvent(this, "main/my_gear/remove").addParameters("extender", item.getName()));
			}
		}
	}

	@Override
	protected Item getItem(int position) {
		return gearList.get(position);
	}

	@Override
	protected void saveItem(Item item) {
		// Wraps the item in a GearItem through the constructor for its kind and saves it. It then
		// logs an add event whose parameter key names the kind and whose value is the item name.
		// An item of none of the four kinds is neither saved nor logged.
		if(item.isCamera()){
			GearItem gi = new GearItem((Camera)item);
			gi.save(this);
			
			FlurryAnalytics.logEvent( FlurryEvent.createEvent(this, "main/my_gear/add").addParameters("camera", item.getName()));
		}else if(item.isLens()){
			GearItem gi = new GearItem((Lens)item);
			gi.save(this);
			
			FlurryAnalytics.logEvent( FlurryEvent.createEvent(this, "main/my_gear/add").addParameters("lens", item.getName()));
		}else if(item.isFlash()){
			GearItem gi = new GearItem((Flash)item);
			gi.save(this);
			
			FlurryAnalytics.logEvent( FlurryEvent.createEvent(this, "main/my_gear/add").addParameters("flash", item.getName()));
		}else if(item.isExtender()){
			GearItem gi = new GearItem((Extender)item);
			gi.save(this);
			
			FlurryAnalytics.logEvent( FlurryEvent.createEvent(this, "main/my_gear/add").addParameters("extender", item.getName()));
		}	
	}
	
}
