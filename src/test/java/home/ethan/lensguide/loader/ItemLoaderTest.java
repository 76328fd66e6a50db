/*
 * Tests ItemLoader on the app's user database, where type 1 loads the saved GearItem list and type
 * 2 the WishListItem list. The second test drives the Loader the way a screen does: it registers a
 * listener, starts the loader and pumps the main looper until the list is delivered.
 */
package home.ethan.lensguide.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.Loader;

import home.ethan.lensguide.beans.Flash;
import home.ethan.lensguide.beans.GearItem;
import home.ethan.lensguide.beans.Item;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.beans.WishListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemLoaderTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    /** The user database outlives a test in this JVM, so each test starts from empty lists. */
    @Before
    public void emptyTheLists()
    {
        for (GearItem gear : GearItem.all(context))
        {
            gear.delete(context);
        }
        for (WishListItem wish : WishListItem.all(context))
        {
            wish.delete(context);
        }
    }

    @Test
    public void loadsMyGearAndTheWishListSavedAsTheScreensSaveThem()
    {
        // Row 1 of the lens table and row 1 of the flash table are the "EF 50mm f/1.8 STM" and
        // "Speedlite 600EX-RT" asserted below.
        new GearItem(Lens.find_by_id(context, 1)).save(context);
        new WishListItem(Flash.find_by_id(context, 1)).save(context);

        StatusCodes status = new StatusCodes();
        List<Item> gear = new ItemLoader(context, status.messenger, 1).loadInBackground();
        assertEquals(1, gear.size());
        assertEquals("EF 50mm f/1.8 STM", gear.get(0).getName());
        assertEquals(Arrays.asList(2, 1), status.received());

        // A null Messenger still loads the list, so status codes are optional for callers.
        List<Item> wishes = new ItemLoader(context, null, 2).loadInBackground();
        assertEquals(1, wishes.size());
        assertEquals("Speedlite 600EX-RT", wishes.get(0).getName());
    }

    /** The screens only init the loader: starting it must load and deliver the list. */
    @Test
    public void loadsAndDeliversWhenStarted() throws Exception
    {
        new GearItem(Lens.find_by_id(context, 1)).save(context);
        final List<List<Item>> delivered = new ArrayList<List<Item>>();
        ItemLoader loader = new ItemLoader(context, null, 1);
        // The listener takes the place of a screen's callback and records each list delivered.
        loader.registerListener(0, new Loader.OnLoadCompleteListener<List<Item>>()
        {
            @Override
            public void onLoadComplete(Loader<List<Item>> loader, List<Item> data)
            {
                delivered.add(data);
            }
        });
        loader.startLoading();
        // A started load does not deliver at once. The loop therefore sleeps and idles the main
        // looper, which runs what is posted there for delivery. It stops when a list arrives or
        // after 500 rounds of 10 ms, about 5 seconds.
        for (int i = 0; i < 500 && delivered.isEmpty(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One delivery of one list is expected; a second delivery would mean the load ran twice.
        assertEquals(1, delivered.size());
        assertEquals(1, delivered.get(0).size());
    }
}
