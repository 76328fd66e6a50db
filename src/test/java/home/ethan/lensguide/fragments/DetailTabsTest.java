/*
 * Drives the detail screens for lens, camera, flash and extender through their tabs, as a user
 * would. open builds the activity from an intent carrying the item id. tab selects an action bar
 * tab and returns the view of the fragment tagged with that tab's title. Lists fill from loaders
 * on background threads, so the tests poll with waitUntil and waitForRows, which idle the main
 * looper between short sleeps. A network failure is produced by setting the http and https proxy
 * port properties to 1 and restoring them afterwards. A fresh process is imitated by clearing the
 * static context of AssociatesAPI.
 */
package home.ethan.lensguide.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.amazon.device.associates.AssociatesAPI;

import home.ethan.lensguide.CameraActivity;
import home.ethan.lensguide.ExtenderActivity;
import home.ethan.lensguide.FlashActivity;
import home.ethan.lensguide.LensActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.SampleImageFullViewActivity;
import home.ethan.lensguide.WebViewActivity;
import home.ethan.lensguide.YoutubePlayerActivity;
import home.ethan.lensguide.adapters.ImageFullPagerAdapter;
import home.ethan.lensguide.beans.GearItem;
import home.ethan.lensguide.beans.Photo;
import home.ethan.lensguide.beans.WishListItem;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The tabs of a detail screen, used as the app uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTabsTest
{
    @Before
    public void startWeb() throws Exception
    {
        // Started before every test, as the sample photo tab loads over the web; the proxy test
        // below makes that load fail.
        WebStandInSupport.start();
    }

    @Test
    public void aReviewOpensTheWebPageOrTheVideo()
    {
        LensActivity activity = open(LensActivity.class, "lens", 1);
        // On the lens screen, tab 1 is the reviews list. Its first row is a web review and its
        // second a video, so each click starts a different activity.
        AdapterView<?> reviews = (AdapterView<?>) tab(activity, 1, R.string.tab_review).findViewById(R.id.review_list);

        // performItemClick with a null view still reaches the list's item click listener with the
        // given position and id.
        reviews.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://reviews.catalog-data.example/review/1.html", next.getStringExtra("url"));

        reviews.performItemClick(null, 1, 1);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Vq3xT8sLm2E", next.getStringExtra("video_id"));
    }

    @Test
    public void aSamplePhotoOpensFullSizeAmongTheOthers() throws Exception
    {
        LensActivity activity = open(LensActivity.class, "lens", 1);
        View samples = tab(activity, 3, R.string.tab_sample_images);
        AdapterView<?> grid = (AdapterView<?>) samples.findViewById(R.id.sample_images_view);
        // No photo carries the lens's full tag, so the grid falls back to "Canon 50mm".
        assertEquals(3, waitForRows(grid));

        // A site chosen without a search leaves the shown photos to the tap.
        ((Spinner) samples.findViewById(R.id.site_spinner)).setSelection(1);
        // Position 1 is passed on, and the intent carries the whole photo list, so the viewer can
        // page through all three.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, next.getIntExtra(SampleImageFullViewActivity.PHOTO_POSITION, -1));
        // setup takes the viewer through create, start and resume, so its pager adapter is built
        // from the intent's photos before the checks.
        ActivityController<SampleImageFullViewActivity> controller = Robolectric.buildActivity(SampleImageFullViewActivity.class, next).setup();
        SampleImageFullViewActivity viewer = controller.get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_full_viewpager);
        assertTrue(pager.getAdapter() instanceof ImageFullPagerAdapter);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Share sends the shown photo's link through a chooser.
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        viewer.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.share_image));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The photo at index 1 of the list handed to the viewer is the one on screen, so its link
        // is the text expected in the share intent.
        Photo shown = (Photo) next.getParcelableArrayListExtra(SampleImageFullViewActivity.PHOTOS).get(1);
        assertEquals(shown.getPhotoUrl(), share.getStringExtra(Intent.EXTRA_TEXT));

        // A photo swiped to stays shown when the user leaves briefly and comes back.
        pager.setCurrentItem(2);
        // The screen goes through stop and restart without being recreated, and the pager's
        // position must survive that onStop and onStart work.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void eachSampleSearchStartsFromTheFullTagsWithItsOwnFallback() throws Exception
    {
        LensActivity activity = open(LensActivity.class, "lens", 1);
        View samples = tab(activity, 3, R.string.tab_sample_images);
        // The fragment is kept so the test can watch its loader 1; the tests take that loader
        // being gone as the search having finished.
        SampleImageListFragment fragment = (SampleImageListFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.tab_sample_images));
        AdapterView<?> grid = (AdapterView<?>) samples.findViewById(R.id.sample_images_view);
        assertEquals(3, waitForRows(grid));
        // No Canon 50mm photo is a landscape, so this search and its fallback find nothing.
        search(samples, "Landscape");
        // waitUntil does not fail on timeout; the count check after it does.
        waitUntil(() -> fragment.getLoaderManager().getLoader(1) == null);
        assertEquals(0, grid.getCount());

        search(samples, "Portrait");
        // Checked right after the click: the new search starts again from the lens's full tags,
        // not from the fallback the last search ended on.
        assertEquals("Canon EF 50mm f/1.8 STM", fragment.flickrPhotoApi.getTag());
        // The full tags find nothing, so the one row comes from the fallback.
        assertEquals(1, waitForRows(grid));
    }

    private static void search(View samples, String keyword)
    {
        Spinner keywords = (Spinner) samples.findViewById(R.id.keyword_spinner);
        // The position is looked up through the spinner's adapter, so callers name the keyword
        // rather than its index.
        keywords.setSelection(((ArrayAdapter<CharSequence>) keywords.getAdapter()).getPosition(keyword));
        samples.findViewById(R.id.item_search_btn).performClick();
    }

    @Test
    public void theSampleTabLoadsAgainThroughItsRefreshButtonOnceTheWebIsBack() throws Exception
    {
        // The current proxy port is saved, then set to 1 so every load of the sample tab fails
        // while the screen opens.
        String port = System.getProperty("http.proxyPort");
        View samples;
        AdapterView<?> grid;
        Fragment fragment;
        setProxyPort("1");
        try
        {
            LensActivity activity = open(LensActivity.class, "lens", 1);
            samples = tab(activity, 3, R.string.tab_sample_images);
            fragment = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.tab_sample_images));
            // Waits until the failed load's loader is gone before checking that the grid is empty
            // and the error view is shown.
            waitUntil(() -> fragment.getLoaderManager().getLoader(1) == null);
            grid = (AdapterView<?>) samples.findViewById(R.id.sample_images_view);
            assertEquals(0, grid.getCount());
            assertEquals(View.VISIBLE, samples.findViewById(R.id.loadingpagination_error).getVisibility());
        }
        finally
        {
            // The web comes back, also for the later tests of this JVM.
            setProxyPort(port);
        }
        // The refresh button starts the load again; with the port restored it fills the usual
        // three rows.
        samples.findViewById(R.id.loadingpagination_error_refresh_btn).performClick();
        assertEquals(3, waitForRows(grid));

        // A refresh after a failed search keeps its keyword.
        setProxyPort("1");
        try
        {
            // The Portrait search fails, yet it must be remembered: the refresh below gives the
            // one Portrait row, not the three default ones.
            search(samples, "Portrait");
            waitUntil(() -> fragment.getLoaderManager().getLoader(1) == null);
        }
        finally
        {
            setProxyPort(port);
        }
        samples.findViewById(R.id.loadingpagination_error_refresh_btn).performClick();
        assertEquals(1, waitForRows(grid));
    }

    @Test
    public void aPriceOpensItsProductPageOnACameraScreenInAFreshProcess() throws Exception
    {
        // A new process has no Associates API set up before a detail screen sets it up.
        Field context = AssociatesAPI.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        CameraActivity activity = open(CameraActivity.class, "camera", 2);
        AdapterView<?> products = (AdapterView<?>) tab(activity, 2, R.string.tab_price_shopping).findViewById(R.id.product_list);
        // On camera 2, tab 2 is the price list, and one product is expected.
        assertEquals(1, waitForRows(products));

        // The click must open the product's page in a view intent, even though the API had no
        // context until this screen opened.
        products.performItemClick(null, 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.amazon.com/dp/B0CAMEOS6D", page.getDataString());
    }

    @Test
    public void thePriceListFillsWhenTheScreenTurnsDuringItsLoad() throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("camera", 2L);
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        screen.get().getSupportActionBar().setSelectedNavigationItem(2);
        screen.get().getSupportFragmentManager().executePendingTransactions();
        // recreate destroys and rebuilds the activity while the price load may still be running.
        // The rebuilt fragment, found again by its tag, must still end up with the row.
        screen.recreate();
        View prices = screen.get().getSupportFragmentManager().findFragmentByTag(screen.get().getString(R.string.tab_price_shopping)).getView();
        assertEquals(1, waitForRows((AdapterView<?>) prices.findViewById(R.id.product_list)));
    }

    /**
     * Returns the count once it is above zero, or the count after the wait if it never is.
     */
    private static int waitForRows(AdapterView<?> list) throws InterruptedException
    {
        waitUntil(() -> list.getCount() > 0);
        return list.getCount();
    }

    /** The loaders work on background threads and deliver on the main looper. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException
    {
        // Runs at most 200 rounds of 25 ms, about 5 seconds, and returns quietly on timeout,
        // leaving the caller's assertion to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void setProxyPort(String port)
    {
        // Both schemes get the same port, so http and https loads fail or succeed together.
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyPort", port);
    }

    @Test
    public void theSpecificationButtonsAddToAndRemoveFromMyGearAndTheWishList()
    {
        LensActivity activity = open(LensActivity.class, "lens", 1);
        View specification = tab(activity, 0, R.string.tab_specifications);
        Button gear = (Button) specification.findViewById(R.id.gear_list_button);
        Button wish = (Button) specification.findViewById(R.id.wish_list_button);

        // The first click adds the lens and turns the button label to its remove text, and the
        // stored item confirms the add.
        gear.performClick();
        assertEquals(activity.getString(R.string.remove_from_gears), gear.getText().toString());
        assertNotNull(GearItem.find_by_lens_id(activity, 1));
        wish.performClick();
        assertEquals(activity.getString(R.string.remove_from_wish_list), wish.getText().toString());
        assertNotNull(WishListItem.find_by_lens_id(activity, 1));

        // Reopened, the screen knows the lens is saved; the buttons then remove it.
        activity = open(LensActivity.class, "lens", 1);
        specification = tab(activity, 0, R.string.tab_specifications);
        gear = (Button) specification.findViewById(R.id.gear_list_button);
        wish = (Button) specification.findViewById(R.id.wish_list_button);
        gear.performClick();
        wish.performClick();
        assertEquals(activity.getString(R.string.add_to_gears), gear.getText().toString());
        assertEquals(activity.getString(R.string.add_to_wish_list), wish.getText().toString());
        assertNull(GearItem.find_by_lens_id(activity, 1));
        assertNull(WishListItem.find_by_lens_id(activity, 1));

        // The other screens save their own kind of item. When it is removed elsewhere meanwhile,
        // the remove buttons still turn back to add.
        SherlockFragmentActivity camera = click(open(CameraActivity.class, "camera", 2));
        assertEquals(1, GearItem.find_by_camera_id(activity, 2).delete(activity));
        assertEquals(1, WishListItem.find_by_camera_id(activity, 2).delete(activity));
        // Clicking remove for an item that is already gone must still return both buttons to their
        // add texts.
        assertOffersAdd(click(camera));
        SherlockFragmentActivity flash = click(open(FlashActivity.class, "flash", 3));
        assertEquals(1, GearItem.find_by_flash_id(activity, 3).delete(activity));
        assertEquals(1, WishListItem.find_by_flash_id(activity, 3).delete(activity));
        assertOffersAdd(click(flash));
        SherlockFragmentActivity extender = click(open(ExtenderActivity.class, "extender", 4));
        assertEquals(1, GearItem.find_by_extender_id(activity, 4).delete(activity));
        assertEquals(1, WishListItem.find_by_extender_id(activity, 4).delete(activity));
        assertOffersAdd(click(extender));
    }

    /**
     * Clicks both specification buttons once and returns the activity so calls can be chained.
     */
    private static SherlockFragmentActivity click(SherlockFragmentActivity activity)
    {
        View specification = tab(activity, 0, R.string.tab_specifications);
        specification.findViewById(R.id.gear_list_button).performClick();
        specification.findViewById(R.id.wish_list_button).performClick();
        return activity;
    }

    private static void assertOffersAdd(SherlockFragmentActivity activity)
    {
        View specification = tab(activity, 0, R.string.tab_specifications);
        assertEquals(activity.getString(R.string.add_to_gears), ((Button) specification.findViewById(R.id.gear_list_button)).getText().toString());
        assertEquals(activity.getString(R.string.add_to_wish_list), ((Button) specification.findViewById(R.id.wish_list_button)).getText().toString());
    }

    /**
     * Builds the screen with the item id under the given extra name, then idles the main looper so
     * work the screen posted during setup has run.
     */
    private static <T extends SherlockFragmentActivity> T open(Class<T> screen, String extra, long id)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, id);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Selects the tab, idles the looper and runs pending fragment transactions so the fragment is
     * attached. It then finds the fragment by the tab title string, which serves as its tag.
     */
    private static View tab(SherlockFragmentActivity activity, int index, int tag)
    {
        activity.getSupportActionBar().setSelectedNavigationItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag(activity.getString(tag)).getView();
    }
}
