/*
 * Drives the four item-detail activities under Robolectric, each opened by an Intent that carries
 * the item id as a long extra under that screen's own key. open() builds and sets up an activity,
 * then drains the main looper so queued fragment work has run before anything is checked.
 * assertShows checks a screen whose id finds an item. An id of 999, given either to a fresh screen
 * or to one restored with saved tab state, must make the screen finish. assertKeepsTab is
 * package-visible because MainActivityTest reuses it for the main screen's tabs.
 */
package home.ethan.lensguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import home.ethan.lensguide.fragments.CameraSpecificationFragment;
import home.ethan.lensguide.fragments.ExtenderSpecificationFragment;
import home.ethan.lensguide.fragments.FlashSpecificationFragment;
import home.ethan.lensguide.fragments.LensSpecificationFragment;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest
{
    /**
     * Runs before every test, because every test here opens a specification screen.
     */
    @Before
    public void startWeb() throws Exception
    {
        // The specification screens load their product image from the web.
        WebStandInSupport.start();
    }

    @Test
    public void eachDetailScreenShowsItsItemInFourTabsAndFinishesForAnUnknownId()
    {
        // Each call gives the screen, its extra key, the item id, the fragment class expected
        // under the specifications tab, the name view inside it, and the brand and name; the title
        // must be these two joined by a single space.
        assertShows(LensActivity.class, "lens", 1, LensSpecificationFragment.class, R.id.lens_name, "Canon", "EF 50mm f/1.8 STM");
        assertShows(CameraActivity.class, "camera", 2, CameraSpecificationFragment.class, R.id.camera_name, "Canon", "EOS 6D");
        assertShows(FlashActivity.class, "flash", 3, FlashSpecificationFragment.class, R.id.flash_name, "Nikon", "SB-910");
        assertShows(ExtenderActivity.class, "extender", 4, ExtenderSpecificationFragment.class, R.id.extender_name, "Sony", "1.4x Teleconverter SAL14TC");

        // Id 999 finds no item in these tests, so each screen must call finish() while being set
        // up instead of showing empty tabs.
        assertTrue(open(LensActivity.class, "lens", 999).isFinishing());
        assertTrue(open(CameraActivity.class, "camera", 999).isFinishing());
        assertTrue(open(FlashActivity.class, "flash", 999).isFinishing());
        assertTrue(open(ExtenderActivity.class, "extender", 999).isFinishing());
    }

    @Test
    public void aScreenRestoredWithItsTabsFinishesWhenItsItemIsGone()
    {
        assertFinishesRestored(LensActivity.class, "lens", 1);
        assertFinishesRestored(CameraActivity.class, "camera", 2);
        assertFinishesRestored(FlashActivity.class, "flash", 3);
        assertFinishesRestored(ExtenderActivity.class, "extender", 4);
    }

    /** All four tabs are made and saved, then restored into a screen whose item id finds nothing. */
    private static void assertFinishesRestored(Class<? extends SherlockFragmentActivity> screen, String extra, long id)
    {
        ActivityController<? extends SherlockFragmentActivity> shown = Robolectric.buildActivity(screen, intent(screen, extra, id)).setup();
        // Selecting tabs from index 3 down to 0 creates every tab's fragment before the state is
        // saved, so the Bundle holds state for all four; idling after each selection lets the tab
        // switch complete before the next one starts.
        for (int tab = 3; tab >= 0; tab--)
        {
            shown.get().getSupportActionBar().setSelectedNavigationItem(tab);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bundle state = new Bundle();
        shown.saveInstanceState(state);
        // The saved tab state is paired with an intent for id 999. Only create() runs, so finish()
        // must already have been called in onCreate, even though the fragment manager is restoring
        // tabs from the earlier screen.
        assertTrue(Robolectric.buildActivity(screen, intent(screen, extra, 999)).create(state).get().isFinishing());
    }

    @Test
    public void theSelectedTabSurvivesRecreation()
    {
        assertKeepsTab(Robolectric.buildActivity(CameraActivity.class, intent(CameraActivity.class, "camera", 2)).setup());
        assertKeepsTab(Robolectric.buildActivity(LensActivity.class, intent(LensActivity.class, "lens", 1)).setup());
    }

    static void assertKeepsTab(ActivityController<? extends SherlockFragmentActivity> controller)
    {
        // Index 2 is the third tab. recreate() saves state and builds a new activity instance, and
        // controller.get() then returns that new instance, so the assertion reads the restored
        // selection and not the old screen's.
        controller.get().getSupportActionBar().setSelectedNavigationItem(2);
        controller.recreate();
        assertEquals(2, controller.get().getSupportActionBar().getSelectedNavigationIndex());
    }

    private static void assertShows(Class<? extends SherlockFragmentActivity> screen, String extra, long id, Class<? extends Fragment> specification, int nameView, String brand, String name)
    {
        SherlockFragmentActivity activity = open(screen, extra, id);
        assertFalse(activity.isFinishing());
        assertEquals(4, activity.getSupportActionBar().getTabCount());
        assertEquals(brand + " " + name, activity.getSupportActionBar().getTitle());
        // The fragment is found by using the tab's label string as its tag, so the specifications
        // tab must add its fragment under exactly that tag.
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.tab_specifications));
        assertEquals(specification, shown.getClass());
        // The name view holds only the model name, without the brand that the title adds in front
        // of it.
        assertEquals(name, ((TextView) shown.getView().findViewById(nameView)).getText().toString());
    }

    private static <T extends Activity> T open(Class<T> screen, String extra, long id)
    {
        T activity = Robolectric.buildActivity(screen, intent(screen, extra, id)).setup().get();
        // Idling runs the work that setup() left posted to the main looper, such as fragment
        // transactions, so the fragments' views exist by the time callers read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent intent(Class<?> screen, String extra, long id)
    {
        // The id goes in as a long extra, which is the type the detail screens read it back as.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, id);
    }
}
