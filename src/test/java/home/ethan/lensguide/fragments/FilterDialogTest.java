package home.ethan.lensguide.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The lists of the main screen narrowed by their Filters dialogs and search fields. The current
 * mount is Canon, whose lists also hold the Canon M items.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterDialogTest
{
    private final SherlockFragmentActivity activity = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();

    @Before
    public void startWeb() throws Exception
    {
        // The rows load their thumbnails from the web.
        WebStandInSupport.start();
    }

    @Test
    public void theCameraFilterNarrowsTheListToTheChosenBodyTypeAndAWeightInOunces() throws Exception
    {
        AdapterView<?> list = show(new CameraListFragment(), R.id.camera_list);
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), ids(list, 4));

        // Canon bodies weigh 298 (EOS M), 580, 770 and 950 g; 21 oz is 595 g.
        AlertDialog dialog = filters(0x51);
        ((Spinner) dialog.findViewById(R.id.bodytype_spinner)).setSelection(1);
        weightInOunces(dialog, "21");
        assertEquals(Arrays.asList(1L), ids(list, 1));
    }

    @Test
    public void theLensFilterKeepsLensesUpToAWeightInOunces()
    {
        // Until the lens list compiles, the query the dialog hands back is run as the list runs it.
        final Cursor[] lenses = new Cursor[1];
        LensFilterFragment filter = LensFilterFragment.newInstance();
        filter.setDialogResult(query -> lenses[0] = query.executeGetQuery(activity, Lens.CONTENT_URI));
        filter.show(activity.getSupportFragmentManager(), "lensFilterDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // Canon lenses weigh 105 (EF-M), 160, 205, 434 and 1490 g; 7 oz is 198 g.
        weightInOunces((AlertDialog) ShadowDialog.getLatestDialog(), "7");
        List<Long> ids = new ArrayList<Long>();
        for (lenses[0].moveToFirst(); !lenses[0].isAfterLast(); lenses[0].moveToNext())
        {
            ids.add(lenses[0].getLong(0));
        }
        java.util.Collections.sort(ids);
        assertEquals(Arrays.asList(1L, 5L), ids);
    }

    private AdapterView<?> show(Fragment list, int listId)
    {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return (AdapterView<?>) list.getView().findViewById(listId);
    }

    /** Taps the list's Filters menu item and returns the dialog it shows. */
    private AlertDialog filters(int menuItemId)
    {
        shadowOf(activity).clickMenuItem(menuItemId);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void weightInOunces(AlertDialog dialog, String ounces)
    {
        ((Spinner) dialog.findViewById(R.id.weight_unit_spinner)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.form_max_weight_edit)).setText(ounces);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row ids, sorted, once the list holds the expected number of rows (or after 5 s). */
    private static List<Long> ids(AdapterView<?> list, int expected) throws InterruptedException
    {
        for (int i = 0; i < 200 && list.getCount() != expected; i++)
        {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < list.getCount(); i++)
        {
            ids.add(list.getItemIdAtPosition(i));
        }
        java.util.Collections.sort(ids);
        return ids;
    }
}
