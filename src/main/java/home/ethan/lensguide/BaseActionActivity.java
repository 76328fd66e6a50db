/*
 * Gives the item detail screens a shared frame. onCreate sets the base layout and finds the ad
 * container, and onPostCreate fills that container with an ad only after a subclass's onCreate has
 * finished. A subclass calls getSherlockActionBar to switch the bar to tab mode, then addItemTabs
 * to add four tabs. Each tab has a TabListener that attaches or detaches one fragment in
 * R.id.tab_content. The analytics helpers wrap the Flurry session calls so that a failure is
 * logged rather than thrown.
 */
package home.ethan.lensguide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.amazon.device.associates.AssociatesAPI;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import home.ethan.lensguide.ad.GoogleAd;
import home.ethan.lensguide.adnetwork.AdBanner;
import home.ethan.lensguide.adnetwork.AdItem;
import home.ethan.lensguide.adnetwork.AdNetworkManager;
import home.ethan.lensguide.amazon.GlobalShoppingListener;
import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;

/**
 * Base of the screens without the sliding menu. Its default layout holds the tab container and
 * the ad container; subclasses that set their own layout assign adContainer themselves.
 */
public abstract class BaseActionActivity extends SherlockFragmentActivity
{
    private static final String TAG = "BaseActionActivity";

    /**
     * Key looked up in the properties from LensGuideApplication.getDiaphragmProperties.
     * Boolean.parseBoolean returns true only for the text "true" in any case, so a missing key or
     * any other value turns ads off.
     */
    private static final String SHOW_AD = "showingAd";

    /**
     * Set in onCreate from the default layout; showAd adds nothing while it is null.
     */
    protected LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_action);
        adContainer = (LinearLayout) findViewById(R.id.app_root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // This runs after the whole onCreate chain, subclass code included, so the layout and
        // adContainer are settled before the ad is placed.
        showAd();
    }

    /**
     * A house ad when one is ready, else a banner of the ad service.
     */
    private void showAd()
    {
        if (adContainer == null || !isShowingAd())
        {
            return;
        }
        // A null result means no house ad is available, which leads to the network banner below.
        AdItem ad = AdNetworkManager.getInstance(getApplicationContext()).getRandomAd();
        if (ad != null)
        {
            AdBanner banner = new AdBanner(this);
            banner.loadAdItem(this, ad);
            adContainer.addView(banner);
        }
        else
        {
            AdView adView = GoogleAd.getAdLayout(this);
            // The AdView goes into the container first, and then loadAd sends a request built with
            // default settings.
            adContainer.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    protected boolean isShowingAd()
    {
        return Boolean.parseBoolean(LensGuideApplication.getDiaphragmProperties().getProperty(SHOW_AD));
    }

    protected ActionBar getSherlockActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        // addItemTabs needs tab mode; the title stays on here, unlike the sliding-menu variant.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.digireview_header_bg));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        return actionBar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Here the home button closes this screen and returns to whatever started it, rather than
        // opening a parent screen.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds an item screen's four tabs, specifications, reviews, prices and sample images, showing
     * the given fragments in that order, and selects the tab at position. The prices tab opens
     * its products through the Amazon Associates API, which is set up here.
     */
    @SuppressWarnings("unchecked")
    protected void addItemTabs(ActionBar actionBar, int position, Class<?>... fragments)
    {
        // fragments must hold at least four classes, matched to these names by index; fewer throw
        // ArrayIndexOutOfBoundsException. The unchecked cast is not checked at run time, so a
        // class that is not a support Fragment fails only later, when the listener uses it. Each
        // tab's text is also its fragment's tag, so the four strings must differ.
        int[] names = { R.string.tab_specifications, R.string.tab_review, R.string.tab_price_shopping, R.string.tab_sample_images };
        for (int i = 0; i < names.length; i++)
        {
            actionBar.addTab(actionBar.newTab().setText(names[i])
                    .setTabListener(new TabListener<Fragment>(getString(names[i]), (Class<Fragment>) fragments[i])));
        }
        // The action bar selects the first tab it is given by itself, so only another position
        // needs selecting. For example, a restored position of 2 makes the prices tab current.
        if (position != 0)
        {
            actionBar.setSelectedNavigationItem(position);
        }
        // This runs every time the tabs are built, so it is set up again for each item screen
        // before the prices tab can open products.
        AssociatesAPI.initialize(new AssociatesAPI.Config("YOUR_AMAZON_APP_KEY", this));
        AssociatesAPI.getShoppingService().setListener(GlobalShoppingListener.getInstance());
    }

    protected void sendAnalyticsEvent(String key)
    {
        // Unlike the sliding-menu base, this logs the event with no extra parameters.
        FlurryAnalytics.logEvent(FlurryEvent.createEvent(this, key));
    }

    protected void onStartAnalytics()
    {
        try
        {
            // Exceptions are caught and logged so an analytics failure does not propagate into the
            // calling lifecycle method.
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

    /**
     * Keeps one fragment per tab in the tab container, found again by its tag; it is detached, not
     * removed, when another tab is chosen.
     */
    public class TabListener<T extends Fragment> implements ActionBar.TabListener
    {
        /**
         * Tag under which the fragment is added; it is the tab's text.
         */
        private final String mTag;

        private final Class<T> mClass;

        /**
         * Null until the first selection, unless the fragment manager already held a fragment
         * under mTag, as after a restore.
         */
        private Fragment mFragment;

        public TabListener(String tag, Class<T> clz)
        {
            FragmentManager manager = getSupportFragmentManager();
            mTag = tag;
            mClass = clz;
            mFragment = manager.findFragmentByTag(mTag);
            // A restored fragment may come back attached. It is detached so that only the tab the
            // action bar selects is shown, and onTabSelected reattaches the same instance.
            if (mFragment != null && !mFragment.isDetached())
            {
                manager.beginTransaction().detach(mFragment).commit();
            }
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
        {
            if (mFragment == null)
            {
                // Built from the class name with no arguments Bundle, then added under mTag so the
                // constructor can find it again after a restore.
                mFragment = Fragment.instantiate(BaseActionActivity.this, mClass.getName());
                ft.add(R.id.tab_content, mFragment, mTag);
            }
            else
            {
                // attach rebuilds the view of the same instance, so the fragment's fields survive
                // tab switches.
                ft.attach(mFragment);
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
        {
            if (mFragment != null)
            {
                // Detaching removes the view but keeps the fragment in the manager under mTag.
                ft.detach(mFragment);
            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
        {
        }
    }
}
