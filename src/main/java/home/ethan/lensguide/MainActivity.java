/*
 * Home screen. It builds tabs for lenses and cameras, and, depending on the stored mount, for
 * accessories and rumours; each tab uses the inner TabListener to add, attach or detach its
 * fragment in R.id.fragment_main. At creation it counts launches in three separate preference
 * files to decide on the rate, invite and buy dialogs, and it starts the ad networks when
 * isShowingAd is true. Back asks for confirmation; Yes sets quitApp and finishes. onPause on a
 * finishing activity then clears the Volley queue and the image memory cache and starts
 * CacheCleaningService. The API and image caches are saved as JSON in onStop, and in onPause as
 * well when quitting.
 */
package home.ethan.lensguide;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.appbrain.AppBrain;

import home.ethan.lensguide.ad.TapForTapAd;
import home.ethan.lensguide.adnetwork.AdNetworkManager;
import home.ethan.lensguide.cache.APICache;
import home.ethan.lensguide.cache.CacheCleaningService;
import home.ethan.lensguide.cache.ImageCache;
import home.ethan.lensguide.cache.ImageMemCache;
import home.ethan.lensguide.fragments.AccessoriesListFragment;
import home.ethan.lensguide.fragments.AppRaterDialogFragment;
import home.ethan.lensguide.fragments.AskToInviteFragment;
import home.ethan.lensguide.fragments.BuyPaidVersionDialogFragment;
import home.ethan.lensguide.fragments.CameraListFragment;
import home.ethan.lensguide.fragments.ChangeLanguageDialogFragment;
import home.ethan.lensguide.fragments.LensListFragment;
import home.ethan.lensguide.fragments.RumourFragment;
import home.ethan.lensguide.mounts.MountManager;
import home.ethan.lensguide.network.VolleyIt;
import home.ethan.lensguide.newrumour.NewsRumourManager;
import home.ethan.lensguide.utils.UIHelper;

import java.util.List;
import java.util.Properties;

public class MainActivity extends BaseSlidingMenuActivity
{
    private static final String TAG = "CanonActivity";

    private static final String CURRENT_SELECTED_TAB = "CanonActivity.selectedTab";

    private static final String MOUNT_MENU_ITEM_NAME = "Mounts";

    private static final int MOUNT_MENU_ITEM = 654321;

    /**
     * onOptionsItemSelected switches on this menu id, so it must not equal any id that the base
     * activity handles.
     */
    private static final int CHANGE_LANGUAGE_ITEM = 6543210;

    private ActionBar mActionBar;

