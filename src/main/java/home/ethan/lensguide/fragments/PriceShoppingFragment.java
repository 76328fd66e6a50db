/*
 * Shows a list of Amazon products for a product named by a subclass, loaded in the background by
 * AmazonProductLoader through the support LoaderManager. The loader reports progress through a
 * Messenger wrapping a Handler whose callback is this fragment, and handleMessage switches the
 * loading, error and empty views to match. The product list itself arrives in onLoadFinished and
 * fills the adapter. The adapter is built in onCreateView and must exist before onActivityCreated
 * calls callLoader, which reads its count. Tapping a row records a click through the subclass and
 * opens that product's retail page by its ASIN.
 */
package home.ethan.lensguide.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.device.associates.AssociatesAPI;
import com.amazon.device.associates.LinkService;
import com.amazon.device.associates.OpenProductPageRequest;

import home.ethan.lensguide.R;
import home.ethan.lensguide.adapters.AmazonProductAdapter;
import home.ethan.lensguide.amazon.GlobalShoppingListener;
import home.ethan.lensguide.beans.AmazonProduct;
import home.ethan.lensguide.loader.AmazonProductLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class PriceShoppingFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<AmazonProduct>>,
        AdapterView.OnItemClickListener, Handler.Callback {

    /**
     * Tag for the error logged when opening a retail page fails.
     */
    private static final String TAG = "LensReviewsFragment";

    /**
     * Obtained in onCreate from GlobalShoppingListener.getInstance() and given the hosting
     * activity as context; protected so subclasses can reach it.
     */
    protected GlobalShoppingListener globalListener;

    /**
     * Created empty in onCreateView and refilled only by onLoadFinished; its count decides in
     * callLoader whether a new load may start.
     */
    private AmazonProductAdapter mAdapter;
    private AdapterView<AmazonProductAdapter> mAdapterView;

    // A view which indicates that the contents of the list view are loading
    private View loadingIndicator;

    // A view which indicates that the there has been an error
    private View errorIndicator;

    // A view which indicates that the list is empty
    private TextView emptyListMessage;

    // The ImageView which serves as the refresh button
    private ImageView refreshButton;

    /**
     * Read by onCreateLoader each time a loader is made and passed, with getProductBrand, to
     * AmazonProductLoader.
     */
    protected abstract String getProductName();

    protected abstract String getProductBrand();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.globalListener = GlobalShoppingListener.getInstance();
        this.globalListener.setContext(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);

        // Runs after onCreateView, so mAdapter exists when callLoader reads its count; on first
        // creation the list is empty and a load starts.
        callLoader(0, false, null);
    }

    /**
     * Handles refreshed the loading page.
     */
    private void refreshLoadingPage() {
        callLoader(0, true, null);
    }

    /**
     * A load starts only when no loader with this id exists and the list is empty. After a
     * successful load, refresh does nothing. After a failed or empty load, it starts a new one,
     * because onLoadFinished destroys the loader. A loader still registered, as one kept over a
     * configuration change, reports to the fragment it was made for, so it is restarted to report
     * to this one.
     */
    private void callLoader(int loaderId, boolean force, Bundle params) {
        LoaderManager lm = getLoaderManager();
        Loader<List<AmazonProduct>> loader = lm.getLoader(loaderId);
        if (loader != null) {
            lm.restartLoader(loaderId, params, this);
        }
        if (loader == null && mAdapter.getCount() == 0) {
            lm.initLoader(loaderId, params, this);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.price_fragment, container, false);

        mAdapter = new AmazonProductAdapter(getActivity(), new ArrayList<AmazonProduct>());

        // The layout's product_list view is cast, unchecked, to an AdapterView typed with this
        // adapter.
        mAdapterView = (AdapterView<AmazonProductAdapter>) rootView.findViewById(R.id.product_list);
        mAdapterView.setVerticalFadingEdgeEnabled(true);
        mAdapterView.setAdapter(mAdapter);
        mAdapterView.setOnItemClickListener(this);

        // Get references to the views which show the loading and the error views.
        loadingIndicator = rootView.findViewById(R.id.loadingpagination_loading);
        errorIndicator = rootView.findViewById(R.id.loadingpagination_error);
        refreshButton = (ImageView) rootView.findViewById(R.id.loadingpagination_error_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                refreshLoadingPage();
            }
        });

        emptyListMessage = (TextView) rootView.findViewById(R.id.empty_message);

        TextView loadingTextView = (TextView) rootView.findViewById(R.id.loading_text_msg);
        // The layout may lack this view, so the loading text is set only when it is found.
        if (loadingTextView != null) {
            loadingTextView.setText(getActivity().getString(R.string.amazon_product_loading_text));
        }

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The click is reported before the page request, so it is recorded even when the link
        // service throws below.
        sendShopClickEvent();

        AmazonProduct product = mAdapter.getItem(position);
        final OpenProductPageRequest productPageRequest =
                new OpenProductPageRequest(product.getASIN());
        // Any exception from getting the link service or opening the page is caught and logged, so
        // a failed request opens nothing but leaves the fragment running.
        try {
            final LinkService linkService = AssociatesAPI.getLinkService();
            linkService.openRetailPage(productPageRequest);
        } catch (Exception e) {
            Log.e(TAG, "Error calling ShoppingService.purchase: ", e);
        }
    }

    public Loader<List<AmazonProduct>> onCreateLoader(int loaderId, Bundle params) {
        // A Handler built with only a callback takes the current thread's Looper. This method is
        // reached from initLoader or restartLoader on the main thread, so messages the loader
        // sends through this Messenger run handleMessage on the UI thread, where views may be
        // changed.
        return new AmazonProductLoader(getActivity(), new Messenger(new Handler(this)), getProductName(), getProductBrand());
    }

    public void onLoadFinished(Loader<List<AmazonProduct>> loader, List<AmazonProduct> products) {
        // A null or empty result leaves the previous rows in place; the empty or error view then
        // appears only through messages to handleMessage.
        if (products != null && !products.isEmpty()) {
            // Notification is paused so clear and each add don't redraw the list; the single
            // notifyDataSetChanged afterwards means 20 products cause one refresh instead of 21.
            mAdapter.setNotifyOnChange(false);
            mAdapter.clear();
            if (products != null && products.size() > 0) {
                for (AmazonProduct product : products) {
                    mAdapter.add(product);
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        LoaderManager lm = getLoaderManager();
        // Destroying loader 0, the id callLoader is always given, lets a later refresh find no
        // loader and start a new load while the list is still empty.
        lm.destroyLoader(0);
    }

    public void onLoaderReset(Loader<List<AmazonProduct>> loader) {
        mAdapter.clear();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;

        // Messages can arrive after the fragment has left its activity; then no view is touched
        // and false is returned.
        Activity activity = getActivity();
        if (activity != null) {
            // Each handled code sets loading and error visibility together, so at most one shows:
            // 1 hides both and leaves the empty message as it is, 2 shows loading and hides the
            // empty message, 3 shows the error, and 4 shows the empty message. Other codes return
            // false.
            switch (msg.what) {
                case 1:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    result = true;
                    break;
                case 2:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    emptyListMessage.setVisibility(View.GONE);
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
     * Called at the start of onItemClick for each tapped product, before the retail page is
     * requested.
     */
    protected abstract void sendShopClickEvent();
}
