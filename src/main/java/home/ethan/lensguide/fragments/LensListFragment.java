/*
 * Lists lenses from the lens content URI, filtered by a LensQuery that this fragment owns. Loader
 * 0 runs the query in the background and hands back the cursor. Through a Messenger, it also sends
 * status codes that switch the loading, error and empty views. Each keystroke in the search field
 * runs the query straight away and swaps the cursor. The filter dialog replaces the whole query,
 * keeping the current search text, and restarts the loader. Tapping a row opens LensActivity for
 * that lens, except on the first tap ever, which opens the sliding menu instead.
 */
package home.ethan.lensguide.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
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

import home.ethan.lensguide.BaseSlidingMenuActivity;
import home.ethan.lensguide.LensActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.adapters.LensCursorAdapter;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.cursorLoader.LensCursorLoader;
import home.ethan.lensguide.database.LensQuery;
import home.ethan.lensguide.mounts.MountManager;

public class LensListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, Handler.Callback, AdapterView.OnItemClickListener {

    private static final String TAG = "LensListFragment";
    /**
     * Preference key that is absent until the first row tap has been spent on opening the sliding
     * menu.
     */
    private static final String OPEN_FIRST_TIME = "open_first_time";
    public static final String FILTER_JSON = "filter_json";

    /**
     * Menu item id matched in onOptionsItemSelected.
     */
    private static final int FILTER_MENU_ITEM = 81;
    private static final String FILTER_MENU_ITEM_NAME = "Filters";

    private LensCursorAdapter mAdapter;
    private View loadingIndicator;
    private View errorIndicator;
    private AdapterView<LensCursorAdapter> adapterView;
    private ImageView refreshButton;
    private EditText searchText;
    /**
     * Current filter. onCreateLoader reads it, and the filter dialog may replace it, so a new
     * value takes effect only after the loader is restarted.
     */
    private LensQuery lensQuery;
    private TextView emptyListMessage;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lensQuery = new LensQuery();
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        // Any mount other than "Canon" is reported under the nikon event.
        if (MountManager.getInstance(getActivity()).getMount().getName().equals("Canon")) {
            sendAnalyticsEvent("main/lens_list/canon", null);
        } else {
            sendAnalyticsEvent("main/lens_list/nikon", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lens_fragment, container, false);

        // Starts with no cursor; rows appear once onLoadFinished or a search swaps one in.
        mAdapter = new LensCursorAdapter(getActivity(), null);
        adapterView = (AdapterView<LensCursorAdapter>) root.findViewById(R.id.lens_list);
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
        searchText = (EditText) root.findViewById(R.id.find_lens_search_field);
        setupSearchText();

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.add(Menu.NONE, FILTER_MENU_ITEM, Menu.NONE, FILTER_MENU_ITEM_NAME);
        item.setIcon(R.drawable.ic_action_filter);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void setupSearchText() {
        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field clears the search term from the query, yet the adapter still gets
                // the empty string.
                if (TextUtils.isEmpty(s)) {
                    lensQuery.setSearchString(null);
                } else {
                    lensQuery.setSearchString(s.toString());
                }
                mAdapter.setSearchString(s.toString());
                // Runs the query directly on each keystroke, without going through the loader.
                // changeCursor closes the cursor it replaces, here and below.
                mAdapter.changeCursor(lensQuery.executeGetQuery(getActivity(), Lens.CONTENT_URI));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case FILTER_MENU_ITEM:
                try {
                    showLensFilterDialog();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // Started here rather than in onCreate because onCreateLoader needs the activity to build
        // the loader.
        callLoader(0, false, null);
    }

    private void refreshPage() {
        callLoader(0, true, null);
    }

    /**
     * Restarting an existing loader makes onCreateLoader run again, so the current lensQuery is
     * picked up.
     */
    private void callLoader(int loaderId, boolean force, Bundle params) {
        LoaderManager loaderManager = getLoaderManager();
        Loader<Cursor> loader = loaderManager.getLoader(loaderId);
        if (loader != null) {
            loaderManager.restartLoader(loaderId, params, this);
        } else {
            loaderManager.initLoader(loaderId, params, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loader_id, Bundle params) {
        // The Handler is created with this fragment as its callback, so status messages from the
        // loader arrive in handleMessage.
        return new LensCursorLoader(getActivity(), Lens.CONTENT_URI, new Messenger(new Handler(this)), params, lensQuery);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A fresh cursor keeps the adapter's search string in step with any text still typed.
        if (!TextUtils.isEmpty(searchText.getText())) {
            mAdapter.setSearchString(searchText.getText().toString());
        }
        mAdapter.changeCursor(cursor);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader's data is reset.
        mAdapter.changeCursor(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        Activity activity = getActivity();
        // Messages arriving after the fragment has left its activity are ignored and reported as
        // unhandled; unknown codes also return false.
        if (activity != null) {
            // Message codes sent by the cursor loader: 1 complete, 2 started, 3 error, 4 empty
            switch (msg.what) {
                case 1:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    handled = true;
                    break;
                case 2:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    emptyListMessage.setVisibility(View.GONE);
                    handled = true;
                    break;
                case 3:
                    loadingIndicator.setVisibility(View.GONE);
                    errorIndicator.setVisibility(View.VISIBLE);
                    handled = true;
                    break;
                case 4:
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    emptyListMessage.setVisibility(View.VISIBLE);
                    handled = true;
                    break;
            }
        }

        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // True only while the key is absent, since getBoolean then returns its default true. That
        // first tap opens the menu and stores false, and it does not open the lens.
        if (!prefs.contains(OPEN_FIRST_TIME) && prefs.getBoolean(OPEN_FIRST_TIME, true)) {
            ((BaseSlidingMenuActivity) getActivity()).toggle();
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(OPEN_FIRST_TIME, false);
            edit.commit();
        } else {
            Intent intent = new Intent();
            // The row id from the adapter is passed as the "lens" extra.
            intent.putExtra("lens", id);
            intent.setClass(getActivity(), LensActivity.class);
            getActivity().startActivity(intent);
        }
    }


    private void showLensFilterDialog() {
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            // Looks for a dialog already shown under the tag, so repeated taps do not stack
            // dialogs. The analytics event is sent only when a new one is shown.
            LensFilterFragment filterDialog = (LensFilterFragment) getActivity().getSupportFragmentManager().findFragmentByTag("lensFilterDialog");

            if (filterDialog == null) {
                filterDialog = LensFilterFragment.newInstance();
                filterDialog.show(ft, "lensFilterDialog");
                sendAnalyticsEvent("lens/filter", null);
            }

            // The callback is set on both a new and an existing dialog. It replaces lensQuery with
            // the dialog's query, copies over the search text, which the new query does not carry,
            // and reloads the list.
            filterDialog.setDialogResult(new LensFilterFragment.OnMyDialogResult() {
                @Override
                public void finish(LensQuery newQuery) {
                    if (newQuery != null) {
                        lensQuery = newQuery;
                        if (!TextUtils.isEmpty(searchText.getText())) {
                            lensQuery.setSearchString(searchText.getText().toString());
                        }
                        refreshPage();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
