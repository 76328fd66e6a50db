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
        addTabs(position);
        actionBar.setTitle(flash.getBrand().getName() + " " + flash.getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_SELECTED_TAB, actionBar.getSelectedNavigationIndex());
    }

    public Flash loadFlash()
    {
        if (flash == null)
        {
            Intent intent = getIntent();
            if (intent.getExtras() != null)
            {
                flash = Flash.find_by_id(FlashActivity.this, intent.getExtras().getLong(FLASH_EXTRA));
            }
            if (flash == null)
            {
                finish();
                Log.e(TAG, "Flash cannot be null");
            }
        }
        return flash;
    }

    private void addTabs(int position)
    {
        ActionBar.Tab tab = actionBar.newTab().setText(R.string.tab_specifications).setTabListener(new TabListener<FlashSpecificationFragment>(getString(R.string.tab_specifications), FlashSpecificationFragment.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab().setText(R.string.tab_review).setTabListener(new TabListener<FlashReviewsFragment>(getString(R.string.tab_review), FlashReviewsFragment.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab().setText(R.string.tab_price_shopping).setTabListener(new TabListener<FlashPriceShoppingFragment>(getString(R.string.tab_price_shopping), FlashPriceShoppingFragment.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab().setText(R.string.tab_sample_images).setTabListener(new TabListener<FlashSampleImagesFragment>(getString(R.string.tab_sample_images), FlashSampleImagesFragment.class));
        actionBar.addTab(tab);

        if (position != 0)
        {
            actionBar.setSelectedNavigationItem(position);
        }
    }
}
