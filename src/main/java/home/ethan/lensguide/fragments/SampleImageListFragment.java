/*
 * Shows a grid of sample photo thumbnails fetched page by page from Flickr or 500px, picked with a
 * site spinner and a keyword spinner, while subclasses supply the search tags through
 * getSearchTags and getSimpleTags. Each fetch runs through a LoaderManager loader keyed by the
 * site code. The loader callbacks append results to the grid adapter and to a per-site photo list,
 * advance that site's page, and fall back once to the simple tags when a fetch comes back empty.
 * Loaders report status through a Messenger to handleMessage, which toggles the loading, error and
 * empty views.
 */
package home.ethan.lensguide.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.twotoasters.jazzylistview.JazzyGridView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.SampleImageFullViewActivity;
import home.ethan.lensguide.adapters.SampleImageItemAdapter;
import home.ethan.lensguide.api.FlickrPhotoApi;
import home.ethan.lensguide.beans.FlickrPhoto;
import home.ethan.lensguide.beans.Photo;
import home.ethan.lensguide.beans.S00PxPhoto;
import home.ethan.lensguide.loader.FlickrPhotoLoader;
import home.ethan.lensguide.loader.S00PxPhotoLoader;
import home.ethan.lensguide.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class SampleImageListFragment extends BaseFragment implements Handler.Callback {
    private static final String SITE_INSTANCE_STATE = "site";
    private static final String KEYWORD_INSTANCE_STATE = "keyword";
    private static final String TAG = SampleImageListFragment.class.getSimpleName();

    /**
     * Site codes, used as loader ids in callLoader and as the value onSaveInstanceState stores; 1
     * maps back to spinner index 0 (Flickr) and 2 to index 1 (500px).
     */
    private static final int FLICKRPHOTO = 1;
    private static final int S00PXPHOTO = 2;

    /**
     * Reset to zero in onStop and before a forced refresh; this class does not read it otherwise.
     */
    protected int noImagesShown = 0;
    private SampleImageItemAdapter imagesAdapter;
    private JazzyGridView listImagesView;
    private int noPerRow;
    /**
     * Every photo loaded for each site since its last search, in arrival order; the whole list
     * goes to the full-view activity on a click. Both lists are created in onActivityCreated, so
     * they are null before it runs.
     */
    private List<FlickrPhoto> flickrPhotoList;
    private List<S00PxPhoto> S00pxPhotoList;
    private Spinner siteSpinner, keywordsSpinner;
    private View loadingIndicator;
    private TextView loadingText;
    private View errorIndicator;
    private EndlessScrollListener scrollListener;
    private TextView emptyListMessage;
    private ImageView searchButton, refreshButton;
    private int perPage;
    private String currentSite;
    private String keyword;
    /**
     * Set once an empty result has triggered the simple-tag fallback, so a second empty result
     * only hides the loading indicator instead of retrying again; cleared by any non-empty result
     * and by a new search.
     */
    private boolean retry = false;
    /**
     * Tags of the current search; replaced by getSimpleTags after a fallback and kept for later
     * pages until the next search resets it. The 500px loader reads this field directly when it is
     * created.
     */
    private String searchTags = "";
    protected FlickrPhotoApi flickrPhotoApi;
    /**
     * Next page to request for each site, starting at 1 and raised after each non-empty result;
     * handleMessage treats page 1 as a first load rather than a scroll load.
     */
    private int flickrPage = 1;
    private int fiveHundredPxPage = 1;

    /**
     * Bundle keys that the callbacks' onCreateLoader methods read back.
     */
    final String SEARCH_TYPE = "searchType";
    final String KEYWORD = "keyword";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Created once per fragment instance, and onCreateView must attach it; every view built
        // for this fragment therefore shares one listener and its paging state.
        scrollListener = new EndlessScrollListener();
    }

    @Override public void onStop() {
        super.onStop();
        noImagesShown = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString(KEYWORD_INSTANCE_STATE);
        }
        View v = inflater.inflate(R.layout.sample_images_list_fragment,
                container, false);

        imagesAdapter = new SampleImageItemAdapter(getActivity(),
                new ArrayList<>());

        listImagesView = (JazzyGridView) v.findViewById(R.id.sample_images_view);
        listImagesView.setTransitionEffect(10);
        listImagesView.setShouldOnlyAnimateNewItems(true);
        int measure = Utils.getImageWidth(getActivity());

        listImagesView.setColumnWidth(measure);
        listImagesView.setHorizontalSpacing(Utils.getImagePadding(getActivity()));
        listImagesView.setVerticalSpacing(Utils.getImagePadding(getActivity()));
        listImagesView.setOnScrollListener(scrollListener);
        // Stays hidden until a loader callback receives the first non-empty result.
        listImagesView.setVisibility(View.GONE);
        listImagesView.setAdapter(imagesAdapter);

        listImagesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The full-view activity gets every loaded photo of the shown site. The click
                // position lines up because thumbnails enter the adapter in the same order as the
                // photos enter these lists.
                ArrayList<Photo> photos = new ArrayList<Photo>();

                switch (getSite()) {
                    case FLICKRPHOTO:
                        for (FlickrPhoto p: flickrPhotoList)
                            photos.add(p);
                        break;
                    case S00PXPHOTO:
                        for (S00PxPhoto p: S00pxPhotoList)
                            photos.add(p);
                        break;
                }

                Intent intent = new Intent(getActivity(), SampleImageFullViewActivity.class);
                intent.putParcelableArrayListExtra("photos", photos);
                intent.putExtra("photo_position", position);
                startActivity(intent);
            }
        });

        loadingIndicator = v.findViewById(R.id.loadingpagination_loading);
        errorIndicator = v.findViewById(R.id.loadingpagination_error);
        refreshButton = (ImageView) v.findViewById(R.id.loadingpagination_error_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLoadingPage();
            }
        });

        emptyListMessage = (TextView) v.findViewById(R.id.empty_message);
        loadingText = (TextView) v.findViewById(R.id.loading_text_msg);


        List<CharSequence> sites = new ArrayList<>();

        // getSite compares against the exact label "Flickr", so renaming that entry would route
        // every load to 500px.
        sites.add("Flickr");
        sites.add("500px");

        List<CharSequence> keywords = new ArrayList<>();
        
        // The first entry, "All", is turned into an empty keyword by both onCreateLoader methods,
        // meaning no keyword filter.
        keywords.add("All");
        keywords.add("Landscape");
        keywords.add("Portrait");
        keywords.add("Street");
        keywords.add("Sport");
        keywords.add("Macro");
        keywords.add("Event");
        keywords.add("Food");
        keywords.add("Bokeh");
        keywords.add("HDR");
        keywords.add("Wedding");
        keywords.add("Travel");
        keywords.add("Animal");
        keywords.add("Black & White");
        keywords.add("Wildlife");
        keywords.add("Bird");
        keywords.add("Nightscape");

        int spinner_item = R.layout.spinner_item;

        if (!Utils.isAboveHoneyComb()) {
            spinner_item = R.layout.simple_spinner_item;
        }

        siteSpinner = (Spinner) v.findViewById(R.id.site_spinner);

        ArrayAdapter<CharSequence> siteAdapter =
                new ArrayAdapter<CharSequence>(getActivity(),
                        spinner_item,
                        sites);

        siteSpinner.setAdapter(siteAdapter);
        if (savedInstanceState != null) {
            // The saved site code minus one gives the spinner index; without a saved value the
            // default 1 selects Flickr at index 0.
            siteSpinner.setSelection(savedInstanceState
                    .getInt(SITE_INSTANCE_STATE, 1) - 1);
        }
        // Kept to compare against the spinner when search is pressed; getSite reads it.
        currentSite = siteSpinner.getSelectedItem().toString();

        keywordsSpinner = (Spinner) v.findViewById(R.id.keyword_spinner);

        ArrayAdapter<CharSequence> keywordAdapter =
                new ArrayAdapter<CharSequence>(getActivity(),
                        spinner_item,
                        keywords);

        keywordsSpinner.setAdapter(keywordAdapter);

        searchButton = (ImageView) v.findViewById(R.id.item_search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a change of site or keyword starts a new search. A null keyword, which is
                // the case with no saved state, always counts as a change.
                if (!currentSite.equals(siteSpinner.getSelectedItem().toString()) || keyword == null ||
                    !keyword.equals(keywordsSpinner.getSelectedItem().toString())) {

                    currentSite = siteSpinner.getSelectedItem().toString();
                    keyword = keywordsSpinner.getSelectedItem().toString();
                    // Each search starts from the full tags, with its one fallback unused.
                    retry = false;
                    searchTags = getSearchTags();
                    flickrPhotoApi.setTag(searchTags);
                    Bundle bundle = new Bundle();
                    bundle.putString(KEYWORD, keyword);
                    // Rearms the scroll listener so the cleared grid counts up from zero again.
                    scrollListener.reset();
                    switch (getSite()) {
                        case FLICKRPHOTO:
                            flickrPage = 1;
                            bundle.putInt(SEARCH_TYPE, FlickrPhotoApi.SEARCH_TAGS);
                            // Notifications pause while the adapter is cleared, and one notify
                            // follows once the backing photo list is emptied as well, so the grid
                            // and the click-position list shrink together.
                            imagesAdapter.setNotifyOnChange(false);
                            imagesAdapter.clear();
                            flickrPhotoList.clear();
                            imagesAdapter.notifyDataSetChanged();
                            callLoader(FLICKRPHOTO, false, bundle);
                            break;

                        case S00PXPHOTO:
                            fiveHundredPxPage = 1;
                            imagesAdapter.setNotifyOnChange(false);
                            imagesAdapter.clear();
                            S00pxPhotoList.clear();
                            imagesAdapter.notifyDataSetChanged();
                            // The 500px bundle carries no search type because its onCreateLoader
                            // reads only the keyword.
                            callLoader(S00PXPHOTO, false, bundle);
                            break;
                    }
                }
            }
        });

        emptyListMessage = (TextView) v.findViewById(R.id.empty_message);
        loadingText = (TextView) v.findViewById(R.id.loading_text_msg);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEYWORD_INSTANCE_STATE, keyword);
        // Stores the site of the shown results as 1 or 2, not the spinner's current selection.
        outState.putInt(SITE_INSTANCE_STATE, getSite());
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);

        // Fresh lists, page counters and a fresh FlickrPhotoApi on the full search tags each time
        // the activity is created. This first bundle has no keyword, so onCreateLoader receives
        // null, which its isEmpty check passes through unchanged.
        flickrPage = 1;
        fiveHundredPxPage = 1;
        flickrPhotoList = new ArrayList<>();
        S00pxPhotoList = new ArrayList<>();
        searchTags = getSearchTags();
        flickrPhotoApi = new FlickrPhotoApi(getActivity(), searchTags, flickrPage);

        Bundle bundle = new Bundle();
        bundle.putInt(SEARCH_TYPE, FlickrPhotoApi.SEARCH_TAGS);
        callLoader(getSite(), false, bundle);
    }

    protected abstract String getSearchTags();
    protected abstract String getSimpleTags();

    /**
     * Run by the error view's refresh button; requests the current page of the shown site again,
     * with the last search keyword.
     */
    protected void refreshLoadingPage() {
        noImagesShown = 0;
        Bundle bundle = new Bundle();
        bundle.putString(KEYWORD, keyword);
        callLoader(getSite(), true, bundle);
    }

    private void destroyLoader(int site) {
        getLoaderManager().destroyLoader(site);
    }

    @SuppressWarnings("unchecked")
    private void callLoader(int site, boolean force, Bundle... bundles) {

        Bundle bundle = new Bundle();

        if (bundles.length > 0)
            bundle = bundles[0];

        LoaderManager lm = getLoaderManager();

        switch (site) {
            case FLICKRPHOTO:
                lm.initLoader(site, bundle, new FlickrPhotoLoaderCallback());
                break;
            case S00PXPHOTO:
                lm.initLoader(site, bundle, new S500pxPhotoLoaderCallback());
                break;
        }

    }

    private class FlickrPhotoLoaderCallback implements LoaderManager.LoaderCallbacks<List<FlickrPhoto>> {

        @Override
        public Loader<List<FlickrPhoto>> onCreateLoader(int id, Bundle args) {
            // Defaults to tag search when the bundle has no type, as with the refresh button's
            // bundle.
            int searchType = args.getInt(SEARCH_TYPE, FlickrPhotoApi.SEARCH_TAGS);
            String keyword = args.getString(KEYWORD);

            if (!TextUtils.isEmpty(keyword) && keyword.equals("All")) {
                keyword = "";
            }

            if (loadingText != null)
                loadingText.setText(getActivity().getString(R.string.sample_image_loading_flickr_text));

            // The page and keyword go into the shared FlickrPhotoApi here, so the page used is
            // whatever flickrPage holds when the loader is created.
            flickrPhotoApi.setPage(flickrPage);
            flickrPhotoApi.setKeyword(keyword);

            // The Messenger wraps a Handler whose callback is this fragment, so the loader's
            // status messages arrive in handleMessage.
            return new FlickrPhotoLoader(getActivity(),
                    flickrPhotoApi,
                    new Messenger(new Handler(SampleImageListFragment.this)),
                    searchType);
        }

        @Override
        public void onLoadFinished(Loader<List<FlickrPhoto>> loader, List<FlickrPhoto> flickrPhotoList) {
            destroyLoader(FLICKRPHOTO);

            // Results are dropped if a search has moved to the other site in the meantime.
            if (getSite() == FLICKRPHOTO) {
                if (flickrPhotoList != null && !flickrPhotoList.isEmpty()) {

                    // Example: page 1 returns 20 photos, flickrPage becomes 2, and the next scroll
                    // load asks for page 2.
                    flickrPage++;
                    imagesAdapter.setNotifyOnChange(false);
                    for (FlickrPhoto photo : flickrPhotoList) {
                        imagesAdapter.add(photo.getPhotoThumbnail());
                    }

                    // The parameter shadows the field of the same name, hence the qualified
                    // reference to the field.
                    SampleImageListFragment.this.flickrPhotoList.addAll(flickrPhotoList);
                    imagesAdapter.notifyDataSetChanged();

                    listImagesView.setVisibility(View.VISIBLE);
                    retry = false;
                } else if ((flickrPhotoList == null || flickrPhotoList.isEmpty()) && !retry) {
                    retry = true;
                    searchTags = getSimpleTags();
                    flickrPhotoApi.setTag(searchTags);

                    Bundle bundle = new Bundle();
                    bundle.putInt(SEARCH_TYPE, FlickrPhotoApi.SEARCH_FREE_TEXT);
                    bundle.putString(KEYWORD, keyword);

                    callLoader(FLICKRPHOTO, false, bundle);
                } else {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onLoaderReset(Loader<List<FlickrPhoto>> listLoader) {

        }
    }

    private class S500pxPhotoLoaderCallback implements LoaderManager.LoaderCallbacks<List<S00PxPhoto>> {

        @Override
        public Loader<List<S00PxPhoto>> onCreateLoader(int id, Bundle args) {
            String keyword = args.getString(KEYWORD);

            if (!TextUtils.isEmpty(keyword) && keyword.equals("All")) {
                keyword = "";
            }

            if (loadingText != null)
                loadingText.setText(getActivity().getString(R.string.sample_image_loading_500px_text));

            // Unlike the Flickr loader, this one takes the tags, keyword and page as constructor
            // arguments.
            return new S00PxPhotoLoader(getActivity(),
                    searchTags, keyword,
                    new Messenger(new Handler(SampleImageListFragment.this)),
                    fiveHundredPxPage);
        }

        @Override
        public void onLoadFinished(Loader<List<S00PxPhoto>> loader, List<S00PxPhoto> photoList) {
            destroyLoader(S00PXPHOTO);

            if (getSite() == S00PXPHOTO) {
                if (photoList != null && !photoList.isEmpty()) {

                    fiveHundredPxPage++;
                    imagesAdapter.setNotifyOnChange(false);

                    for (Photo photo : photoList) {
                        imagesAdapter.add(photo.getPhotoThumbnail());
                    }

                    S00pxPhotoList.addAll(photoList);

                    imagesAdapter.notifyDataSetChanged();
                    listImagesView.setVisibility(View.VISIBLE);
                    retry = false;
                } else if ((photoList == null || photoList.isEmpty()) && !retry) {
                    retry = true;
                    // This fallback only swaps searchTags, which the new loader picks up in
                    // onCreateLoader; 500px has no separate search type.
                    searchTags = getSimpleTags();

                    Bundle bundle = new Bundle();
                    bundle.putString(KEYWORD, keyword);

                    callLoader(S00PXPHOTO, false, bundle);
                } else {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<List<S00PxPhoto>> listLoader) {

        }
    }

    /**
     * The site of the shown results: the spinner label at the last search, so a spinner moved
     * without a search changes nothing. Any label other than "Flickr" counts as 500px.
     */
    public int getSite() {
        // Needs currentSite, which is first set in onCreateView.
        return currentSite.equals("Flickr") ? FLICKRPHOTO : S00PXPHOTO;
    }

    class EndlessScrollListener implements AbsListView.OnScrollListener {
        private static final int FIRST_PREVIOUS_TOTAL = 0;
        /**
         * Example: with 30 items, 12 visible and the first visible at 12, 30 - 12 = 18 is at most
         * 12 + 6, so the next page is requested.
         */
        private static final int VISIBLE_THRESHOLD = 6;

        /**
         * Starts true, so nothing is requested until the first page has grown the grid past
         * previousTotal.
         */
        private boolean loading = true;
        private int previousTotal = FIRST_PREVIOUS_TOTAL;

        public EndlessScrollListener() {
        }


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // A grown item count means the last request delivered, which re-enables loading. If a
            // request returns nothing, the count never grows, and scrolling requests no more pages
            // until reset.
            if (loading && (totalItemCount > previousTotal)) {
                loading = false;
                previousTotal = totalItemCount;
            }

            // If it isn't currently loading, we check to see if we have
            // reached the last item and start loading more.
            if (!loading
                    && totalItemCount - visibleItemCount <= (firstVisibleItem + VISIBLE_THRESHOLD)
                    && totalItemCount != 0) {

                // The Flickr request here is always a tag search, and the keyword is the one from
                // the last search.
                Bundle bundle = new Bundle();
                bundle.putString(KEYWORD, keyword);

                switch (getSite()) {
                    case FLICKRPHOTO:
                        bundle.putInt(SEARCH_TYPE, FlickrPhotoApi.SEARCH_TAGS);
                        callLoader(FLICKRPHOTO, false, bundle);
                        break;

                    case S00PXPHOTO:
                        callLoader(S00PXPHOTO, false, bundle);
                        break;
                }

                // Blocks further requests until the item count rises above previousTotal.
                loading = true;
            }
        }

        /**
         * Called when a search clears the grid, so counting restarts from an empty list.
         */
        public void reset() {
            previousTotal = FIRST_PREVIOUS_TOTAL;
            loading = true;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false when the fragment has no activity or the code is unknown, which leaves the
        // message to the Handler's own handleMessage.
        boolean success = false;
        Activity activity = getActivity();

        if (activity != null) {
            success = true;

            switch (msg.what) {
                case 1:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    break;

                // Shows progress, but hides the grid only on a site's first page, so a scroll load
                // keeps the earlier thumbnails visible.
                case 2:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    emptyListMessage.setVisibility(View.GONE);

                    switch (getSite()) {
                        case FLICKRPHOTO:
                            if (flickrPage == 1) {
                                listImagesView.setVisibility(View.GONE);
                            }
                            break;
                        case S00PXPHOTO:
                            if (fiveHundredPxPage == 1) {
                                listImagesView.setVisibility(View.GONE);
                            }
                            break;
                    }
                    break;

                case 3:
                    loadingIndicator.setVisibility(View.GONE);
                    errorIndicator.setVisibility(View.VISIBLE);
                    break;

                // Shows the empty-list message only while the site's page is still 1, meaning
                // nothing has loaded since the last search.
                case 4:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);

                    switch (getSite()) {
                        case FLICKRPHOTO:
                            if (flickrPage == 1) {
                                emptyListMessage.setVisibility(View.VISIBLE);
                            }
                            break;
                        case S00PXPHOTO:
                            if (fiveHundredPxPage == 1) {
                                emptyListMessage.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    break;

                default:
                    success = false;
                    break;
            }
        }

        return success;
    }
}
