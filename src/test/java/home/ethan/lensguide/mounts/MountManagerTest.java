/*
 * Tests MountManager, a singleton that keeps the chosen mount and its related mounts. "Canon" is
 * the default, a known name stored through any handle is seen by all handles, and an unknown name
 * is refused. An unknown name found in preferences falls back to "Canon". After each test the
 * singleton is cleared.
 */
package home.ethan.lensguide.mounts;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MountManagerTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesAChosenMountAndFallsBackToCanon() throws Exception
    {
        MountManager manager = MountManager.getInstance(context);
        assertEquals("Canon", manager.getMount().getName());
        assertEquals("Canon M", manager.getRelatedMount().get(0).getName());

        // A mount stored anywhere in the app is the one every part sees, with its related mounts.
        MountManager.getInstance(context).storeMount("Nikon");
        // The manager fetched before the change sees the new mount, so the change reaches managers
        // fetched earlier.
        assertEquals("Nikon", manager.getMount().getName());
        assertEquals("Nikon 1", manager.getRelatedMount().get(0).getName());

        // An unknown name is not stored; a stored name that has vanished falls back to Canon.
        MountManager.getInstance(context).storeMount("Pentax");
        assertEquals("Nikon", MountManager.getInstance(context).getMount().getName());
        // Writes default_mount directly, past storeMount's check, then builds a fresh manager so
        // the stored name is met when the manager is created.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_mount", "Pentax").commit();
        newProcess();
        assertEquals("Canon", MountManager.getInstance(context).getMount().getName());
    }

    @After
    public void startTheNextTestAfresh() throws Exception
    {
        newProcess();
    }

    /** The manager is a process singleton; a new process starts without it. */
    public static void newProcess() throws Exception
    {
        // Clearing the private static instance field by reflection makes the next getInstance
        // create a new manager.
        Field instance = MountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
