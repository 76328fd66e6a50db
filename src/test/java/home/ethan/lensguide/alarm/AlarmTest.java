/*
 * Tests the periodic catalog update and the beans' save results under Robolectric. AsyncTask work
 * goes to a PausedExecutorService, so runAll() reports how many update tasks an alarm firing
 * queued. The alarm is fired off Wi-Fi and then on Wi-Fi, with the lens list, review count and
 * content notifications compared before and after. The @After hook clears the static database
 * helper so each test starts from the bundled catalog again.
 */
package home.ethan.lensguide.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.beans.Extender;
import home.ethan.lensguide.beans.Flash;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.beans.Review;
import home.ethan.lensguide.database.LensGuideDatabaseHelper;
import home.ethan.lensguide.database.LensQuery;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest
{
    /**
     * A lens the assertions show is absent before the Wi-Fi update and present after it.
     */
    private static final String NEW_LENS = "EF 100mm f/2.8L Macro IS USM";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAppStartsAnAlarmThatUpdatesTheCatalogOnWifiOnly() throws Exception
    {
        WebStandInSupport.start();
        // Background work stays queued until runAll(), whose return value is the number of tasks
        // run; this lets the test count the updates started.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The app's start must already have scheduled a repeating alarm of 3 × 60 × 1000 = 180000
        // ms.
        assertEquals(3 * 60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());

        // Off Wi-Fi the alarm starts no update, on a device without Wi-Fi too, and lets go of
        // its wake lock.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, null);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, background.runAll());
        assertFalse(lensList().contains(NEW_LENS));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // On Wi-Fi the catalog is fetched and saved, and the lens list (current mount Canon) shows
        // the new lens beside the old ones; only the new lens's review is added, none is lost.
        int before = lensList().size();
        // The review count is taken before the Wi-Fi firing so that exactly one added review can
        // be checked.
        Dao<Review, Long> reviewDao = LensGuideDatabaseHelper.getDiaphragmDBHelper(app).getDaoReview();
        long reviews = reviewDao.countOf();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one update task is queued by the Wi-Fi firing.
        assertEquals(1, background.runAll());
        // The first URI notified is the lens content URI, which is what makes lens lists query
        // again after the update.
        assertEquals(Lens.CONTENT_URI, shadowOf(app.getContentResolver()).getNotifiedUris().get(0).uri);
        List<String> lenses = lensList();
        assertTrue(lenses.contains(NEW_LENS));
        // The new lens is added beside the old ones, so the list grows by exactly one and no
        // existing lens is dropped.
        assertEquals(before + 1, lenses.size());
        assertEquals(reviews + 1, reviewDao.countOf());
        assertEquals(1, Review.all(app, 24).size());
    }

    @Test
    public void aSaveThatCommitsReportsSuccess()
    {
        // Items with id 1 from the bundled catalog must report true from save() when the write
        // commits.
        assertTrue(Camera.find_by_id(app, 1).save(app));
        assertTrue(Flash.find_by_id(app, 1).save(app));
        assertTrue(Extender.find_by_id(app, 1).save(app));
    }

    @After
    public void freshCatalogForTheNextTest() throws Exception
    {
        // The catalog helper is a process singleton; a new one copies the bundled catalog again.
        Field helper = LensGuideDatabaseHelper.DiaphragmDatabaseHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    private List<String> lensList()
    {
        List<String> names = new ArrayList<String>();
        // Reads lens names through the same query and URI the app uses, so the current mount's
        // filtering applies; the cursor is closed after reading.
        Cursor cursor = new LensQuery().executeGetQuery(app, Lens.CONTENT_URI);
        while (cursor.moveToNext())
        {
            names.add(cursor.getString(cursor.getColumnIndex(Lens.NAME_COL)));
        }
        cursor.close();
        return names;
    }
}
