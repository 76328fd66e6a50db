/*
 * Opens a flash's detail screen. onCreate reads the saved tab index, then gets the flash through
 * loadFlash; only when the flash exists does it add the four flash tabs and set the title to the
 * brand name, a space and the flash name. loadFlash stores the flash in a field, so only the first
 * call queries. It finishes the activity when the id matches no flash.
 */
package home.ethan.lensguide;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;

import home.ethan.lensguide.beans.Flash;
import home.ethan.lensguide.fragments.FlashPriceShoppingFragment;
import home.ethan.lensguide.fragments.FlashReviewsFragment;
import home.ethan.lensguide.fragments.FlashSampleImagesFragment;
import home.ethan.lensguide.fragments.FlashSpecificationFragment;

/**
 * Shows one flash, chosen by a row id passed in the starting intent under FLASH_EXTRA. It finishes
 * itself when no flash matches that id.
 */
public class FlashActivity extends BaseActionActivity
{
    public final static String FLASH_EXTRA = "flash";

    private static final String TAG = "FlashActivity";

    private static final String CURRENT_SELECTED_TAB = "FlashActivity.selectedTab";

    private ActionBar actionBar;

    private Flash flash;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starts on tab 0, specifications, unless a saved state names another.
        int position = 0;
        if (savedInstanceState != null)
        {
            position = savedInstanceState.getInt(CURRENT_SELECTED_TAB);
        }

        // Tabs are added only for a known flash: their fragments need it as soon as they are made.
        if (loadFlash() == null)
        {
            return;
        }
        actionBar = getSherlockActionBar();
        addItemTabs(actionBar, position, FlashSpecificationFragment.class, FlashReviewsFragment.class,
                FlashPriceShoppingFragment.class, FlashSampleImagesFragment.class);
        actionBar.setTitle(flash.getBrand().getName() + " " + flash.getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Restored in onCreate and passed to addItemTabs, so the same tab comes back after a
        // recreation.
        outState.putInt(CURRENT_SELECTED_TAB, actionBar.getSelectedNavigationIndex());
    }

    public Flash loadFlash()
    {
        // The flash is looked up once and then cached; while it is null, each call queries again.
        if (flash == null)
        {
            Intent intent = getIntent();
            if (intent.getExtras() != null)
            {
                // A missing FLASH_EXTRA makes getLong return 0, so id 0 is queried.
                flash = Flash.find_by_id(FlashActivity.this, intent.getExtras().getLong(FLASH_EXTRA));
            }
            if (flash == null)
            {
                // The activity is only marked to close; returning null is what stops onCreate.
                finish();
                Log.e(TAG, "Flash cannot be null");
            }
        }
        return flash;
    }
}
