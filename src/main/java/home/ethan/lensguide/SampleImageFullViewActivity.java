/*
 * Shows a pager of full-size photos passed in the intent, starting at a given position, and lets
 * the user share the current photo's URL. onCreate picks the starting page from saved state or the
 * intent and reads the photos. onStart builds the pager and moves it to that page.
 * onSaveInstanceState stores the current page so it survives recreation.
 */
package home.ethan.lensguide;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.UnderlinePageIndicator;

import home.ethan.lensguide.adapters.ImageFullPagerAdapter;
import home.ethan.lensguide.beans.Photo;
import home.ethan.lensguide.customviews.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class SampleImageFullViewActivity extends BaseActionActivity {
	
	/**
	 * Key for the starting page, used both as an intent extra and in saved state.
	 */
	public static final String PHOTO_POSITION = "photo_position";
	
	/**
	 * Intent extra holding the photos as a parcelable array list.
	 */
	public static final String PHOTOS = "photos";
	
	private static final String TAG = "SampleImageFullViewActivity";
	
	private ImageFullPagerAdapter adapter;
	
	private int photoPosition;
	
	private ViewPagerFixed content ;
	
	private UnderlinePageIndicator indicator;
	
	private List<Photo> photos;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Saved state takes priority over the intent: if the activity is recreated while on page
	    // 3, the saved 3 is used rather than the intent's original position.
	    if (savedInstanceState != null && savedInstanceState.containsKey(PHOTO_POSITION)) {
	        photoPosition = savedInstanceState.getInt(PHOTO_POSITION);
	    } else {
	        photoPosition = getIntent().getIntExtra(PHOTO_POSITION, 0 /* default selects the first item */);
	    }

	    setContentView(R.layout.sample_image_full);
	    adContainer = (LinearLayout) this.findViewById(R.id.app_root);
	    getSherlockActionBar();
	    // If loadPhoto calls finish here, Android skips onStart and goes straight to onDestroy, so
	    // createView never runs without photos.
	    loadPhoto();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// The pager and adapter are rebuilt on every start, then moved to photoPosition, which
		// keeps the page last viewed once the pager has been shown.
		if(content != null){
			photoPosition = content.getCurrentItem();
		}
		createView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Only createView sets adapter, and it sets content first, so content is non-null here.
		if(adapter != null){
			outState.putInt(PHOTO_POSITION, content.getCurrentItem());
		}
	}
	
	@SuppressWarnings("deprecation")
	protected ActionBar getSherlockActionBar(){
		super.getSherlockActionBar();
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		return getSupportActionBar();
	}
	
	/**
	 * load photo from intent
	 */
	private void loadPhoto() {
		if(getIntent().getParcelableArrayListExtra(PHOTOS) != null){
			photos = getIntent().getParcelableArrayListExtra(PHOTOS);
		} else{
			finish();
		}
	}

	/**
	 * create the view to show photo
	 */
	private void createView() {
		// Runs on every start, so the adapter and indicator are rebuilt and bound to the pager
		// each time before it moves to photoPosition.
		content = (ViewPagerFixed)findViewById(R.id.image_full_viewpager);
	    adapter = new ImageFullPagerAdapter(this, photos);
	    indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
	    content.setAdapter(adapter);
	    indicator.setViewPager(content);
	    content.setCurrentItem(photoPosition);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getSupportMenuInflater().inflate(R.menu.sample_image_menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		case R.id.share_image:
			// Shares the current page's photo URL as plain text through a chooser titled with the
			// menu item's title.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, photos.get(content.getCurrentItem()).getPhotoUrl());
			startActivity(Intent.createChooser(share, item.getTitle()));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Handled items return true; all others go to the superclass.
		return true;
	}
	
}
