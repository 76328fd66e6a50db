/*
 * Checks that LensCursorLoader delivers a lens cursor once started, and delivers a fresh one after
 * LensGuideDatabaseHelper.notifyChange is sent for the lens URI. The cursor it replaces must then
 * be closed. The registered listener records each delivery in the delivered list, and
 * waitForDeliveries drives the main looper until the expected count is reached.
 */
package home.ethan.lensguide.cursorLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.Loader;

import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.database.LensGuideDatabaseHelper;
import home.ethan.lensguide.database.LensQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EthanCursorLoaderTest
{
    private final List<Cursor> delivered = new ArrayList<Cursor>();

    @Test
    public void loadsWhenStartedAndReloadsWhenTheLensesChange() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        LensCursorLoader loader = new LensCursorLoader(context, Lens.CONTENT_URI, null, null, new LensQuery());
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>()
        {
            @Override
            public void onLoadComplete(Loader<Cursor> loader, Cursor cursor)
            {
                delivered.add(cursor);
            }
        });

        loader.startLoading();
        waitForDeliveries(1);
        assertTrue(delivered.get(0).getCount() > 0);

        // as the catalog update does after writing lenses
        LensGuideDatabaseHelper.notifyChange(context, Lens.CONTENT_URI);
        waitForDeliveries(2);
        // By the time its replacement is delivered the old cursor is closed, while the new one
        // stays open.
        assertTrue(delivered.get(0).isClosed());
        assertTrue(!delivered.get(1).isClosed());
        // reset ends the loader lifecycle that startLoading began.
        loader.reset();
    }

    private void waitForDeliveries(int count) throws InterruptedException
    {
        // Runs up to 500 rounds of 10 ms, about 5 seconds, each idling the main looper where
        // deliveries are posted. The assertion then fails with the count actually reached.
        for (int i = 0; i < 500 && delivered.size() < count; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, delivered.size());
    }
}
