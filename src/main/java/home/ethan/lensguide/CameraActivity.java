/*
 * Opens a camera's detail screen. onCreate reads the saved tab index and looks up the camera with
 * loadCamera; if the camera is found, it builds the four camera tabs and sets the bar title to the
 * brand name, a space and the camera name. loadCamera keeps the camera in a field, so later calls
 * return the same object without another lookup. It finishes the activity when the id matches no
 * camera.
 */
package home.ethan.lensguide;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;

import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.fragments.CameraPriceShoppingFragment;
import home.ethan.lensguide.fragments.CameraReviewsFragment;
import home.ethan.lensguide.fragments.CameraSampleImagesFragment;
import home.ethan.lensguide.fragments.CameraSpecificationFragment;

/**
 * Shows one camera, chosen by a row id passed in the starting intent under CAMERA_EXTRA. It finishes
 * itself when no camera matches that id.
 */
public class CameraActivity extends BaseActionActivity
{
    public final static String CAMERA_EXTRA = "camera";

    private static final String TAG = "CameraActivity";

    private static final String CURRENT_SELECTED_TAB = "CameraActivity.selectedTab";

    private ActionBar actionBar;

    private Camera camera;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Tab 0, specifications, unless a saved state gives another.
        int position = 0;
        if (savedInstanceState != null)
        {
            position = savedInstanceState.getInt(CURRENT_SELECTED_TAB);
        }

        // Tabs are added only for a known camera: their fragments need it as soon as they are made.
        if (loadCamera() == null)
        {
            return;
        }
        actionBar = getSherlockActionBar();
        addItemTabs(actionBar, position, CameraSpecificationFragment.class, CameraReviewsFragment.class,
                CameraPriceShoppingFragment.class, CameraSampleImagesFragment.class);
        actionBar.setTitle(camera.getBrand().getName() + " " + camera.getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated screen passes the same index to addItemTabs and shows the same
        // tab.
        outState.putInt(CURRENT_SELECTED_TAB, actionBar.getSelectedNavigationIndex());
    }

    public Camera loadCamera()
    {
        // Once found, the camera is cached; after a failed lookup it stays null, so the next call
        // looks it up again.
        if (camera == null)
        {
            Intent intent = getIntent();
            if (intent.getExtras() != null)
            {
                // getLong returns 0 for a missing key, so an intent without the extra looks up id
                // 0.
                camera = Camera.find_by_id(CameraActivity.this, intent.getExtras().getLong(CAMERA_EXTRA));
            }
            if (camera == null)
            {
                // finish only asks for the activity to close; the method still returns null, which
                // makes onCreate stop early.
                finish();
                Log.e(TAG, "Camera cannot be null");
            }
        }
        return camera;
    }
}
