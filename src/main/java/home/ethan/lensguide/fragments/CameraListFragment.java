/*
 * Shows the camera list in an AdapterView backed by a CameraCursorAdapter, with a search field and
 * a filter menu item. One CameraQuery in cameraQuery drives every load. The loader started in
 * onActivityCreated builds a CameraCursorLoader around it. Typing in the search field runs the
 * query at once inside the text callback and swaps in the new cursor. Applying filters from
 * CameraFilterFragment replaces the query and restarts the loader. The loader reports its state
 * through a Messenger to handleMessage, which toggles the loading, error and empty views. Tapping
 * a row opens CameraActivity with the row id.
 */
package home.ethan.lensguide.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import home.ethan.lensguide.CameraActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.adapters.CameraCursorAdapter;
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.cursorLoader.CameraCursorLoader;
import home.ethan.lensguide.database.CameraQuery;
import home.ethan.lensguide.mounts.MountManager;

public class CameraListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, Handler.Callback,

                                                                  AdapterView.OnItemClickListener {

    private static final String TAG = "LensListFragment";

    private CameraCursorAdapter mAdapter;
    private AdapterView<CameraCursorAdapter> adapterView;
    private View loadingIndicator;
    private View errorIndicator;
    private ImageView refreshButton;
    private TextView emptyListMessage;

    private EditText searchText;

    private static final String FILTER_MENU_ITEM_NAME = "Filters";
    /**
     * Item id that onOptionsItemSelected matches to open the filter dialog.
     */
    private static final int FILTER_MENU_ITEM = 0x51;

    public static final String FILTER_JSON = "filter_json";
    /**
     * Current criteria. The search field changes it in place, and applying filters replaces it
     * whole.
     */
    private CameraQuery cameraQuery;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // Starts as a new query with no setter called.
        cameraQuery = new CameraQuery();

        //show the filter menu on the top level
        setHasOptionsMenu(true);

        setMenuVisibility(true);

        // Any mount whose name is not exactly "Canon" is reported under the nikon event path.
        if (MountManager.getInstance(getActivity()).getMount().getName().equals("Canon")) {
            sendAnalyticsEvent("main/camera_list/canon", null);
        } else {
            sendAnalyticsEvent("main/camera_list/nikon", null);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.camera_fragment, container, false);

        // Created with a null cursor; onLoadFinished supplies the first one.
        mAdapter = new CameraCursorAdapter(getActivity(), null);


        adapterView = (AdapterView<CameraCursorAdapter>) root.findViewById(R.id.camera_list);
        adapterView.setVerticalFadingEdgeEnabled(true);
        adapterView.setAdapter(mAdapter);
        adapterView.setOnItemClickListener(this);

        loadingIndicator = root.findViewById(R.id.loadingpagination_loading);
        errorIndicator = root.findViewById(R.id.loadingpagination_error);

        refreshButton = (ImageView) root.findViewById(R.id.loadingpagination_error_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPage();
            }
        });

        emptyListMessage = (TextView) root.findViewById(R.id.empty_message);

        searchText = (EditText) root.findViewById(R.id.find_camera_search_field);

        // Must run after searchText is looked up above, since it attaches the watcher to that
        // field.
        setupSearchText();

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Created in code with group 0 and order 0, and always shown as an action.
        MenuItem filter = menu.add(0, FILTER_MENU_ITEM, 0, FILTER_MENU_ITEM_NAME);
        filter.setIcon(R.drawable.ic_action_filter);
        filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void setupSearchText() {
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                //rerun the query from beginning with name and new filter
                if (TextUtils.isEmpty(charSequence)) {
                    // Empty text clears the search criterion to null, while the adapter below
                    // still receives "" for highlighting.
                    cameraQuery.setSearchString(null);
                } else {
                    cameraQuery.setSearchString(charSequence.toString());
                }
                mAdapter.setSearchString(charSequence.toString());
                //execute the query; changeCursor closes the cursor it replaces, here and below
                mAdapter.changeCursor(cameraQuery

                        .executeGetQuery(getActivity(), Camera.CONTENT_URI));

                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     *
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.</p>
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     *         proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the filter item is handled here; every item is still passed to the superclass.
        switch (item.getItemId()) {

            case FILTER_MENU_ITEM:
                try {
                    showCameraFilterDialog();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {

        super.onActivityCreated(saveInstanceState);

        // Loader id 0 is the only loader this fragment uses.
        callLoader(0, false, null);
    }

    private void refreshPage() {
        callLoader(0, true, null);
    }

    /**
     * An existing loader is restarted so that onCreateLoader runs again and picks up the current
     * cameraQuery; initLoader alone would keep the loader built with the old query.
     */
    private void callLoader(int loaderId, boolean force,
                            Bundle params) {
        LoaderManager loaderManager = getLoaderManager();
        if (loaderManager.getLoader(loaderId) != null) {
            loaderManager.restartLoader(loaderId, params, this);
        } else {
            loaderManager.initLoader(loaderId, params, this);
        }
    }

    public Loader<Cursor> onCreateLoader(int loader_id,
                                         Bundle params) {


        // The Handler takes this fragment as its callback, so status messages the loader sends
        // through the Messenger arrive in handleMessage on the thread that created the Handler.
        return new CameraCursorLoader(getActivity(), Camera.CONTENT_URI, new Messenger(new Handler(this)), params, cameraQuery);

    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Reapplies the typed search string so it persists across loads triggered by a filter
        // change or a refresh.
        if (!TextUtils.isEmpty(searchText.getText())) {
            mAdapter.setSearchString(searchText.getText().toString());
        }
        mAdapter.changeCursor(cursor);

        mAdapter.notifyDataSetChanged();


    }

    public void onLoaderReset(Loader<Cursor> loader) {
        // A null cursor makes the adapter let go of the cursor the loader is resetting.
        mAdapter.changeCursor(null);
    }

    /**
     * Codes: 1 finished, 2 loading, 3 failed, 4 empty. Unknown codes return false; once the
     * activity is gone, it returns false without touching any views.
     */
    public boolean handleMessage(Message message) {
        boolean handled = false;
        if (getActivity() != null) {

            switch (message.what) {
                // loading finished
                case 1:
                    // Finishing hides only the loading and error views; the empty message keeps
                    // whatever state it had.
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    handled = true;

                    break;
                // loading in progress
                case 2:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    emptyListMessage.setVisibility(View.GONE);
                    handled = true;
                    break;
                // loading failed
                case 3:
                    loadingIndicator.setVisibility(View.GONE);
                    errorIndicator.setVisibility(View.VISIBLE);
                    handled = true;
                    break;

                // nothing found
                case 4:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    emptyListMessage.setVisibility(View.VISIBLE);
                    handled = true;
                    break;
                default:
                    return false;
            }
        }
        return handled;

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        Intent intent = new Intent();
        // The id is the adapter's row id, passed as a long under "camera".
        intent.putExtra("camera", id);
        intent.setClass(getActivity(), CameraActivity.class);

        getActivity().startActivity(intent);

    }


    private void showCameraFilterDialog() {
        try {
            // The dialog is looked up by tag so that a second tap while one is showing does not
            // open another.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            CameraFilterFragment newFragment = (CameraFilterFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag("cameraFilterDialog");
            if (newFragment == null) {
                newFragment = CameraFilterFragment.newInstance();
                newFragment.show(ft, "cameraFilterDialog");
                sendAnalyticsEvent("camera/filter", null);
            }

            // The listener is set on a new or an existing dialog, because CameraFilterFragment
            // does not keep it when recreated.
            newFragment.setDialogResult(new CameraFilterFragment.OnMyDialogResult() {
                public void finish(CameraQuery newQuery) {
                    if (newQuery != null) {
                        // The new query does not carry the old search string, so it is copied back
                        // from the field.
                        cameraQuery = newQuery;
                        if (!TextUtils.isEmpty(searchText.getText())) {
                            cameraQuery.setSearchString(searchText.getText().toString());
                        }
                        // Restarting the loader makes onCreateLoader build a loader with the new
                        // query.
                        refreshPage();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

}
