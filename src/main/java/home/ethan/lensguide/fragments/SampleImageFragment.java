/*
 * Shows a swipeable gallery of sample photos fetched from Flickr or 500px, with the site and a
 * keyword chosen by two spinners and the search tags supplied by a subclass. A search click sets
 * the tags and keyword on the shared FlickrPhotoApi, then callLoader starts or restarts a loader
 * whose id is the site code. That loader posts status messages back through a Messenger to
 * handleMessage, which toggles the loading, error and empty views. When a load returns photos, its
 * callback builds a new GalleryAdapter for the ViewPager and destroys the loader; an empty or null
 * result triggers one retry with getSimpleTags before the empty message is shown.
 */
package home.ethan.lensguide.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import home.ethan.lensguide.R;
import home.ethan.lensguide.api.FlickrPhotoApi;
import home.ethan.lensguide.beans.FlickrPhoto;
import home.ethan.lensguide.beans.Photo;
import home.ethan.lensguide.beans.S00PxPhoto;
import home.ethan.lensguide.cache.SuperImageLoader;
import home.ethan.lensguide.loader.FlickrPhotoLoader;
import home.ethan.lensguide.loader.S00PxPhotoLoader;
import home.ethan.lensguide.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the full tags, the simpler fallback tags and the filter dialog; the fragment
 * itself is the Handler.Callback behind every Messenger its loaders receive.
 */
public abstract class SampleImageFragment extends BaseFragment implements Handler.Callback {

    private static final String TAG = "SampleImagesFragment";

    public static final String FILTER_JSON = "filter_json";

    /**
     * Compared in instantiateItem against noImagesShown; adShown is set only on the call where the
     * count equals this value exactly.
     */
    private static final int IMAGES_BEFORE_SHOWING_AD = 10;

    /**
     * Item id given to the menu item in onCreateOptionsMenu and matched in onOptionsItemSelected;
     * the two uses must stay the same constant.
     */
    private static final int FILTER_MENU_ITEM = 83;

    private static final String FILTER_MENU_ITEM_NAME = "Filters";

    /**
     * These site codes double as loader ids. callLoader, getSite and the destroyLoader and
     * callLoader calls in the callbacks all rely on these values.
     */
    private static final int S00PXPHOTO = 2;

    private static final int FLICKRPHOTO = 1;

    private TextView emptyListMessage;

    private Spinner siteSpinner;

    private Spinner keywordsSpinner;

    private ImageView searchButton;

    private ImageView refreshButton;

    private GalleryAdapter galleryAdapter;

    private ViewPager gallery;

    private View loadingIndicator;

    private View errorIndicator;

    private TextView loadingText;

    /**
     * Set once the single fallback search with the simple tags has been issued, so a second empty
     * result shows the empty message instead of retrying again; cleared by each search click and
     * by any non-empty result.
     */
    private boolean retry = false;

    /**
     * Tags currently in effect; the 500px loader reads this field when it is created, so it must
     * be set before callLoader, while Flickr receives the tags through flickrPhotoApi.setTag.
     */
    private String searchTags = "";

    /**
     * The keyword chosen at the last search; "" for All.
     */
    private String keyword = "";

    protected FlickrPhotoApi flickrPhotoApi;

    /**
     * Counts pages instantiated by any gallery adapter, since the field belongs to the fragment
     * and survives adapter replacement; reset to 0 in onStop.
     */
    protected int noImagesShown = 0;

    private boolean adShown = false;

