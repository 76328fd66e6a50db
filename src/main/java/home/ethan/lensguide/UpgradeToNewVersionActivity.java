/*
 * Screen offering an upgrade whose button opens a store page through a market URI. onCreate sets
 * up the action bar and the button and logs a page-view event. onStart and onStop open and close
 * an analytics session around the time the screen is visible. The up button finishes the screen,
 * while back asks for confirmation first and may show an interstitial ad.
 */
package home.ethan.lensguide;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.appbrain.AppBrain;

import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;

public class UpgradeToNewVersionActivity extends BaseSlidingMenuActivity {

	/**
	 * this activity allow users to update to new full version
	 */
	
	private static final String TAG = "UpdateToNewVersionActivity";
	
	/**
	 * Holds the bar returned by getSherlockActionBar so onCreate can set its mode and title.
	 */
	private ActionBar actionBar;
	
	private Button updateNowBtn;
	
	// callback method is called when user press button
    private View.OnClickListener listener = new View.OnClickListener() {
    	@Override
		public void onClick(View v) {
    		// startActivity throws ActivityNotFoundException if no installed app handles market
    		// URIs; it is caught so the screen stays open.
    		try {
    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.diaphragm.pro")));
    		} catch (ActivityNotFoundException e) {
    			Log.e(TAG, e.getMessage(), e);
    		}
		}
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_new_version_layout);
		actionBar = getSherlockActionBar();
		updateNowBtn = (Button)findViewById(R.id.confirm_btn);
		updateNowBtn.setOnClickListener(listener);
		// Logs a page view each time the activity is created, including recreation after a
		// configuration change.
		FlurryAnalytics.logEvent( FlurryEvent.createEvent(this, "update_page") );
		
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("Upgrade");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A session starts on each onStart and ends on the matching onStop, so sessions bracket
		// the time the screen is visible.
		onStartAnalytics();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		onStopAnalytics();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			// finish this activity
			case android.R.id.home:
				// The up button in the action bar closes this screen.
				finish();
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
		}

		return retVal;
	}
	
	/**
	 * Header method to set up actionbar
	 */
	protected ActionBar getSherlockActionBar() {
		// Sets standard navigation, the header background and the home, up and logo display, and
		// turns title display off.
		ActionBar actionBar = getSupportActionBar();

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.digireview_header_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(true);

		return actionBar;
	}
	
	
	/**
	 * Asks the user to confirm before leaving.
	 */
	@Override
	public void onBackPressed() {
		// The dialog cannot be dismissed with back or an outside touch. No just closes it. Yes
		// finishes the activity, first showing an interstitial when isShowingAd returns true.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.exit_message))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// show ad before finish activity
				if(isShowingAd()){
					AppBrain.getAds().showInterstitial(UpgradeToNewVersionActivity.this);
				}
				UpgradeToNewVersionActivity.this.finish();
			}
		})
		.setNegativeButton(getString(R.string.no), null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onStartAnalytics() {
		// Any exception from starting the session is logged and swallowed, so an analytics failure
		// does not stop the activity from starting.
		try{
			// start analytics
			FlurryAnalytics.startSession(this);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	protected void onStopAnalytics() {
		// Any exception from ending the session is logged and swallowed in the same way, so onStop
		// still completes.
		try{
			FlurryAnalytics.endSession(this);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public String getSelectedTab() {
		// Label this screen reports as its selected tab.
		return "Upgrade Pro version";
	}
}
