/*
 * Opens MainActivity before each test and checks how its camera and lens lists are narrowed.
 * Search fields swap the list's cursor and close the old one. The Filters dialog, reached through
 * the options menu, combines a body type and a maximum weight in ounces with any search already
 * typed. The tests also check the list filter of LensAdapter, and that AccessoriesAdapter and
 * CameraCursorAdapter clear the fields of a reused row when the new item has no brand, body type
 * or sensor size. Rows load on background threads, so ids polls the list and idles the main looper
 * until the expected count shows.
 */
package home.ethan.lensguide.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import home.ethan.lensguide.MainActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.adapters.AccessoriesAdapter;
import home.ethan.lensguide.adapters.CameraCursorAdapter;
import home.ethan.lensguide.adapters.LensAdapter;
import home.ethan.lensguide.beans.Brand;
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.beans.Flash;
import home.ethan.lensguide.beans.Item;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.database.CameraQuery;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * The lists of the main screen narrowed by their Filters dialogs and search fields. The current
 * mount is Canon, whose lists also hold the Canon M items.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterDialogTest
{
    private MainActivity main;

    @Before
    public void openTheMainScreen() throws Exception
    {
        // The rows load their thumbnails from the web.
        WebStandInSupport.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theCameraFilterNarrowsTheListToTheChosenBodyTypeAndAWeightInOunces() throws Exception
    {
        // Tab 1 is the camera list, and ids waits for all four camera rows.
        AdapterView<?> list = tab(1, R.id.camera_list);
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), ids(list, 4));
        // Each keystroke's search closes the cursor it replaces.
        EditText search = (EditText) main.findViewById(R.id.find_camera_search_field);
        search.setText("E");
        // The cursor in place after "E" must be closed once the next keystroke's search has
        // replaced it.
        Cursor replaced = ((CursorAdapter) list.getAdapter()).getCursor();
        search.setText("EOS");
        assertTrue(replaced.isClosed());

        // Canon bodies weigh 298 (EOS M), 580, 770 and 950 g; 21 oz is 595 g.
        AlertDialog dialog = filters();
        ((Spinner) dialog.findViewById(R.id.bodytype_spinner)).setSelection(1);
        weightInOunces(dialog, "21");
        // 21 × 28.35 ≈ 595 g, so the weight limit keeps the 298 and 580 g bodies; the chosen body
        // type then leaves only camera 1.
        assertEquals(Arrays.asList(1L), ids(list, 1));

        // A brand narrows the camera query too: Canon is brand 1, Nikon 2.
        assertEquals(4, new CameraQuery().setBrand_id(1).executeGetQuery(main, Camera.CONTENT_URI).getCount());
        assertEquals(0, new CameraQuery().setBrand_id(2).executeGetQuery(main, Camera.CONTENT_URI).getCount());
    }

    @Test
    public void theLensSearchAndFilterNarrowTheListTogether() throws Exception
    {
        AdapterView<?> list = tab(0, R.id.lens_list);
        // The lens list starts with all five lenses.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L), ids(list, 5));

        EditText search = (EditText) main.findViewById(R.id.find_lens_search_field);
        search.setText("EF");
        Cursor replaced = ((CursorAdapter) list.getAdapter()).getCursor();
        // Two keystrokes give two searches, so there is a replaced cursor to check.
        search.setText("EF-");
        assertEquals(Arrays.asList(2L, 5L), ids(list, 2));
        // The search and the filter's load close the cursors they replace.
        assertTrue(replaced.isClosed());
        replaced = ((CursorAdapter) list.getAdapter()).getCursor();

        // The filter keeps the search. Canon lenses weigh 105 (EF-M), 160, 205, 434 and 1490 g;
        // 7 oz is 198 g.
        weightInOunces(filters(), "7");
        // 7 × 28.35 ≈ 198 g. Of the searched ids 2 and 5, only lens 5 is under that weight, which
        // shows the filter kept the search.
        assertEquals(Arrays.asList(5L), ids(list, 1));
        assertTrue(replaced.isClosed());
    }

    @Test
    public void aClearedLensSearchShowsEveryLensAgain() throws Exception
    {
        // Works on a LensAdapter built from a plain list rather than on the screen's cursor-backed
        // list.
        List<Lens> lenses = Lens.all(main);
        int all = lenses.size();
        LensAdapter adapter = new LensAdapter(main, lenses);
        // The lower-case "ef-" still finds two lenses.
        filter(adapter, "ef-");
        assertEquals(2, adapter.getCount());
        // An empty constraint must bring back every lens, not keep the last result.
        filter(adapter, "");
        assertEquals(all, adapter.getCount());
    }

    @Test
    public void aRecycledRowShowsNothingOfTheItemBefore() throws Exception
    {
        Flash canon = new Flash();
        canon.setName("Speedlite");
        canon.setBrand(new Brand(1, "Canon"));
        Flash unnamed = new Flash();
        unnamed.setName("Flash");
        unnamed.setBrand(new Brand(9, null));
        AccessoriesAdapter accessories = new AccessoriesAdapter(main, Arrays.<Item>asList(canon, unnamed), true);
        // The row made for position 0 is passed as convertView for position 1. Any field not reset
        // would still show the first flash's brand.
        View row = accessories.getView(1, accessories.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(R.id.item_brand)).getText().toString());

        // The second camera's brand, body type and sensor size are not in the catalog.
        Cursor cameras = new CursorWrapper(new CameraQuery().executeGetQuery(main, Camera.CONTENT_URI))
        {
            @Override
            public long getLong(int column)
            {
                // At position 1 only, the three id columns read 0; every other read passes through
                // unchanged.
                return getPosition() == 1 && getColumnName(column).matches("(brand|body_type|sensor_size)_id") ? 0 : super.getLong(column);
            }
        };
        CameraCursorAdapter adapter = new CameraCursorAdapter(main, cameras);
        row = adapter.getView(1, adapter.getView(0, null, null), null);
        for (int id : new int[] { R.id.camera_brand, R.id.camera_body_type, R.id.camera_sensor_size })
        {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
    }

    /** Runs the adapter's filter and waits until it has published. */
    private static void filter(LensAdapter adapter, String text) throws InterruptedException
    {
        // A one-element array lets the listener lambda set the flag, since a captured local must
        // be effectively final.
        final boolean[] done = { false };
        adapter.getFilter().filter(text, count -> done[0] = true);
        for (int i = 0; i < 200 && !done[0]; i++)
        {
            Thread.sleep(25);
            // The filter publishes its results through the main looper, so the looper is idled
            // while waiting, for at most about 5 seconds.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AdapterView<?> tab(int index, int listId)
    {
        // Selecting the tab and idling the looper shows its list, which is then found by id in the
        // whole activity.
        main.getSupportActionBar().setSelectedNavigationItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return (AdapterView<?>) main.findViewById(listId);
    }

    /** Taps the shown list's Filters menu item and returns the dialog it opens. */
    private AlertDialog filters()
    {
        RoboMenu menu = new RoboMenu(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem filters = null;
        for (int i = 0; i < menu.size(); i++)
        {
            // Items are matched by title; contentEquals works whatever CharSequence type the title
            // is.
            if ("Filters".contentEquals(menu.getItem(i).getTitle()))
            {
                filters = menu.getItem(i);
            }
        }
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, filters);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void weightInOunces(AlertDialog dialog, String ounces)
    {
        ((Spinner) dialog.findViewById(R.id.weight_unit_spinner)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.form_max_weight_edit)).setText(ounces);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click runs the work the button posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row ids, sorted, once the list holds the expected number of rows (or after 5 s). */
    private static List<Long> ids(AdapterView<?> list, int expected) throws InterruptedException
    {
        // Waits for the exact count, so a list still showing its rows from before a search or
        // filter does not pass early.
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
        // Sorting makes the comparison independent of the order in which the list shows its rows.
        java.util.Collections.sort(ids);
        return ids;
    }
}
