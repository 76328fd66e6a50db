/*
 * Shows the user's wish list of cameras, lenses, flashes and extenders, and lets the user open,
 * add and remove entries through the hooks of the inherited bookmark screen. onCreate styles the
 * action bar and wires the views, and each onResume restarts or creates loader 0. The ItemLoader
 * reports loading states through a Messenger back to handleMessage, which toggles the loading,
 * error and empty indicators, while onLoadFinished refills the adapter. Clicks, the per-type
 * lists, getItem and removeItem index into wishList, the list handed to the adapter. saveItem and
 * removeItem persist through WishListItem and log an analytics event named after the item type.
 */
package home.ethan.lensguide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import home.ethan.lensguide.adapters.ItemAdapter;
import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.beans.Extender;
import home.ethan.lensguide.beans.Flash;
import home.ethan.lensguide.beans.Item;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.beans.WishListItem;
import home.ethan.lensguide.loader.ItemLoader;

import java.util.ArrayList;
import java.util.List;

public class WishListActivity extends BookmarkActivity implements LoaderManager.LoaderCallbacks<List<Item>>,
        Handler.Callback, AdapterView.OnItemClickListener {

    private static final String TAG = "WishListActivity";
    /**
     * Fallback action bar title, and the fixed tab name returned by getSelectedTab.
     */
    private static final String TITLE = "Wish List";
    private ItemAdapter adapter;
    /**
     * Backing list given to the adapter; positions from clicks and context actions are used as
     * indexes into it.
     */
    private List<Item> wishList = new ArrayList<Item>();
    private AdapterView<ItemAdapter> adapterView;
    private View loadingIndicator;
    private View errorIndicator;
    private ImageView refreshButton;
    private TextView emptyListMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSherlockActionBar();
        createView();
        // Logged once per creation of the activity, not on each resume.
        sendAnalyticsEvent("main/wish_list");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, with hardRefresh false, so entries added or removed on other
        // screens appear on return.
        callLoader(0, false, null);
    }

    @Override
    protected ActionBar getSherlockActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.digireview_header_bg));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        String title = getString(R.string.wish_list_title);
        // Falls back to the constant if the resource lookup yields null.
        if (title == null) {
            title = TITLE;
        }
        actionBar.setTitle(title);
        return actionBar;
    }

    @Override
    public String getSelectedTab() {
        return TITLE;
    }


    /**
     * Setup subviews
     */
    public void createView() {
        // Unchecked cast: the layout's bookmark_list view must be an AdapterView; registering it
        // for a context menu lets long presses open item actions.
        adapterView = (AdapterView<ItemAdapter>) findViewById(R.id.bookmark_list);

        registerForContextMenu(adapterView);
        adapter = new ItemAdapter(this, wishList);
        adapterView.setVerticalFadingEdgeEnabled(true);
        adapterView.setAdapter(adapter);
        adapterView.setOnItemClickListener(this);

        loadingIndicator = findViewById(R.id.loadingpagination_loading);
        errorIndicator = findViewById(R.id.loadingpagination_error);

        refreshButton = (ImageView) findViewById(R.id.loadingpagination_error_refresh_btn);
        // The refresh button sits inside the error indicator and reloads through refreshPage.
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                refreshPage();
            }
        });

        emptyListMessage = (TextView) findViewById(R.id.empty_message);
        // The shared empty-list string is formatted with this screen's list name.
        emptyListMessage.setText(getString(R.string.empty_bookmark_list, "wish list"));
    }


    @Override
    protected void refreshPage() {
        // Refresh from the error view asks for a hard reload of the same loader 0.
        callLoader(0, true, null);
    }

    /**
     * @param loaderId
     *            The id of the Loader to be called
     * @param query
     *            The arguments passed to the Loader
     */
    private void callLoader(int loaderId, boolean hardRefresh, Bundle query) {
        LoaderManager loaderManager = getSupportLoaderManager();

        // getLoader returns null before the first initLoader; afterwards restartLoader discards
        // the old loader and its data so a fresh load always runs, whereas initLoader on its own
        // would reuse existing results.
        Loader<List<Item>> loader = loaderManager.getLoader(loaderId);

        // Restart an existing loader, otherwise create it
        if (loader != null) {
            loaderManager.restartLoader(loaderId, query, this);
        } else {
            loaderManager.initLoader(loaderId, query, this);
        }
    }

    /**
     * Loading state messages sent by {@link ItemLoader}
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Codes act as follows: 1 hides both indicators, 2 shows loading and hides the empty
        // message, 3 replaces loading with the error view, and 4 shows only the empty message; any
        // other code returns false to mark the message unhandled.
        boolean state = true;
        switch (msg.what) {
        case 1:
            errorIndicator.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
            break;
        case 2:
            errorIndicator.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.VISIBLE);
            emptyListMessage.setVisibility(View.GONE);
            break;
        case 3:
            loadingIndicator.setVisibility(View.GONE);
            errorIndicator.setVisibility(View.VISIBLE);
            break;
        case 4:
            errorIndicator.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
            emptyListMessage.setVisibility(View.VISIBLE);
            break;
        default:
            state = false;
        }
        return state;
    }

    @Override
    public Loader<List<Item>> onCreateLoader(int id, Bundle bundle) {
        // The Handler uses this activity as its callback, so messages the loader sends through the
        // Messenger arrive in handleMessage on the thread that created it; the id and bundle are
        // ignored.
        return new ItemLoader(this, new Messenger(new Handler(this)), 2);
    }

    @Override
    public void onLoadFinished(Loader<List<Item>> loader, List<Item> data) {
        // A null result leaves the rows already shown untouched.
        if (data != null) {
            // Auto-notify is off during clear and add so the list redraws once, at the final
            // notifyDataSetChanged, rather than after every change.
            adapter.setNotifyOnChange(false);
            adapter.clear();

            for (Item item : data) {
                adapter.add(item);
            }

            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoaderReset(Loader<List<Item>> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each item type passes its id under its own extra key and opens its own detail activity.
        Intent intent = new Intent();
        Item item = wishList.get(position);
        if (item.isCamera()) {
            intent.putExtra("camera", item.getId());
            intent.setClass(this, CameraActivity.class);
        } else if (item.isLens()) {
            intent.putExtra("lens", item.getId());
            intent.setClass(this, LensActivity.class);
        } else if (item.isFlash()) {
            intent.putExtra("flash", item.getId());
            intent.setClass(this, FlashActivity.class);
        } else if (item.isExtender()) {
            intent.putExtra("extender", item.getId());
            intent.setClass(this, ExtenderActivity.class);
        }
        sendAnalyticsEvent("main/mygear/click");
        startActivity(intent);
    }

    @Override
    protected List<Camera> getExistingCameraList() {
        // Picks items by type check and casts them; flashes and extenders appear in neither this
        // list nor the lens list.
        List<Camera> result = new ArrayList<Camera>();
        for (Item item : wishList) {
            if (item.isCamera()) {
                result.add((Camera) item);
            }
        }
        return result;
    }

    @Override
    protected List<Lens> getExistingLensList() {
        List<Lens> result = new ArrayList<Lens>();
        for (Item item : wishList) {
            if (item.isLens()) {
                result.add((Lens) item);
            }
        }
        return result;
    }

    @Override
    protected void removeItem(int index) {
        Item item = wishList.get(index);
        // When no stored wish-list entry matches the item, nothing is deleted and no event is
        // logged.
        WishListItem wishListItem = WishListItem.find_by_item_id(this, wishList.get(index));
        if (wishListItem != null) {
            wishListItem.delete(this);
            if (item.isCamera()) {
                // The event parameter key names the item type and its value is the item's name;
                // the same pattern holds for the other three types.
                FlurryAnalytics.logEvent(FlurryEvent.createEvent(this, "main/wish_list/remove").addParameters("camera", item.getName()));
            } else if (item.isLens()) {
                FlurryAnalytics.logEvent(FlurryEvent.createEvent(this, "main/wish_list/remove").addParameters("lens", item.getName()));
            } else if (item.isFlash()) {
                FlurryAnalytics.logEvent(FlurryEvent.createEvent(this, "main/wish_list/remove").addParameters("flash", item.getName()));
            } else if (item.isExtender()) {
                FlurryAnalytics.logEvent(FlurryEvent.createEvent(this, "main/wish_list/remove").addParameters("extender", item.getName()));
            }
        }
    }

    @Override
    protected Item getItem(int position) {
        // position indexes wishList directly, so a value outside its bounds throws
        // IndexOutOfBoundsException.
        return wishList.get(position);
    }

    @Override
    protected void saveItem(Item item) {
        // Each type has its own WishListItem constructor, followed by a save and an "add" event;
        // an item of none of these four types is neither saved nor logged.
        if (item.isCamera()) {
            WishListItem wishListItem = new WishListItem((Camera) item);
            wishListItem.save(this);
            FlurryAnalytics.logEvent(FlurryEvent.createEvent(this, "main/wish_list/add").addParameters("camera", item.getName()));
        } else if (item.isLens()) {
            WishListItem wishListItem = new WishListItem((Lens) item);
            wishListItem.save(this);
            FlurryAnalytics.logEvent(FlurryEvent.createEvent(this, "main/wish_list/add").addParameters("lens", item.getName()));
        } else if (item.isFlash()) {
            WishListItem wishListItem = new WishListItem((Flash) item);
            wishListItem.save(this);
            FlurryAnalytics.logEvent(FlurryEvent.createEvent(this, "main/wish_list/add").addParameters("flash", item.getName()));
        } else if (item.isExtender()) {
            WishListItem wishListItem = new WishListItem((Extender) item);
            wishListItem.save(this);
            FlurryAnalytics.logEvent(FlurryEvent.createEvent(this, "main/wish_list/add").addParameters("extender", item.getName()));
        }
    }

}
