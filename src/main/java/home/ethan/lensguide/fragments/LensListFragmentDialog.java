package home.ethan.lensguide.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.adapters.LensCursorAdapterSimple;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.cursorLoader.LensCursorLoader;
import home.ethan.lensguide.database.LensQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment displaying a list of lenses, using a loader to populate the list.
 */
public class LensListFragmentDialog extends
	DialogFragment implements LoaderManager.LoaderCallbacks<Cursor>,
	Handler.Callback, AdapterView.OnItemClickListener {
	// -------------------------------------------------------------------------------------------
	private static final String TAG = "LensListFragmentDialog";

	private static final String TITLE = "Pick your Lens";

	private static final String EXCEPTION_IDS = "exception_ids";

	/**
	 * Cursor adapter connecting the project assets to the AdapterView on the fragments.
	 */
	private LensCursorAdapterSimple mAdapter;

	/**
	 * View which needs to updated when the data finish loading.
	 */
	private AdapterView<LensCursorAdapterSimple> adapterView;

	/**
	 * Views
	 */
	private View mRoot;
	private View loadingIndicator;
	private View errorIndicator;
	private ImageView refreshButton;
	private TextView emptyListMessage;

	/**
	 * Title for the dialog.
	 */
	private String title;

	/**
	 * Query used to load the lenses.
	 */
	private LensQuery lensQuery;

	private EditText searchText;

	/**
	 * Result of the dialog.
	 */
	OnMyDialogResult mDialogResult;

	/**
	 * List of Lens to exclude.
	 */
	private List<Lens> exceptionList;

	// -------------------------------------------------------------------------------------------
	/**
	 * Creates a new instance of the fragment.
	 */
	public static LensListFragmentDialog newInstance(List<Lens> exceptionList) {
		// The exclusion list is kept in a field and is read once, in onCreate, to build the query.
		// Its ids are saved with the instance state, so a dialog the system recreates keeps it.
		return new LensListFragmentDialog(exceptionList);
	}

	/**
	 * Constructs a new fragment.
	 */
	public LensListFragmentDialog() {
		// Here exceptionList stays null unless onCreate restores it from the instance state.
		title = TITLE;
	}

	private LensListFragmentDialog(List<Lens> exceptionList) {
		title = TITLE;
		this.exceptionList = exceptionList;
	}

	/**
	 * Setup fragment
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getLongArray(EXCEPTION_IDS) != null) {
			exceptionList = new ArrayList<Lens>();
			for (long id : savedInstanceState.getLongArray(EXCEPTION_IDS)) {
				exceptionList.add(Lens.find_by_id(getActivity(), id));
			}
		}
		// This one query object is shared by the loader and the search watcher, so a search string
		// set on it is used by later loads too.
		lensQuery = new LensQuery().setNotInIds(exceptionList);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (exceptionList != null) {
			long[] ids = new long[exceptionList.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = exceptionList.get(i).getId();
			}
			outState.putLongArray(EXCEPTION_IDS, ids);
		}
	}

	/**
	 * Setup views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The resource string replaces the TITLE default set by the constructors.
		title = getActivity().getString(R.string.lens_list_dialog_title);
		getDialog().setTitle(title);

		// Inflate the layout for this fragment
		mRoot = inflater.inflate(R.layout.lens_dialog_fragment, container, false);

		// Cursor adapter
		mAdapter = new LensCursorAdapterSimple(getActivity(), null);

		// ListView in fragment
		adapterView = (AdapterView<LensCursorAdapterSimple>) mRoot.findViewById(R.id.lens_list);
		adapterView.setVerticalFadingEdgeEnabled(true);
		adapterView.setAdapter(mAdapter);
		adapterView.setOnItemClickListener(this);

		// Pagination loading indicators
		loadingIndicator = mRoot.findViewById(R.id.loadingpagination_loading);
		errorIndicator = mRoot.findViewById(R.id.loadingpagination_error);
		refreshButton = (ImageView) mRoot.findViewById(R.id.loadingpagination_error_refresh_btn);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshPage();
			}
		});

		emptyListMessage = (TextView) mRoot.findViewById(R.id.empty_message);

		searchText = (EditText) mRoot.findViewById(R.id.find_lens_search_field);
		setupSearchText();

		return mRoot;
	}

	/**
	 * Invoked after OnCreateView is call and the activiy is created.
	 * Setup and start the loader.
	 */
	@Override
	public void onActivityCreated(Bundle saveInstanceState) {
		super.onActivityCreated(saveInstanceState);
		// Loader id 0 is the only loader this dialog uses.
		callLoader(0, false, null);
	}

	private void setupSearchText() {
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				// Empty text gives the query a null search string, not an empty one.
				if (TextUtils.isEmpty(s)) {
					lensQuery.setSearchString(null);
				} else {
					lensQuery.setSearchString(s.toString());
				}
				// The adapter still receives the text as a string, which is "" when the field is
				// empty.
				mAdapter.setSearchString(s.toString());
				// Searching runs the query directly here, on the thread that delivers text
				// changes, and does not go through the loader. changeCursor closes the cursor it
				// replaces, here and below.
				mAdapter.changeCursor(lensQuery.executeGetQuery(getActivity(), Lens.CONTENT_URI));
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Refresh the list of lenses.
	 */
	private void refreshPage() {
		callLoader(0, true, null);
	}

	private void callLoader(int loaderId, boolean force, Bundle params) {
		LoaderManager loaderMan = getLoaderManager();
		// initLoader would reuse an existing loader and its earlier result, so an existing loader
		// is restarted to run the query again.
		Loader<Cursor> loader = loaderMan.getLoader(loaderId);

		if (loader != null) {
			loaderMan.restartLoader(loaderId, params, this);
		} else {
			loaderMan.initLoader(loaderId, params, this);
		}
	}

	/**
	 * Create a new CursoeLoader to query the database and monitor for changes when
	 * invoke.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int loader_id, Bundle params) {

		// The Handler is created on the thread running onCreateLoader, and it sends the loader's
		// progress messages to handleMessage on that thread.
		return new LensCursorLoader(getActivity(), Lens.CONTENT_URI,
			new Messenger(new Handler(this)), params, lensQuery);
	}

	/**
	 * Add the new Cursor to the List View Adapter.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// This re-applies the field's text after a reload. When the field is empty, the adapter
		// keeps whatever search string it had before.
		if (!TextUtils.isEmpty(searchText.getText())) {
			mAdapter.setSearchString(searchText.getText().toString());
		}
		mAdapter.changeCursor(cursor);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Remove old cursor
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter lets go of the cursor, the loader's or a search's, and closes it, so it no
		// longer reads from it.
		mAdapter.changeCursor(null);
	}

	// #############################################################################################
	// Implementation on Handler.Callback
	// #############################################################################################

	/**
	 * The LensCursorLoader reports the state of the loading process through a Messenger
	 * whose Handler uses this fragment as the callback.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean bHandle = false;
		Activity activity = getActivity();
		// Messages can arrive after the fragment has detached. With no activity, no views are
		// touched and false is returned.
		if (activity != null) {
			// Only the started and empty codes change the empty-list message. Any other code is
			// left unhandled and returns false.
			switch (msg.what) {
				// Loading finished
				case 1:
					errorIndicator.setVisibility(View.GONE);
					loadingIndicator.setVisibility(View.GONE);
					bHandle = true;
					break;

				// Loading started
				case 2:
					errorIndicator.setVisibility(View.GONE);
					loadingIndicator.setVisibility(View.VISIBLE);
					emptyListMessage.setVisibility(View.GONE);
					bHandle = true;
					break;

				// Loading error
				case 3:
					loadingIndicator.setVisibility(View.GONE);
					errorIndicator.setVisibility(View.VISIBLE);
					bHandle = true;
					break;

				// Empty result
				case 4:
					errorIndicator.setVisibility(View.GONE);
					loadingIndicator.setVisibility(View.GONE);
					emptyListMessage.setVisibility(View.VISIBLE);
					bHandle = true;
					break;
			}
		}
		return bHandle;
	}

	/**
	 * Handle the click on an item; return its id as the dialog result.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The result is the adapter's row id for the position. setDialogResult must have been
		// called before an item can be picked, because there is no null check.
		mDialogResult.finish(mAdapter.getItemId(position));
		getDialog().dismiss();
	}

	public void setDialogResult(OnMyDialogResult dialogResult) {
		mDialogResult = dialogResult;
	}

	public interface OnMyDialogResult {
		void finish(long id);
	}
}
