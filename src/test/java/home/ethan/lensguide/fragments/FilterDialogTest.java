package home.ethan.lensguide.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Spinner;

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.database.CameraQuery;
import home.ethan.lensguide.database.LensQuery;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FilterDialogTest
{
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private final Object[] result = new Object[1];

    @Test
    public void anOunceWeightEntryKeepsLensesUpToThatManyGrams()
    {
        LensFilterFragment dialog = LensFilterFragment.newInstance();
        dialog.setDialogResult(query -> result[0] = query);
        // Canon and Canon M lenses weigh 105, 160, 205, 434 and 1490 g; 10 oz is 283 g.
        apply(dialog, "10");
        assertEquals(ids(1, 2, 5), ids(((LensQuery) result[0]).executeGetQuery(activity, Lens.CONTENT_URI)));
    }

    @Test
    public void anOunceWeightEntryKeepsCamerasUpToThatManyGrams()
    {
        CameraFilterFragment dialog = CameraFilterFragment.newInstance();
        dialog.setDialogResult(query -> result[0] = query);
        // Canon and Canon M bodies weigh 298, 580, 770 and 950 g; 21 oz is 595 g.
        apply(dialog, "21");
        assertEquals(ids(1, 4), ids(((CameraQuery) result[0]).executeGetQuery(activity, Camera.CONTENT_URI)));
    }

    private void apply(android.support.v4.app.DialogFragment dialog, String ounces)
    {
        dialog.show(activity.getSupportFragmentManager(), "filter");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) shown.findViewById(R.id.weight_unit_spinner)).setSelection(1);
        ((EditText) shown.findViewById(R.id.form_max_weight_edit)).setText(ounces);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Long> ids(long... ids)
    {
        List<Long> list = new ArrayList<Long>();
        for (long id : ids)
        {
            list.add(id);
        }
        return list;
    }

    private static List<Long> ids(Cursor cursor)
    {
        List<Long> list = new ArrayList<Long>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            list.add(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        java.util.Collections.sort(list);
        return list;
    }
}