    /**
     * Bundle key for the Flickr search type; onCreateLoader and the Flickr retry use the literal
     * "searchType", so this value and those literals must match or getInt falls back to 0.
     */
    final String SEARCH_TYPE = "searchType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the action bar does not call onCreateOptionsMenu, and the filter item would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The page count starts over each time the fragment is stopped and restarted.
        noImagesShown = 0;
    }

    @Override
    public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        com.actionbarsherlock.view.MenuItem filter = menu.add(Menu.NONE, FILTER_MENU_ITEM, Menu.NONE, FILTER_MENU_ITEM_NAME);
        filter.setIcon(R.drawable.ic_action_filter);
        filter.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            case FILTER_MENU_ITEM:
                // Anything the subclass dialog throws is logged, and the selection still falls
                // through to the superclass.
                try {
                    showFilterDialog();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.sample_images_gallery, container, false);
        // array to store Photo records

        galleryAdapter = new GalleryAdapter(new ArrayList<Photo>());
        // The empty adapter above is never attached; the pager stays hidden until an
        // onLoadFinished with photos gives it a fresh adapter.
        gallery = (ViewPager) rootView.findViewById(
                R.id.sample_images_gallery);
        gallery.setVisibility(View.GONE);
        loadingIndicator = rootView.findViewById(R.id.loadingpagination_loading);
        errorIndicator = rootView.findViewById(R.id.loadingpagination_error);
        refreshButton = (ImageView) rootView
                .findViewById(R.id.loadingpagination_error_refresh_btn);
        emptyListMessage = (TextView) rootView
                .findViewById(R.id.empty_message);
        loadingText = (TextView) rootView
                .findViewById(R.id.loading_text_msg);

        // getSite compares the selected text with "Flickr", so renaming that entry changes which
        // site code is returned.
        List<CharSequence> siteList = new ArrayList<>();
        siteList.add("Flickr");
        siteList.add("500px");

        // Position 0, "All", becomes an empty keyword in the search click handler; every other
        // entry's text is passed on as is, e.g. "Black & White".
        List<CharSequence> keywordsList = new ArrayList<>();
        keywordsList.add("All");
        keywordsList.add("Landscape");
        keywordsList.add("Portrait");
        keywordsList.add("Street");
        keywordsList.add("Sport");
        keywordsList.add("Macro");
        keywordsList.add("Event");
        keywordsList.add("Journalism");
        keywordsList.add("Bokeh");
        keywordsList.add("HDR");
        keywordsList.add("Wedding");
        keywordsList.add("Travel");
        keywordsList.add("Animal");
        keywordsList.add("Black & White");
        keywordsList.add("Wildlife");
        keywordsList.add("Bird");
        keywordsList.add("Nightscape");
        keywordsList.add("People");

        int layoutResource = R.layout.spinner_item;

        // Both spinners share this layout choice, which depends on the platform level.
        if (!Utils.isAboveHoneyComb())
            layoutResource = R.layout.simple_spinner_item;


        siteSpinner = (Spinner) rootView.findViewById(R.id.site_spinner);
        ArrayAdapter<CharSequence> dataAdapter = new ArrayAdapter<>(getActivity(), layoutResource, siteList);
        siteSpinner.setAdapter(dataAdapter);

        keywordsSpinner = (Spinner) rootView.findViewById(R.id.keyword_spinner);
        ArrayAdapter<CharSequence> keywordDataAdapter = new ArrayAdapter<>(getActivity(), layoutResource, keywordsList);
        keywordsSpinner.setAdapter(keywordDataAdapter);

        searchButton = (ImageView) rootView.findViewById(R.id.item_search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each search starts from the full tags, with its one fallback unused.
                retry = false;
                // Tags are re-read from the subclass at each click so filter changes made since
                // the last search take effect.
                searchTags = getSearchTags();
                flickrPhotoApi.setTag(searchTags);
                keyword = keywordsSpinner.getSelectedItemPosition() == 0 ? "" : keywordsSpinner.getSelectedItem().toString();
                flickrPhotoApi.setKeyword(keyword);
                switch (getSite()) {
                    case FLICKRPHOTO:
                        // Only Flickr is given a search type, the tag search; the 500px loader
                        // gets no args and reads searchTags and keyword directly.
                        Bundle flickrArgs = new Bundle();
                        flickrArgs.putInt(SEARCH_TYPE, FlickrPhotoApi.SEARCH_TAGS);
                        callLoader(getSite(), false, flickrArgs);
                        break;

                    case S00PXPHOTO:
                        callLoader(getSite(), false);
                        break;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        searchTags = getSearchTags();
        // Created once here and then changed in place by setTag and setKeyword for each search and
        // retry, so a search must not run before this method.
        flickrPhotoApi = new FlickrPhotoApi(getActivity(), searchTags, 0);
    }

    /**
     * The bundle argument is optional; with none, an empty Bundle is passed. A loader that still
     * exists under the id is restarted so the new args and a fresh callback apply; otherwise
     * initLoader creates it.
     */
    private void callLoader(int type, boolean forceLoad, Bundle... args) {
        Bundle data = new Bundle();
        if (args.length > 0) data = args[0];

        LoaderManager manager = getLoaderManager();
        switch (type) {
            case FLICKRPHOTO:
                // After a successful load the callback destroys the loader, so getLoader returns
                // null and the next search goes through initLoader.
                Loader<Object> flickrSampleLoader = manager.getLoader(type);
                if (flickrSampleLoader != null) {
                    manager.restartLoader(type, data, new FlickrPhotoLoaderCallback());
                } else {
                    manager.initLoader(type, data, new FlickrPhotoLoaderCallback());
                }
                break;

            case S00PXPHOTO:
                Loader<Object> s00pxSampleLoader = manager.getLoader(type);
                if (s00pxSampleLoader != null)
                    manager.restartLoader(type, data, new S500pxPhotoLoaderCallback());
                else
                    manager.initLoader(type, data, new S500pxPhotoLoaderCallback());
                break;
        }
    }

    /**
     * Any selection other than "Flickr" counts as 500px; e.g. "500px" returns S00PXPHOTO.
     */
    public int getSite() {
        String site = siteSpinner.getSelectedItem().toString();
        return (site.equals("Flickr")) ? FLICKRPHOTO : S00PXPHOTO;
    }

    private class FlickrPhotoLoaderCallback implements LoaderManager.LoaderCallbacks<List<FlickrPhoto>> {

        @Override
        public Loader<List<FlickrPhoto>> onCreateLoader(
                int id, Bundle args) {
            // A bundle without this key, such as the empty one callLoader builds when given no
            // args, yields 0 from getInt.
            int searchType = args.getInt("searchType");
            if (loadingText != null)
                loadingText.setText(getActivity().getString(R.string.sample_image_loading_flickr_text));

            // Each loader gets its own Messenger around a new Handler bound to this fragment, so
            // its status messages are delivered to handleMessage.
            return new FlickrPhotoLoader(getActivity(), flickrPhotoApi, new Messenger(new Handler(SampleImageFragment.this)), searchType);
        }

        @Override
        public void onLoadFinished(Loader<List<FlickrPhoto>> loader,
                                   List<FlickrPhoto> photoList) {
            // Three outcomes: photos replace the adapter and the loader is destroyed; the first
            // empty or null result retries; a second one shows the empty message.
            if ((photoList != null && !photoList.isEmpty())) {
                galleryAdapter = new GalleryAdapter(photoList);

                gallery.setAdapter(galleryAdapter);
                gallery.setCurrentItem(0);
                gallery.setVisibility(View.VISIBLE);
                getLoaderManager().destroyLoader(FLICKRPHOTO);
                retry = false;
            } else if ((photoList == null || photoList.isEmpty()) && !retry) {
                // retry once with the simpler tags
                retry = true;
                // The fallback switches Flickr from tag search to free-text search with the
                // simpler tags. For example, a click searches the full tags with SEARCH_TAGS; an
                // empty result sets retry and restarts with getSimpleTags and SEARCH_FREE_TEXT; a
                // second empty result lands in the else branch.
                searchTags = getSimpleTags();
                flickrPhotoApi.setTag(searchTags);
                Bundle newArgs = new Bundle();
                newArgs.putInt("searchType", FlickrPhotoApi.SEARCH_FREE_TEXT);
                // The Flickr loader still exists here, so callLoader restarts it with the new args.
                callLoader(FLICKRPHOTO, false, newArgs);
            } else {
                // Only the indicators and the empty message change here; the gallery keeps
                // whatever visibility it already had.
                errorIndicator.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
                emptyListMessage.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onLoaderReset(Loader<List<FlickrPhoto>> loader) {
        }

    }

    private class S500pxPhotoLoaderCallback implements LoaderManager.LoaderCallbacks<List<S00PxPhoto>> {

        @Override
        public Loader<List<S00PxPhoto>> onCreateLoader(
                int id, Bundle args) {
            if (loadingText != null)
                loadingText.setText(getActivity().getString(R.string.sample_image_loading_500px_text));

            // Tags and keyword are passed as values, so this loader sees searchTags and keyword as
            // they stand when it is created; the retry below sets searchTags first for that
            // reason.
            return new S00PxPhotoLoader(getActivity(), searchTags, keyword, new Messenger(new Handler(SampleImageFragment.this)), 0);
        }

        @Override
        public void onLoadFinished(Loader<List<S00PxPhoto>> loader,
                                   List<S00PxPhoto> photoList) {
            if ((photoList != null && !photoList.isEmpty())) {
                galleryAdapter = new GalleryAdapter(photoList);

                gallery.setAdapter(galleryAdapter);
                gallery.setCurrentItem(0);
                gallery.setVisibility(View.VISIBLE);
                getLoaderManager().destroyLoader(S00PXPHOTO);
                retry = false;
            } else if ((photoList == null || photoList.isEmpty()) && !retry) {
                // retry once with the simpler tags
                retry = true;
                // The 500px retry swaps only the tags; the keyword is kept and no args are passed.
                searchTags = getSimpleTags();
                // The loader still exists at this point, so callLoader restarts it and
                // onCreateLoader reads the new searchTags.
                callLoader(S00PXPHOTO, false);
            } else {
                errorIndicator.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
                emptyListMessage.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onLoaderReset(Loader<List<S00PxPhoto>> loader) {
        }

    }

    // loader status messages sent through the Messenger
    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive while the fragment has no activity are ignored and reported as
        // unhandled by returning false.
        Activity activity = getActivity();
        boolean result = false;
        if (activity != null) {
            // Code 2 shows loading and hides the error, empty message and gallery; 1 hides both
            // indicators; 3 swaps loading for error; 4 hides both and shows the empty message. Any
            // other code returns false.
            switch (msg.what) {
                case 2:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    emptyListMessage.setVisibility(View.GONE);
                    gallery.setVisibility(View.GONE);
                    result = true;
                    break;

                case 1:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    result = true;
                    break;

                case 3:
                    loadingIndicator.setVisibility(View.GONE);
                    errorIndicator.setVisibility(View.VISIBLE);
                    result = true;
                    break;

                case 4:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    emptyListMessage.setVisibility(View.VISIBLE);
                    result = true;
                    break;

                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Pages are built on demand from the photo list, which the constructor keeps as the same
     * reference the loader callback passed in.
     */
    private class GalleryAdapter extends PagerAdapter {

        private List<? extends Photo> photos;

        public GalleryAdapter(List<? extends Photo> photos) {
            this.photos = photos;
        }


        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            // Each page is a new ImageView; SuperImageLoader is handed the photo URL and this view
            // to fill, and the view is added to the pager straight away.
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER);

            Photo photo = photos.get(position);
            SuperImageLoader.getInstance(getActivity()).loadImage(photo.getPhotoUrl(), image, R.drawable.ic_picture_holder, ImageView.ScaleType.FIT_CENTER, 86400);

            ((ViewPager) collection).addView(image, 0);

            // Counted per instantiation, so swiping back to a page the pager had destroyed counts
            // it again.
            noImagesShown++;
            // Because of ==, the flag is set only on the call where the count hits the threshold
            // exactly; after onStop resets the count it can hit it again.
            if (noImagesShown == IMAGES_BEFORE_SHOWING_AD && !adShown) adShown = true;
            return image;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }


        /**
         * Returning null means the pager saves no adapter state.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Read in onActivityCreated and again at each search.
     */
    protected abstract String getSearchTags();

    /**
     * Fallback tags for the single retry after an empty result, used for either site.
     */
    protected abstract String getSimpleTags();

    /**
     * Called from the filter menu item; anything it throws is logged in onOptionsItemSelected.
     */
    protected abstract void showFilterDialog();
}
