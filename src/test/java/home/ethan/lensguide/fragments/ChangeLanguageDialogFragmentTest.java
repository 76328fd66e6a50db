/*
 * Runs the language choice end to end on MainActivity. Picking an entry in
 * ChangeLanguageDialogFragment stores its code under the "language" preference and finishes the
 * screen, and the restarted screen shows its texts in that language. A simulated new process, with
 * the default locale and resource configuration reset to English and the application's onCreate
 * run again, must still come up in the stored language. Picking the first entry then returns the
 * app to English.
 */
package home.ethan.lensguide.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Window;

import home.ethan.lensguide.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageDialogFragmentTest
{
    @Test
    public void aPickTurnsTheMainScreenIntoItsLanguageAndANewStartKeepsIt()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Lenses", main.getSupportActionBar().getTabAt(0).getText());
        AlertDialog dialog = openDialog(main);
        assertEquals("Deutsch", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(main).getString("language", null));
        // The pick finishes the current screen. Its replacement is the activity it started, which
        // reopened builds from that intent.
        assertTrue(main.isFinishing());

        MainActivity german = reopened(main);
        assertEquals("Objektive", german.getSupportActionBar().getTabAt(0).getText());
        german.onBackPressed();
        // The quit question is in German too, so the dialog built on back press also uses the new
        // language.
        assertEquals("Möchtest du die App beenden?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A new process starts in the device's English until the app applies the stored choice.
        Locale.setDefault(Locale.ENGLISH);
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Configuration english = new Configuration(resources.getConfiguration());
        english.locale = Locale.ENGLISH;
        resources.updateConfiguration(english, resources.getDisplayMetrics());
        RuntimeEnvironment.getApplication().onCreate();
        german = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Objektive", german.getSupportActionBar().getTabAt(0).getText());

        shadowOf(openDialog(german)).clickOnItem(0);
        assertEquals("Lenses", reopened(german).getSupportActionBar().getTabAt(0).getText());
    }

    /**
     * Builds the options menu into a RoboMenu and selects the item with id 6543210. It then idles
     * the main looper so the dialog fragment is shown before it is looked up by its tag.
     */
    private static AlertDialog openDialog(MainActivity main)
    {
        RoboMenu menu = new RoboMenu(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(6543210));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("changeLanguageDialog") instanceof ChangeLanguageDialogFragment);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static MainActivity reopened(MainActivity main)
    {
        // Fails unless the activity started next is MainActivity itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
