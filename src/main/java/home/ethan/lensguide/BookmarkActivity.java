/*
 * Builds the shared behaviour of saved-item lists on the sliding-menu base. Subclasses own the
 * storage through the abstract methods. This class turns menu actions and picker results into
 * calls on those methods, each followed by refreshPage so the list shows the change. The add
 * action opens ItemTypePickerDialog, while the camera, lens and accessory pickers are shown, or
 * rewired after a recreation, by the show...PickerDialog methods; a pick is stored with saveItem.
 * Rows are removed through the context menu and shared to Facebook with a link to the app's store
 * page.
 */
package home.ethan.lensguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;

import home.ethan.lensguide.actions.OnRemoveItem;
import home.ethan.lensguide.actions.OnShareWithFacebook;
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.beans.Item;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.facebook.FacebookStatusCallbackAction;
import home.ethan.lensguide.facebook.FacebookUtils;
import home.ethan.lensguide.fragments.AccessoriesListFragmentDialog;
import home.ethan.lensguide.fragments.CameraListFragmentDialog;
import home.ethan.lensguide.fragments.ItemTypePickerDialog;
import home.ethan.lensguide.fragments.LensListFragmentDialog;

import java.util.List;

/**
 * Base of the saved item lists (my gear, wish list). It sets their layout and supplies the "add"
 * action, which picks a camera, lens or accessory, and the remove and share actions on a row.
 */
public abstract class BookmarkActivity extends BaseSlidingMenuActivity implements OnRemoveItem, OnShareWithFacebook
{
    /**
     * Id of the options-menu add item, compared in onOptionsItemSelected; REMOVE_MENU_ITEM plays
     * the same part for the context menu.
     */
    private static final int ADD_MENU_ITEM = 7654321;

    private static final String ADD_MENU_ITEM_NAME = "Add";

    private static final int REMOVE_MENU_ITEM = 7654322;

    private static final String REMOVE_MENU_ITEM_NAME = "Remove";

    /**
     * The package name is appended at use, which gives this app's store page.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This goes through BaseSlidingMenuActivity's setContentView, so the list layout lands in
        // the content area beside the menu.
        setContentView(R.layout.bookmark_list_layout);
        // A picker the system recreated, as after a rotation, gets its result listener again.
        if (getSupportFragmentManager().findFragmentByTag("cameraPickerDialog") != null)
        {
            showCameraPickerDialog();
        }
        if (getSupportFragmentManager().findFragmentByTag("lensPickerDialog") != null)
        {
            showLensPickerDialog();
        }
        if (getSupportFragmentManager().findFragmentByTag("accessoriesPickerDialog") != null)
        {
            showAccessoriesPickerDialog();
        }
    }

    /**
     * Called after every save and removal so the screen matches the stored list.
     */
    protected abstract void refreshPage();

    /**
     * Given to the camera picker only when it is first created; getExistingLensList plays the same
     * part for the lens picker.
     */
    protected abstract List<Camera> getExistingCameraList();

    protected abstract List<Lens> getExistingLensList();

    /**
     * The index is the row's adapter position taken from the context menu.
     */
    protected abstract void removeItem(int index);

    /**
     * Returns the item shown at a list position; used for sharing.
     */
    protected abstract Item getItem(int position);

