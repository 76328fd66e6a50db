package home.ethan.lensguide.mounts;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MountManagerTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesAChosenMountAndFallsBackToCanon()
    {
        assertEquals("Canon", MountManager.getInstance(context).getMount().getName());

        MountManager.getInstance(context).storeMount("Nikon");
        assertEquals("Nikon", MountManager.getInstance(context).getMount().getName());
        assertEquals("Nikon 1", MountManager.getInstance(context).getRelatedMount().get(0).getName());

        // An unknown name is not stored; a stored name that has vanished falls back to Canon.
        MountManager.getInstance(context).storeMount("Pentax");
        assertEquals("Nikon", MountManager.getInstance(context).getMount().getName());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_mount", "Pentax").commit();
        assertEquals("Canon", MountManager.getInstance(context).getMount().getName());
    }
}