    /**
     * Only the exit dialog's Yes button sets this, and it decides whether onPause kills the
     * process.
     */
    private boolean quitApp = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // The flag is read by reflection. If the field cannot be found, the empty catch leaves
            // the window flags unchanged.
            int flag = WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED").getInt(null);
            getWindow().setFlags(flag, flag);
        }
        catch (Exception e)
        {

        }
        mActionBar = getSherlockActionBar();
        int position = 0;
        if (savedInstanceState != null)
        {
            position = savedInstanceState.getInt(CURRENT_SELECTED_TAB);
        }
        addTabs(position);
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_SELECTED_TAB, mActionBar.getSelectedNavigationIndex());
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // isFinishing tells a real exit apart from a plain pause, such as another activity opening
        // on top, so the caches are cleared only on exit.
        if (isFinishing())
        {
            VolleyIt.clear();

            clearMemCache();
            startService(new Intent(this, CacheCleaningService.class));
            if (quitApp)
            {
                // quitApp is set only by the exit dialog's Yes button, so the process is killed
                // only after the user confirms leaving. onStop does not run after the kill, so the
                // caches are written here first.
                storeAPICache();
                storeImageCache();
                UIHelper.killApp(true);
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The caches are saved on every stop, so the JSON survives when the app is sent to the
        // background and the process is killed later.
        storeAPICache();
        storeImageCache();
    }

    public void onBackPressed()
    {
        // The activity closes only through Yes. No just dismisses the dialog, and
        // setCancelable(false) stops the back key from dismissing it.
        new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.exit_message))
                .setCancelable(false).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        if (isShowingAd())
                        {
                            // When ads are on, the interstitial is requested before the activity
                            // finishes.
                            AppBrain.getAds().showInterstitial(MainActivity.this);
                        }
                        quitApp = true;
                        finish();
                    }
                }).setNegativeButton(getString(R.string.no), null).show();

    }

    private void clearMemCache()
    {
        ImageMemCache cache = ImageMemCache.getInstance(this);
        // getInstance can return null here, so eviction is skipped in that case.
        if (cache != null)
        {
            cache.evictAll();
        }
    }

    private void storeAPICache()
    {
        APICache.getInstance(this).saveCacheJSON();
    }

    private void storeImageCache()
    {
        ImageCache.getInstance(this).saveCacheJSON();
    }

    /**
     * Runs the rater, the invite prompt, the ad setup and then the buy prompt. The buy prompt is
     * skipped only when the diaphragm properties set showingBuyDialog to true; when the key is
     * missing, the default "false" lets it run.
     */
    private void init()
    {
        launchAppRater();
        launchAskInvite();
        if (isShowingAd())
        {
            // The house ads are fetched at start for the screens with an ad container.
            AdNetworkManager.getInstance(getApplicationContext()).init();
            TapForTapAd.init(this);
        }

        Properties props = LensGuideApplication.getDiaphragmProperties();
        boolean showingBuyDialog = Boolean.parseBoolean(props.getProperty("showingBuyDialog", "false"));
        if (!showingBuyDialog)
        {
            launchAppBuy();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        MenuItem languageFilter = menu.add(0, CHANGE_LANGUAGE_ITEM, 0, getString(R.string.change_languages));
        languageFilter.setIcon(getResources().getDrawable(R.drawable.ic_action_languages));
        // SHOW_AS_ACTION_NEVER keeps the item in the overflow menu and never on the bar.
        languageFilter.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch (item.getItemId())
        {
        case CHANGE_LANGUAGE_ITEM:
            ChangeLanguageDialogFragment dialog;

            // Looks up the dialog by tag first, so repeated taps while it is open do not stack a
            // second copy.
            dialog = (ChangeLanguageDialogFragment) getSupportFragmentManager().findFragmentByTag(
                    "changeLanguageDialog");
            if (dialog == null)
            {
                dialog = ChangeLanguageDialogFragment.newInstance(getString(R.string.change_language_dialog_title));
                dialog.show(getSupportFragmentManager(), "changeLanguageDialog");
            }
            break;
        default:
            // Any other id goes to the base class, and its result is returned.
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    /**
     * Uses the "apprater" file. The counter and the stored date stop changing once dontshowagain
     * is true. From the tenth launch, and once three days have passed since the first launch,
     * AppRaterDialogFragment is shown on each launch. Example: 3*24*60*60*1000 = 259,200,000 ms is
     * computed as an int, which fits, and widened when added to the long date. Launch 10 on day
     * two shows nothing; launch 11 on day four shows the dialog.
     */
    private void launchAppRater()
    {
        // Increment launch counter

        SharedPreferences pref = getSharedPreferences("apprater", 0);

        if (pref.getBoolean("dontshowagain", false))
        {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();

        long launch_count = pref.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = pref.getLong("date_firstlaunch", 0);
        // 0 is the default for a missing key, so the first counted launch stores the current time.
        if (date_firstLaunch == 0)
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= 10)
        {
            if (System.currentTimeMillis() >= date_firstLaunch + (3 * 24 * 60 * 60 * 1000))
            {
                // This separate transaction removes any dialog still tagged "app_rater" before
                // show adds a new one under the same tag.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                // Remove any previously added dialog
                Fragment prev = getSupportFragmentManager().findFragmentByTag("app_rater");
                if (prev != null)
                {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                ft.commit();

                // Show the dialog
                DialogFragment appRaterDialogFragment = AppRaterDialogFragment.newInstance();
                appRaterDialogFragment.show(getSupportFragmentManager(), "app_rater");

            }
        }

        // The counter and date are written on every launch that gets past the dontshowagain check,
        // whether or not the dialog was shown.
        editor.commit();
    }

    /**
     * Uses its own "askinvite" file and has no time condition. From the fifth launch on, each
     * launch shows AskToInviteFragment while askinvitedontshowagain is false. The counter is
     * committed before the dialog is shown.
     */
    private void launchAskInvite()
    {
        // Increment launch counter

        SharedPreferences pref = getSharedPreferences("askinvite", 0);

        if (pref.getBoolean("askinvitedontshowagain", false))
        {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();

        long launch_count = pref.getLong("askinvitelaunch_count", 0) + 1;
        editor.putLong("askinvitelaunch_count", launch_count);

        editor.commit();

        if (launch_count >= 5)
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // Remove any previously added dialog
            Fragment prev = getSupportFragmentManager().findFragmentByTag("ask_invite");
            if (prev != null)
            {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            ft.commit();

            // Show the dialog
            DialogFragment askToInviteFragment = AskToInviteFragment.newInstance();
            askToInviteFragment.show(getSupportFragmentManager(), "ask_invite");
        }
    }

    /**
     * Uses the "buyapp" file, so its date_firstlaunch is separate from the rater's key of the same
     * name. The dialog needs 20 launches and ten days. 10*24*60*60*1000 = 864,000,000 ms, which
     * still fits in an int.
     */
    private void launchAppBuy()
    {
        // Increment launch counter

        SharedPreferences pref = getSharedPreferences("buyapp", 0);

        if (pref.getBoolean("dontshowbuyagain", false))
        {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();

        long launch_count = pref.getLong("launch_buy_count", 0) + 1;
        editor.putLong("launch_buy_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = pref.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0)
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= 20)
        {
            if (System.currentTimeMillis() >= date_firstLaunch + (10 * 24 * 60
                    * 60 * 1000))
            {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                // Remove any previously added dialog
                Fragment prev = getSupportFragmentManager().findFragmentByTag("app_buy");
                if (prev != null)
                {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                ft.commit();

                // Show the dialog
                DialogFragment appBuyDialogFragment = BuyPaidVersionDialogFragment.newInstance();
                appBuyDialogFragment.show(getSupportFragmentManager(), "app_buy");

            }
        }

        editor.commit();
    }

    /**
     * Lenses is index 0 and cameras is index 1; accessories and rumours follow only when added, so
     * the saved position indexes whichever tabs exist. Any exception is logged and leaves the tabs
     * added up to that point.
     */
    public void addTabs(int position)
    {
        try
        {
            ActionBar.Tab tab = mActionBar.newTab().setText(R.string.tab_lens).setTabListener(new TabListener<LensListFragment>(getString(R.string.lenses_tab_name), LensListFragment.class));
            mActionBar.addTab(tab);

            tab = mActionBar.newTab().setText(R.string.tab_cameras).setTabListener(new TabListener<CameraListFragment>(getString(R.string.cameras_tab_name), CameraListFragment.class));
            mActionBar.addTab(tab);

            // The accessories tab is left out for "Micro Four Thirds" and "Fujifilm X". These
            // names must match the strings that MountSelectionActivity stores.
            if (!MountManager.getInstance(this).getMount().getName().equals("Micro Four Thirds")
                    && !MountManager.getInstance(this).getMount().getName()
                            .equals("Fujifilm X"))
            {
                tab = mActionBar.newTab().setText(R.string.tab_accessories).setTabListener(new TabListener<AccessoriesListFragment>(getString(R.string.accessories_tab_name), AccessoriesListFragment.class));
                mActionBar.addTab(tab);
            }

            List<String> rumours = NewsRumourManager.getRumoursFeed(
                    MountManager.getInstance(this).getMount().getName());
            // The rumours tab appears only when the mount's feed list is non-null and non-empty.
            if (rumours != null && !rumours.isEmpty())
            {
                tab = mActionBar.newTab().setText(R.string.tab_rumours).setTabListener(new TabListener<RumourFragment>(getString(R.string.rumours_tab_name), RumourFragment.class));
                mActionBar.addTab(tab);
            }
            // The first added tab is already selected, so only other positions are set here.
            if (position != 0)
            {
                mActionBar.setSelectedNavigationItem(position);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public String getSelectedTab()
    {
        // Maps the stored names to labels. For example, "Sony A-Mount" gives "Sony", "Micro Four
        // Thirds" gives "Micro Four Third" and "Fujifilm X" gives "Fujifilm". Any name not listed
        // gives null.
        String mount = MountManager.getInstance(this).getMount().getName();
        return mount.equals("Canon") ? "Canon" : mount
                .equals("Nikon") ? "Nikon" : mount
                .equals("Sony A-Mount") ? "Sony" : mount
                .equals("Micro Four Thirds") ? "Micro Four Third" : mount
                .equals("Fujifilm X") ? "Fujifilm" : null;
    }

    /**
     * Keeps one fragment per tab. It is created on first selection and afterwards only attached or
     * detached, so the fragment instance stays in the manager while other tabs are shown.
     */
    public class TabListener<T extends Fragment> implements ActionBar.TabListener
    {
        private final String mTag;

        private final Class<T> mClass;

        private final Bundle mExtras;

        /**
         * Null until the first selection, unless a fragment with this tag is still in the manager
         * after recreation.
         */
        private Fragment mFragment;

        /**
         * Constructor used each time a new tab is created.
         * 
         * @param tag
         *            The identifier tag for the fragment
         * @param clz
         *            The fragment's Class, used to instantiate the fragment
         */
        public TabListener(String tag, Class<T> clz, Bundle extras)
        {
            FragmentManager manager = MainActivity.this.getSupportFragmentManager();
            mTag = tag;
            mClass = clz;
            mExtras = extras;

            // Check to see if we already have a fragment for this tab, probably
            // from a previously saved state. If so, deactivate it, because our
            // initial state is that a tab isn't shown.
            mFragment = manager.findFragmentByTag(mTag);
            if (mFragment != null && !mFragment.isDetached())
            {
                FragmentTransaction ft = manager.beginTransaction();
                ft.detach(mFragment);
                ft.commit();
            }
        }

        public TabListener(String tag, Class<T> clz)
        {
            this(tag, clz, null);
        }

        /**
         * Asks the manager by tag rather than returning mFragment, so it gives null until the
         * transaction that adds the fragment has been executed.
         */
        public Fragment getFragment()
        {
            FragmentManager manager = MainActivity.this.getSupportFragmentManager();
            return manager.findFragmentByTag(mTag);
        }

        protected String getTag()
        {
            return mTag;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
        {
            // Check if the fragment is already initialized
            if (mFragment == null)
            {
                // If not, instantiate and add it to the activity
                mFragment = Fragment.instantiate(MainActivity.this, mClass.getName(), mExtras);
                // The tag lets the constructor find this fragment again after the activity is
                // recreated.
                ft.add(R.id.fragment_main, mFragment, mTag);
            }
            else
            {
                // If it exists, simply attach it in order to show it
                ft.attach(mFragment);
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
        {
            if (mFragment != null)
            {
                // Detach the fragment, because another one is being attached
                ft.detach(mFragment);
            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
        {
            // User selected the already selected tab. Usually do nothing.
        }
    }
}
