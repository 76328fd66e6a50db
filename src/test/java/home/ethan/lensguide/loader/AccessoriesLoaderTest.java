/*
 * Checks that AccessoriesLoader lists the stored mount's flashes before its extenders, and that it
 * reports status 2 and then 1 through the Messenger it is given. Unlike the photo and feed tests,
 * this test never calls WebStandInSupport.start().
 */
package home.ethan.lensguide.loader;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import home.ethan.lensguide.beans.Item;
import home.ethan.lensguide.mounts.MountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccessoriesLoaderTest
{
    @Test
    public void loadsTheFlashesThenTheExtendersOfTheMount()
    {
        Context context = RuntimeEnvironment.getApplication();
        // The mount is stored first so the expected names do not depend on a mount left in the
        // singleton or in preferences by an earlier test.
        MountManager.getInstance(context).storeMount("Canon");
        StatusCodes status = new StatusCodes();

        List<Item> items = new AccessoriesLoader(context, MountManager.getInstance(context).getMount(),
                status.messenger).loadInBackground();

        List<String> names = new ArrayList<String>();
        for (Item item : items)
        {
            names.add(item.getName());
        }
        assertEquals(Arrays.asList("Speedlite 600EX-RT", "Speedlite 270EX II", "Extender EF 1.4x III",
                "Extender EF 2x III"), names);
        assertEquals(Arrays.asList(2, 1), status.received());
    }
}
