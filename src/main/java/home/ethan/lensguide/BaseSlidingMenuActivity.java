/*
 * Frames the top-level screens. onCreate puts the sliding-menu layout in place and adds
 * SlidingMenuFragment once. The overridden setContentView puts a subclass's layout into the
 * content area beside the menu, and the home button toggles the menu. switchView takes a menu
 * row's name: mount rows go through MOUNTS to a stored mount and MainActivity, and other rows go
 * to their own activities, after which this screen finishes. The analytics helpers log Flurry
 * events, optionally with parameters.
 */
package home.ethan.lensguide;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.appbrain.AppBrain;

import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;
import home.ethan.lensguide.fragments.SlidingMenuFragment;
import home.ethan.lensguide.mounts.MountManager;

import java.util.HashMap;

/**
 * Base of the top-level screens. Its layout holds the sliding menu, hidden until toggled, beside
 * the content area R.id.fragment_main, into which setContentView puts a subclass's layout.
 */
public abstract class BaseSlidingMenuActivity extends SherlockFragmentActivity
{
    private static final String TAG = "BaseSlidingMenuActivity";

    private static final String SHOW_AD = "showingAd";

    /**
     * Maps a menu row name to the mount that MountManager stores; every row in it leads to
     * MainActivity. A name that is not a key falls through to the other checks in switchView.
     */
    private static final HashMap<String, String> MOUNTS = new HashMap<String, String>();
    static
    {
        MOUNTS.put(SlidingMenuFragment.CANON, MountManager.CANON_MOUNT);
        MOUNTS.put(SlidingMenuFragment.NIKON, MountManager.NIKON_MOUNT);
        MOUNTS.put(SlidingMenuFragment.SONY, MountManager.SONY_A_MOUNT);
        MOUNTS.put(SlidingMenuFragment.MICRO_FOUR_THIRD, MountManager.MICRO_FOUR_THIRD);
        MOUNTS.put(SlidingMenuFragment.FUJIFILM, MountManager.FUJIFILM_X);
    }

    private View menuContainer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // super is needed here because this class's own setContentView only fills
        // R.id.fragment_main, and that view does not exist until the base layout is set.
        super.setContentView(R.layout.base_sliding_menu);
        menuContainer = findViewById(R.id.sliding_menu_container);
        // On a restore the fragment manager brings the menu fragment back by itself; adding it
        // again would put a second copy in the container.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sliding_menu_container, new SlidingMenuFragment()).commit();
        }
    }

    @Override
    public void setContentView(int layoutResID)
    {
        ViewGroup content = (ViewGroup) findViewById(R.id.fragment_main);
        // Earlier content is cleared, so a second call replaces the layout instead of stacking
        // both.
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content);
    }

    /**
     * Name of the menu row for this screen, one of the SlidingMenuFragment constants.
     */
    public abstract String getSelectedTab();

    public void toggle()
    {
        // GONE rather than INVISIBLE, so the hidden menu takes up no layout space.
        menuContainer.setVisibility(menuContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the screen of a sliding menu row. A mount row stores its mount and reopens the main
     * screen with it.
     */
    public void switchView(String tabName)
    {
        Class<?> target = null;
        if (MOUNTS.containsKey(tabName))
        {
            // The mount is stored before the new screen starts. For example, the Nikon row stores
            // MountManager.NIKON_MOUNT and reopens MainActivity.
            MountManager.getInstance(this).storeMount(MOUNTS.get(tabName));
            target = MainActivity.class;
        }
        else if (SlidingMenuFragment.MY_GEARS.equals(tabName))
        {
            target = MyGearActivity.class;
        }
        else if (SlidingMenuFragment.WISH_LIST.equals(tabName))
        {
            target = WishListActivity.class;
        }
        else if (SlidingMenuFragment.NEWS.equals(tabName))
        {
            target = NewsActivity.class;
        }
        else if (SlidingMenuFragment.UPGRADE.equals(tabName))
        {
            target = UpgradeToNewVersionActivity.class;
        }
        else if (SlidingMenuFragment.BEGINNERS_GUIDES.equals(tabName))
        {
            target = GuidesActivity.class;
        }
        else if (SlidingMenuFragment.CHECK_OTHER_APPS.equals(tabName))
        {
            // The offer wall opens over this screen; target stays null, so nothing is started or
            // finished.
            AppBrain.getAds().showOfferWall(this);
        }
        // A name matching no row leaves target null and does nothing.
        if (target != null)
        {
            // CLEAR_TOP drops any activities above an existing instance of target, and finish
            // closes this one, so switching rows does not pile up screens.
            startActivity(new Intent(this, target).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    protected boolean isShowingAd()
    {
        return Boolean.parseBoolean(LensGuideApplication.getDiaphragmProperties().getProperty(SHOW_AD));
    }

    protected ActionBar getSherlockActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.digireview_header_bg));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // The title is hidden here, unlike on the item detail screens.
        actionBar.setDisplayShowTitleEnabled(false);
        return actionBar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // On these screens home opens or closes the menu instead of going up.
            toggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void sendAnalyticsEvent(String key)
    {
        sendAnalyticsEvent(key, null);
    }

    protected void sendAnalyticsEvent(String key, HashMap<String, String> params)
    {
        // When createEvent returns null the parameters are skipped, and the null is passed to
        // logEvent as it is.
        FlurryEvent fe = FlurryEvent.createEvent(this, key);
        if (fe != null && params != null)
        {
            // Each map entry becomes one event parameter; a null map adds none.
            for (String param : params.keySet())
            {
                fe.addParameters(param, params.get(param));
            }
        }
        FlurryAnalytics.logEvent(fe);
    }

    protected void onStartAnalytics()
    {
        try
        {
            // Failures are logged, never thrown, so analytics cannot break the calling lifecycle
            // method.
            FlurryAnalytics.startSession(this);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    protected void onStopAnalytics()
    {
        try
        {
            FlurryAnalytics.endSession(this);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
