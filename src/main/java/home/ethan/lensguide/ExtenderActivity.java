/*
 * Opens an extender's detail screen. onCreate takes the tab index from any saved state and gets
 * the extender through loadExtender; if one is found, it adds the four extender tabs and titles
 * the bar with the brand name, a space and the extender name. loadExtender caches the extender in
 * a field, so repeated calls do a single lookup. It finishes the activity when the id matches no
 * extender.
 */
package home.ethan.lensguide;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;

import home.ethan.lensguide.beans.Extender;
import home.ethan.lensguide.fragments.ExtenderPriceShoppingFragment;
import home.ethan.lensguide.fragments.ExtenderReviewsFragment;
import home.ethan.lensguide.fragments.ExtenderSampleImagesFragment;
import home.ethan.lensguide.fragments.ExtenderSpecificationFragment;

/**
 * Shows one extender, chosen by a row id passed in the starting intent under EXTENDER_EXTRA. It finishes
 * itself when no extender matches that id.
 */
public class ExtenderActivity extends BaseActionActivity
{
    public final static String EXTENDER_EXTRA = "extender";

    private static final String TAG = "ExtenderActivity";

    private static final String CURRENT_SELECTED_TAB = "ExtenderActivity.selectedTab";

    private ActionBar actionBar;

    private Extender extender;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Defaults to tab 0, specifications, when there is no saved state.
        int position = 0;
        if (savedInstanceState != null)
        {
            position = savedInstanceState.getInt(CURRENT_SELECTED_TAB);
        }

        // Tabs are added only for a known extender: their fragments need it as soon as they are made.
        if (loadExtender() == null)
        {
            return;
        }
        actionBar = getSherlockActionBar();
        addItemTabs(actionBar, position, ExtenderSpecificationFragment.class, ExtenderReviewsFragment.class,
                ExtenderPriceShoppingFragment.class, ExtenderSampleImagesFragment.class);
        actionBar.setTitle(extender.getBrand().getName() + " " + extender.getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The selected index is saved so that a recreated screen hands it to addItemTabs and
        // reopens the same tab.
        outState.putInt(CURRENT_SELECTED_TAB, actionBar.getSelectedNavigationIndex());
    }

    public Extender loadExtender()
    {
        // A found extender is kept, and a failed lookup leaves null, so a later call tries the
        // lookup again.
        if (extender == null)
        {
            Intent intent = getIntent();
            if (intent.getExtras() != null)
            {
                // An intent without EXTENDER_EXTRA gives 0 from getLong, so id 0 is looked up.
                extender = Extender.find_by_id(ExtenderActivity.this, intent.getExtras().getLong(EXTENDER_EXTRA));
            }
            if (extender == null)
            {
                // finish does not stop this method; null is still returned, and that makes
                // onCreate return before it builds any tabs.
                finish();
                Log.e(TAG, "Extender cannot be null");
            }
        }
        return extender;
    }
}
