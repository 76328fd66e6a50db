/*
 * Shows one lens, found by the long id in the launching intent under LENS_EXTRA, as four
 * action-bar tabs: specifications, reviews, price shopping and sample images. onCreate restores
 * the tab index that onSaveInstanceState saved, resolves the lens through loadLens, then builds
 * the tabs, sets the title and initializes AssociatesAPI. loadLens keeps the lens in a field, so
 * later calls return the same object without a second lookup. The ShoppingListener callbacks are
 * empty; setupAmazonAssociate registers the shared GlobalShoppingListener with the shopping
 * service instead.
 */
package home.ethan.lensguide;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.amazon.device.associates.AssociatesAPI;
import com.amazon.device.associates.PurchaseResponse;
import com.amazon.device.associates.ReceiptsResponse;
import com.amazon.device.associates.SearchByIdResponse;
import com.amazon.device.associates.SearchResponse;
import com.amazon.device.associates.ServiceStatusResponse;
import com.amazon.device.associates.ShoppingListener;

import home.ethan.lensguide.amazon.GlobalShoppingListener;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.fragments.LensPriceShoppingFragment;
import home.ethan.lensguide.fragments.LensReviewsFragment;
import home.ethan.lensguide.fragments.LensSampleImagesFragment;
import home.ethan.lensguide.fragments.LensSpecificationFragment;

public class LensActivity extends BaseActionActivity implements ShoppingListener
{
    /**
     * Intent extra key for the lens id. It is read with getLong, so extras that lack this key give
     * an id of 0.
     */
    public final static String LENS_EXTRA = "lens";

    private static final String TAG = "LensActivity";

    /**
     * Bundle key that carries the selected tab index across activity recreation.
     */
    private static final String CURRENT_SELECTED_TAB = "LensActivity.selectedTab";

    private ActionBar actionBar;

    private Lens lens;

    private GlobalShoppingListener globalListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fresh start uses the first tab; addTabs makes no explicit selection for 0.
        int position = 0;
        if (savedInstanceState != null)
        {
            position = savedInstanceState.getInt(CURRENT_SELECTED_TAB);
        }

        actionBar = getSherlockActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        loadLens();
        if (lens == null)
        {
            // loadLens has already finished the activity; no tabs, whose fragments need the lens
            return;
        }
        addTabs(position);
        // The title is the brand name and the lens name joined by one space.
        actionBar.setTitle(lens.getBrand().getName() + " " + lens.getName());

        // This is reached only when a lens was found, because of the early return above.
        AssociatesAPI.initialize(new AssociatesAPI.Config("YOUR_AMAZON_APP_KEY", this));
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the tab index so that a recreated activity, for example after rotation, reopens
        // the same tab.
        outState.putInt(CURRENT_SELECTED_TAB, actionBar.getSelectedNavigationIndex());
    }

    /**
     * Binds the singleton GlobalShoppingListener to this activity as its context and makes it the
     * shopping service's listener. Any exception from the config, the initialization or the
     * listener call is logged and not rethrown.
     */
    public void setupAmazonAssociate()
    {
        globalListener = GlobalShoppingListener.getInstance();
        globalListener.setContext(LensActivity.this);
        try
        {
            AssociatesAPI.Config config = new AssociatesAPI.Config("YOUR_AMAZON_APP_KEY", this);

            AssociatesAPI.initialize(config);
            AssociatesAPI.getShoppingService().setListener(globalListener);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error initializing AssociatesAPI: ", e);
        }
    }

    /**
     * Does the lookup only while the field is null and returns the cached lens after that. When
     * the intent has no extras, or find_by_id returns null, the activity is finished and null is
     * returned, so every caller must check for null.
     */
    public Lens loadLens()
    {
        if (lens == null)
        {
            Intent intent = getIntent();
            if (intent.getExtras() != null)
            {
                long id = intent.getExtras().getLong(LENS_EXTRA);
                lens = Lens.find_by_id(LensActivity.this, id);
            }
            if (lens == null)
            {
                // finish only schedules the close, so this method still returns and the caller has
                // to stop its own work.
                finish();
                Log.e(TAG, "Lens cannot be null");
            }
        }
        return lens;
    }

    /**
     * Adds the tabs in a fixed order: specifications 0, reviews 1, price shopping 2 and sample
     * images 3. A saved position refers to this order. Each listener is tagged with the tab's
     * localized label.
     */
    public void addTabs(int position)
    {
        ActionBar.Tab tab = actionBar.newTab().setText(R.string.tab_specifications).setTabListener(new TabListener<LensSpecificationFragment>(getString(R.string.tab_specifications), LensSpecificationFragment.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab().setText(R.string.tab_review).setTabListener(new TabListener<LensReviewsFragment>(getString(R.string.tab_review), LensReviewsFragment.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab().setText(R.string.tab_price_shopping).setTabListener(new TabListener<LensPriceShoppingFragment>(getString(R.string.tab_price_shopping), LensPriceShoppingFragment.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab().setText(R.string.tab_sample_images).setTabListener(new TabListener<LensSampleImagesFragment>(getString(R.string.tab_sample_images), LensSampleImagesFragment.class));
        actionBar.addTab(tab);

        // Adding the first tab in tab navigation mode already selects index 0, so only other
        // positions need an explicit selection.
        if (position != 0)
        {
            actionBar.setSelectedNavigationItem(position);
        }
    }

    /**
     * Empty, like the other shopping callbacks below: this activity handles no shopping event
     * itself.
     */
    @Override
    public void onServiceStatusResponse(ServiceStatusResponse serviceStatusResponse)
    {

    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse)
    {

    }

    @Override
    public void onReceiptsResponse(ReceiptsResponse receiptsResponse)
    {

    }

    @Override
    public void onSearchResponse(SearchResponse searchResponse)
    {

    }

    @Override
    public void onSearchByIdResponse(SearchByIdResponse searchByIdResponse)
    {

    }

}
