/*
 * Tests the start chooser and the main screen under Robolectric. Each test stores a mount through
 * MountManager before building MainActivity, because the screen picks its tabs and its lists from
 * the stored mount. idle() pumps the main looper while giving background threads real time to post
 * their results, and list checks poll with it. The @After hook resets MountManager's state so the
 * mount one test stores does not leak into the next. Prompt tests seed the prompts'
 * SharedPreferences counters before each start.
 */
package home.ethan.lensguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import home.ethan.lensguide.fragments.SlidingMenuFragment;
import home.ethan.lensguide.mounts.MountManager;
import home.ethan.lensguide.mounts.MountManagerTest;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start and the main screen: the mount chooser, the tabs of a mount, the sliding menu, the
 * exit confirmation and the start-up prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * The application context that MountManager and the prompts' SharedPreferences are reached
     * through.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startWebStandIn() throws Exception
    {
        WebStandInSupport.start();
    }

    @After
    public void startTheNextTestAfresh() throws Exception
    {
        // The tests store other mounts than Canon.
        MountManagerTest.newProcess();
    }

    /**
     * The mount is stored before the activity is built, because MainActivity reads it while being
     * set up.
     */
    private MainActivity startMain(String mount) throws InterruptedException
    {
        MountManager.getInstance(context).storeMount(mount);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Twenty rounds of advancing the paused main looper by 200 ms, with a 20 ms real sleep each,
     * give about 4 s of looper time and 0.4 s of wall time. The sleeps let background threads
     * actually run and post their results, which idleFor alone would not wait for.
     */
    private static void idle() throws InterruptedException
    {
        for (int i = 0; i < 20; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void choosingAMountAtFirstStartOpensMainAndLaterStartsSkipTheChooser() throws Exception
    {
        // No mount is stored yet at this point, so the chooser stays open.
        MountSelectionActivity chooser = Robolectric.buildActivity(MountSelectionActivity.class).setup().get();
        assertFalse(chooser.isFinishing());
        chooser.findViewById(R.id.radio_nikon).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Nikon", MountManager.getInstance(context).getMount().getName());

        // With a mount now stored, a second chooser finishes at once and forwards to MainActivity
        // without any click.
        MountSelectionActivity again = Robolectric.buildActivity(MountSelectionActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachMountHasItsTabs() throws Exception
    {
        ActionBar bar = startMain("Canon").getSupportActionBar();
        // This mount has four tabs, with rumours last at index 3.
        assertEquals(4, bar.getTabCount());
        assertEquals("Rumours", bar.getTabAt(3).getText());
        // Micro Four Thirds has no accessories tab.
        bar = startMain("Micro Four Thirds").getSupportActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("Rumours", bar.getTabAt(2).getText());
        // Reuses the detail screens' tab check on a MainActivity for the last stored mount, whose
        // three tabs include index 2.
        DetailActivityTest.assertKeepsTab(Robolectric.buildActivity(MainActivity.class).setup());
    }

    @Test
    public void theTabsListTheMountsLensesCamerasAccessoriesAndRumours() throws Exception
    {
        MainActivity main = startMain("Nikon");
        ActionBar bar = main.getSupportActionBar();
        // The list ids follow tab order, so lists[i] is the list shown by tab i.
        int[] lists = { R.id.lens_list, R.id.camera_list, R.id.accessories_list, R.id.feed_item_list };
        for (int i = 0; i < lists.length; i++)
        {
            bar.selectTab(bar.getTabAt(i));
            AdapterView<?> list = null;
            // Polls up to 100 rounds of idle until the tab's list exists and has rows, since both
            // the fragment's view and its data arrive asynchronously.
            for (int wait = 0; wait < 100 && (list == null || list.getAdapter().getCount() == 0); wait++)
            {
                idle();
                list = (AdapterView<?>) main.findViewById(lists[i]);
            }
            assertTrue("tab " + i, list.getAdapter().getCount() > 0);
        }
    }

    @Test
    public void rumoursStillLoadingWhenTheScreenIsRecreatedReachTheNewTab() throws Exception
    {
        MountManager.getInstance(context).storeMount("Canon");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The first feed request waits on a silent proxy until the screen has been recreated.
        String port = System.getProperty("http.proxyPort");
        // Port 0 gets a free port. The socket accepts the feed request's connection but never
        // answers, which holds the request open; the 5000 ms timeout makes accept() fail rather
        // than hang if no request comes.
        try (ServerSocket silent = new ServerSocket(0))
        {
            silent.setSoTimeout(5000);
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            controller.get().getSupportActionBar().setSelectedNavigationItem(3);
            controller.get().getSupportFragmentManager().executePendingTransactions();
            Socket waiting = silent.accept();
            // The working proxy is restored before recreation so any request made from here on
            // reaches it. The held socket is closed only after recreate(), so the first request
            // ends while the new screen is in place.
            System.setProperty("http.proxyPort", port);
            controller.recreate();
            waiting.close();
        }
        finally
        {
            // The finally block restores the port even when accept() times out, so later tests
            // keep a working proxy.
            System.setProperty("http.proxyPort", port);
        }
        AdapterView<?> list = (AdapterView<?>) controller.get().findViewById(R.id.feed_item_list);
        for (int wait = 0; wait < 10 && list.getCount() == 0; wait++)
        {
            idle();
        }
        assertTrue(list.getCount() > 0);
        // Once rows have reached the new screen, its loading footer must be gone.
        assertEquals(View.GONE, controller.get().findViewById(R.id.loadingpagination_loading).getVisibility());
    }

    @Test
    public void theSlidingMenuRowsOpenTheirScreens() throws Exception
    {
        // Each row pairs a sliding-menu label with the class its click must start; the last row
        // switches the mount and restarts MainActivity.
        String[][] rows = { { "My Gears", MyGearActivity.class.getName() }, { "Wish List", WishListActivity.class.getName() },
                { "News & Tips", NewsActivity.class.getName() }, { "Beginners' Guides", GuidesActivity.class.getName() },
                { "Upgrade Pro version", UpgradeToNewVersionActivity.class.getName() }, { "Sony", MainActivity.class.getName() } };
        for (String[] row : rows)
        {
            // A fresh main screen is started for every row, because each click finishes the
            // current one.
            MainActivity main = startMain("Canon");
            main.toggle();
            View menu = main.findViewById(R.id.sliding_menu_container);
            assertEquals(View.VISIBLE, menu.getVisibility());
            rowNamed((ViewGroup) main.findViewById(R.id.sliding_linear_layout), row[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // The row label is the failure message, naming which row opened the wrong screen.
            assertEquals(row[0], row[1], next.getComponent().getClassName());
            assertTrue(main.isFinishing());
        }
        // The last row's click stored a new mount, whose full name differs from its menu label.
        assertEquals("Sony A-Mount", MountManager.getInstance(context).getMount().getName());

        // With no app store to open the market link, the upgrade button leaves the screen open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true) set above, starting an intent that resolves to nothing throws
        // ActivityNotFoundException instead of being recorded, and the click must still leave the
        // upgrade screen open.
        UpgradeToNewVersionActivity upgrade = Robolectric.buildActivity(UpgradeToNewVersionActivity.class).setup().get();
        upgrade.findViewById(R.id.confirm_btn).performClick();
        assertFalse(upgrade.isFinishing());
    }

    /**
     * Searches only the direct children of the menu layout and fails the test with the missing
     * label rather than returning null.
     */
    private static View rowNamed(ViewGroup menu, String name)
    {
        for (int i = 0; i < menu.getChildCount(); i++)
        {
            TextView title = (TextView) menu.getChildAt(i).findViewById(R.id.sliding_menu_item_title);
            if (name.equals(title.getText().toString()))
            {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception
    {
        MainActivity main = startMain("Canon");
        // Back only asks for confirmation: the negative button must keep the screen, and the
        // positive one must finish it.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePromptsFollowTheirLaunchRules() throws Exception
    {
        long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
        // After this start the rater has 10 launches and a first launch 4 days back, so it shows.
        // The invite counter reaches 4, one short of 5. The buy counter reaches 20, but its first
        // launch is now, 0 of 10 days.
        context.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 9).putLong("date_firstlaunch", fourDaysAgo).commit();
        context.getSharedPreferences("askinvite", 0).edit().putLong("askinvitelaunch_count", 3).commit();
        context.getSharedPreferences("buyapp", 0).edit().putLong("launch_buy_count", 19).putLong("date_firstlaunch", System.currentTimeMillis()).commit();
        MainActivity main = startMain("Canon");
        // The rater's tenth launch after three days; the invite waits for the fifth launch and the
        // buy prompt for ten days.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("app_rater"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ask_invite"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("app_buy"));

        // Eleven days (4 + 7) past the buy prompt's first launch passes its ten-day rule. The next
        // start is the invite's fifth launch, so both of these prompts now show.
        context.getSharedPreferences("buyapp", 0).edit().putLong("date_firstlaunch", fourDaysAgo - 7L * 24 * 60 * 60 * 1000).commit();
        main = startMain("Canon");
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ask_invite"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("app_buy"));

        // A rotation replaces each prompt rather than adding a second one, and a dismissed prompt
        // stays closed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        idle();
        assertEquals(1, shown(controller.get(), R.id.appraterdialog_remind_btn).size());
        assertEquals(1, shown(controller.get(), R.id.askinvitedialog_remind_btn).size());
        assertEquals(1, shown(controller.get(), R.id.buydialog_remind_btn).size());
        // Clicking the invite's remind button must close that prompt, and it must not come back
        // after idling.
        shown(controller.get(), R.id.askinvitedialog_remind_btn).get(0).performClick();
        idle();
        assertEquals(0, shown(controller.get(), R.id.askinvitedialog_remind_btn).size());
    }

    /** The views with the id in the dialogs that the activity shows. */
    private static List<View> shown(Activity activity, int viewId)
    {
        List<View> views = new ArrayList<View>();
        // A dialog shown again at a start is listed again.
        for (Dialog dialog : new LinkedHashSet<Dialog>(ShadowDialog.getShownDialogs()))
        {
            // Matching the owner activity leaves out dialogs that ShadowDialog still records from
            // screens started earlier in the same test.
            if (dialog.isShowing() && dialog.getOwnerActivity() == activity && dialog.findViewById(viewId) != null)
            {
                views.add(dialog.findViewById(viewId));
            }
        }
        return views;
    }
}