    protected abstract void saveItem(Item item);

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuItem add = menu.add(0, ADD_MENU_ITEM, 0, ADD_MENU_ITEM_NAME);
        add.setIcon(android.R.drawable.ic_menu_add);
        // Always shown in the action bar rather than in the overflow menu.
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == ADD_MENU_ITEM)
        {
            // Opens only the type picker, under its own tag; each item picker is a separate dialog
            // with its own tag.
            ItemTypePickerDialog.newInstance().show(getSupportFragmentManager(), "itemTypePickerDialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Every context menu shown here gets the single Remove entry.
        menu.add(0, REMOVE_MENU_ITEM, 0, REMOVE_MENU_ITEM_NAME);
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        if (item.getItemId() == REMOVE_MENU_ITEM)
        {
            // The cast holds for context menus opened from an AdapterView row; position is that
            // row's adapter position.
            onRemove(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * A picker already shown under the tag is reused, so only its result listener is set.
     */
    public void showCameraPickerDialog()
    {
        CameraListFragmentDialog dialog = (CameraListFragmentDialog) getSupportFragmentManager().findFragmentByTag("cameraPickerDialog");
        if (dialog == null)
        {
            // The already-saved cameras reach the picker only when it is created; a reused picker
            // keeps the list it was made with.
            dialog = CameraListFragmentDialog.newInstance(getExistingCameraList());
            dialog.show(getSupportFragmentManager(), "cameraPickerDialog");
        }
        // A picker the system recreated holds no listener from this activity, so the listener is
        // set on every call, for a new picker or a reused one.
        dialog.setDialogResult(new CameraListFragmentDialog.OnMyDialogResult()
        {
            @Override
            public void finish(long id)
            {
                // The picker returns a row id, which is looked up as a Camera before it is saved
                // and the list refreshed.
                saveItem(Camera.find_by_id(BookmarkActivity.this, id));
                refreshPage();
            }
        });
    }

    public void showLensPickerDialog()
    {
        LensListFragmentDialog dialog = (LensListFragmentDialog) getSupportFragmentManager().findFragmentByTag("lensPickerDialog");
        if (dialog == null)
        {
            dialog = LensListFragmentDialog.newInstance(getExistingLensList());
            dialog.show(getSupportFragmentManager(), "lensPickerDialog");
        }
        dialog.setDialogResult(new LensListFragmentDialog.OnMyDialogResult()
        {
            @Override
            public void finish(long id)
            {
                // Same as for cameras: the id is looked up as a Lens, then saved, then the list is
                // refreshed.
                saveItem(Lens.find_by_id(BookmarkActivity.this, id));
                refreshPage();
            }
        });
    }

    public void showAccessoriesPickerDialog()
    {
        AccessoriesListFragmentDialog dialog = (AccessoriesListFragmentDialog) getSupportFragmentManager().findFragmentByTag("accessoriesPickerDialog");
        if (dialog == null)
        {
            // No existing list is passed, and this picker returns the Item itself rather than an
            // id.
            dialog = AccessoriesListFragmentDialog.newInstance();
            dialog.show(getSupportFragmentManager(), "accessoriesPickerDialog");
        }
        dialog.setDialogResult(new AccessoriesListFragmentDialog.OnMyDialogResult()
        {
            @Override
            public void finish(Item item)
            {
                saveItem(item);
                refreshPage();
            }
        });
    }

    @Override
    public void onRemove(int position)
    {
        // The item is removed before the refresh, so the redrawn list no longer shows it.
        removeItem(position);
        refreshPage();
    }

    /**
     * Posts the row's item on the user's wall, opening a Facebook session first if needed.
     */
    @Override
    public void onShareWithFacebook(int position)
    {
        // The item is read now and captured as final for the callback, which may run only after a
        // Facebook login finishes.
        final Item item = getItem(position);
        FacebookUtils.performFacebookAction(this, new FacebookStatusCallbackAction()
        {
            @Override
            public void onSessionOpened(Session session)
            {
                Bundle params = new Bundle();
                params.putString("name", item.getName());
                params.putString("link", STORE_LINK + getPackageName());
                // The item's thumbnail becomes the picture of the post.
                params.putString("picture", item.getThumbnail());
                FacebookUtils.publishFacebookFeedItem(BookmarkActivity.this, session, params,
                        new FacebookUtils.FacebookPublishFeedCallback()
                        {
                            @Override
                            public void onComplete(Bundle values)
                            {
                            }
                        });
            }
        });
    }

    /**
     * The Facebook login started by performFacebookAction reports back here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only while FacebookUtils reports a valid session.
        if (FacebookUtils.isSessionValid())
        {
            FacebookUtils.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
