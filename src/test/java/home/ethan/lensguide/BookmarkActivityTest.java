/*
 * Drives the two bookmark screens, My Gear and the Wish List, through Robolectric as a user would:
 * the add menu, the item type dialog, the picker dialog, row actions, the context menu and the
 * Facebook share path. openPicker and pickFirstRow reach and use a picker, and settle lets the
 * background list loaders deliver. findWebView finds the page inside the share dialog. Assertions
 * check both the visible list and the saved rows, looked up through the beans.
 */
package home.ethan.lensguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.NonCachingTokenCachingStrategy;
import com.facebook.Session;

import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.beans.GearItem;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.beans.WishListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntSupplier;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The user database and the active Facebook session outlive a test in this JVM, so each test
     * starts from empty lists and without a session, and leaves none.
     */
    @Before
    @After
    public void startClean()
    {
        Session.setActiveSession(null);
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
    public void myGearAddsAPickedLensAndRemovesItThroughTheRowActions() throws Exception
    {
        // setup runs the screen to resumed, which starts its list loader; settle waits for the
        // empty result.
        MyGearActivity activity = Robolectric.buildActivity(MyGearActivity.class).setup().get();
        settle();
        TextView empty = (TextView) activity.findViewById(R.id.empty_message);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The message names the list: "gear list" here and "wish list" on the other screen.
        assertEquals(activity.getString(R.string.empty_bookmark_list, "gear list"), empty.getText().toString());

        // Type 1 opens the lens picker here; the wish list test uses 0 for cameras.
        long lensId = pickFirstRow(activity, 1, "lensPickerDialog", R.id.lens_list);
        Lens lens = Lens.find_by_id(context, lensId);
        ListView list = (ListView) activity.findViewById(R.id.bookmark_list);
        assertEquals(1, list.getCount());
        assertEquals(lens.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        assertNotNull(GearItem.find_by_item_id(context, lens));

        // The row's more action opens a dialog whose first entry removes the item.
        list.getChildAt(0).findViewById(R.id.item_more_action).performClick();
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        // Removal is checked both on screen and in the store, which must agree.
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertNull(GearItem.find_by_item_id(context, lens));
    }

    @Test
    public void wishListAddsAPickedCameraSharesItAndRemovesItThroughTheContextMenu() throws Exception
    {
        WishListActivity activity = Robolectric.buildActivity(WishListActivity.class).setup().get();
        settle();
        assertEquals(activity.getString(R.string.empty_bookmark_list, "wish list"),
                ((TextView) activity.findViewById(R.id.empty_message)).getText().toString());

        Camera camera = Camera.find_by_id(context, pickFirstRow(activity, 0, "cameraPickerDialog", R.id.camera_list));
        ListView list = (ListView) activity.findViewById(R.id.bookmark_list);
        assertEquals(1, list.getCount());
        assertNotNull(WishListItem.find_by_item_id(context, camera));

        // Sharing starts with the Facebook login.
        list.getChildAt(0).findViewById(R.id.item_more_action).performClick();
        settle();
        // The second entry of the more action dialog is share. With no active session it starts
        // LoginActivity for a result instead of posting.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Signed in, it posts through the feed dialog, whose answer names the new post.
        // Its token is kept out of the token cache, which later sessions of this JVM would read.
        Session session = new Session.Builder(activity).setApplicationId("YOUR_FACEBOOK_APP_ID")
                .setTokenCachingStrategy(new NonCachingTokenCachingStrategy()).build();
        // A token built from a plain string opens the session without a network login. Once the
        // session is active, the second share attempt reaches the feed dialog.
        session.open(AccessToken.createFromExistingAccessToken("token", null, null, null, null), null);
        Session.setActiveSession(session);
        list.getChildAt(0).findViewById(R.id.item_more_action).performClick();
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The feed dialog's WebView is found by search, since it sits somewhere inside the
        // dialog's view tree.
        WebView feed = (WebView) findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Handing the client the success redirect directly plays the server's answer without
        // loading a page; the screen then shows its toast.
        shadowOf(feed).getWebViewClient().shouldOverrideUrlLoading(feed, "fbconnect://success?post_id=1_2");
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());

        // A long click opens the context menu, whose first entry removes the item.
        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals(0, list.getCount());
        assertNull(WishListItem.find_by_item_id(context, camera));
    }

    @Test
    public void aPickerRecreatedWhileOpenStillLeavesOutTheSavedItemsAndAddsThePickedOne() throws Exception
    {
        // Runs once per screen, each time with that screen's picker, search field and counter of
        // saved rows.
        pickAcrossARecreation(Robolectric.buildActivity(WishListActivity.class).setup(), 0, "cameraPickerDialog", R.id.camera_list,
                R.id.find_camera_search_field, () -> WishListItem.all(context).size());
        pickAcrossARecreation(Robolectric.buildActivity(MyGearActivity.class).setup(), 1, "lensPickerDialog", R.id.lens_list,
                R.id.find_lens_search_field, () -> GearItem.all(context).size());
    }

    private static void pickAcrossARecreation(ActivityController<? extends BookmarkActivity> controller, int type, String pickerTag, int listId,
            int searchId, IntSupplier savedItems) throws Exception
    {
        settle();
        // One item is saved before the picker is reopened, so the recreated picker has something
        // to leave out.
        long saved = pickFirstRow(controller.get(), type, pickerTag, listId);
        openPicker(controller.get(), type);
        // recreate destroys and rebuilds the activity with the picker open, so the picker fragment
        // comes back from saved state under its tag.
        controller.recreate();
        settle();
        View picker = controller.get().getSupportFragmentManager().findFragmentByTag(pickerTag).getView();
        ListView rows = (ListView) picker.findViewById(listId);
        // Each keystroke's search closes the cursor it replaces.
        EditText search = (EditText) picker.findViewById(searchId);
        search.setText("E");
        // The adapter's cursor after the "E" search is kept so the test can check that it is
        // closed once the empty search replaces it.
        Cursor replaced = ((CursorAdapter) rows.getAdapter()).getCursor();
        search.setText("");
        assertTrue(replaced.isClosed());
        settle();
        // No row may carry the saved item's id.
        for (int i = 0; i < rows.getCount(); i++)
        {
            assertFalse(rows.getItemIdAtPosition(i) == saved);
        }
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        settle();
        // The recreated screen's own list does not load again (its loader manager is left
        // stopped), so the saved items are counted.
        assertEquals(2, savedItems.getAsInt());
    }

    /** Add action, then the item type, which opens that type's picker. */
    private static void openPicker(BookmarkActivity activity, int type) throws Exception
    {
        // The options menu is built into a RoboMenu, and its first item, the add action, is
        // selected directly.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        settle();
        // The index in the type dialog picks the item kind whose picker opens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        settle();
    }

    /** Opens the type's picker and picks its first row; returns the row's id. */
    private static long pickFirstRow(BookmarkActivity activity, int type, String pickerTag, int listId) throws Exception
    {
        openPicker(activity, type);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(pickerTag);
        ListView rows = (ListView) picker.getView().findViewById(listId);
        // Returned so callers can look up the saved item and later check that it is left out.
        long id = rows.getItemIdAtPosition(0);
        rows.performItemClick(rows.getChildAt(0), 0, id);
        settle();
        return id;
    }

    private static View findWebView(View view)
    {
        // Depth-first search: a WebView is returned as is, any other leaf ends its branch with
        // null, and a group returns its first match among its children.
        if (view instanceof WebView || !(view instanceof ViewGroup))
        {
            return view instanceof WebView ? view : null;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The lists load on background threads and deliver on the main looper. */
    private static void settle() throws Exception
    {
        // Runs a fixed 50 rounds of idling the main looper and sleeping 10 ms, about half a
        // second, giving background loads time to finish and post their results. It does not check
        // that they did.
        for (int i = 0; i < 50; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
