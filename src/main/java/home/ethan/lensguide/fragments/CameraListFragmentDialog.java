/*
 * Shows cameras in a dialog list and reports the tapped camera's id to a callback. A given set of
 * cameras can be left out of the list, and the search field filters it. onCreate builds one
 * CameraQuery from the excluded cameras. onActivityCreated starts loader 0, which runs that query,
 * posts status codes to handleMessage through a Messenger, and hands its cursor to onLoadFinished.
 * Typing in the search field changes the same query object and runs it at once, so any later
 * reload keeps the search filter.
 */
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
import home.ethan.lensguide.adapters.CameraCursorAdapterSimple;
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.cursorLoader.CameraCursorLoader;
import home.ethan.lensguide.database.CameraQuery;

import java.util.ArrayList;
import java.util.List;

public class CameraListFragmentDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor>, Handler.Callback, AdapterView.OnItemClickListener {
	private static final String TAG = "LensListFragmentDialog";
	/**
	 * Bundle key for the excluded cameras' ids, stored as a long[].
	 */
	private static final String EXCEPTION_IDS = "exception_ids";
	private View mRoot;
	private CameraCursorAdapterSimple mAdapter;
	private AdapterView<CameraCursorAdapterSimple> adapterView;
	private View loadingIndicator;
    private View errorIndicator;
    private ImageView refreshButton;
    private TextView emptyListMessage;
    private EditText searchText;
    /**
     * The loader and the search watcher share this query, so a search string set while typing also
     * applies to the next loader restart.
     */
    private CameraQuery cameraQuery;
    /**
     * Stays null when the public constructor is used and there is no saved state; in that case
     * nothing is saved for it.
     */
    private List<Camera> exceptionList;
    private static final String TITLE = "Pick your Camera";
    /**
     * Replaced by the string resource in onCreateView before it is shown.
     */
    private String title = TITLE;
    /**
     * Null until setDialogResult is called, and onItemClick calls it without a check, so it must
     * be set before the list can be tapped.
     */
    OnMyDialogResult mDialogResult;
    
    public CameraListFragmentDialog(){}
    /**
     * The exclusion list is kept in a field and only turned into a query in onCreate. Its ids are
     * saved with the instance state, so a dialog the system recreates keeps it.
     */
    private CameraListFragmentDialog(List<Camera> exceptionList){
    	this.exceptionList = exceptionList;
    }
    public static CameraListFragmentDialog newInstance(List<Camera> exceptionList){
    	return new CameraListFragmentDialog(exceptionList);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each saved id is loaded again through Camera.find_by_id, so after recreation the list
        // holds newly loaded Camera objects in the saved order.
        if (savedInstanceState != null && savedInstanceState.getLongArray(EXCEPTION_IDS) != null) {
            exceptionList = new ArrayList<Camera>();
            for (long id : savedInstanceState.getLongArray(EXCEPTION_IDS)) {
                exceptionList.add(Camera.find_by_id(getActivity(), id));
            }
        }
        cameraQuery = new CameraQuery().setNotInIds(exceptionList);        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getActivity().getString(R.string.camera_list_dialog_title);
    	getDialog().setTitle(title);
        mRoot = inflater.inflate(R.layout.camera_dialog_fragment, container, false);
        // Starts with no cursor; rows appear once the loader or a search supplies one.
        mAdapter = new CameraCursorAdapterSimple(getActivity(), null);
        // The cast needs camera_list in the layout to be an AdapterView.
        adapterView = (AdapterView<CameraCursorAdapterSimple>) mRoot.findViewById(R.id.camera_list);
        adapterView.setVerticalFadingEdgeEnabled(true);
        adapterView.setAdapter(mAdapter);
        adapterView.setOnItemClickListener(this);
        loadingIndicator = mRoot.findViewById(R.id.loadingpagination_loading);
        errorIndicator = mRoot.findViewById(R.id.loadingpagination_error);
        refreshButton = (ImageView)mRoot.findViewById(R.id.loadingpagination_error_refresh_btn);
        // Tapping refresh restarts loader 0 and queries again.
        refreshButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CameraListFragmentDialog.this.refreshPage();
			}
        });
        emptyListMessage = (TextView)mRoot.findViewById(R.id.empty_message);
        searchText = (EditText)mRoot.findViewById(R.id.find_camera_search_field);
        setupSearchText();
        return mRoot;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (exceptionList != null) {
            // Ids are copied in list order, and onCreate rebuilds the list in that same order.
            long[] ids = new long[exceptionList.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = exceptionList.get(i).getId();
            }
            outState.putLongArray(EXCEPTION_IDS, ids);
        }
    }

    @Override
	public void onActivityCreated(Bundle saveInstanceState){
		super.onActivityCreated(saveInstanceState);
		callLoader(0,false,null);
	}
    private void setupSearchText(){
    	searchText.addTextChangedListener(new TextWatcher(){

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
				// Empty text clears the query's filter by setting it to null, while the adapter
				// still gets the empty string.
				if(TextUtils.isEmpty(s)){
					cameraQuery.setSearchString(null);
				}else{
					cameraQuery.setSearchString(s.toString());
				}
				mAdapter.setSearchString(s.toString());
				// Searching runs the query directly and swaps in its cursor, bypassing the loader.
				// changeCursor closes the cursor it replaces, here and below.
				Cursor cursor = cameraQuery.executeGetQuery(getActivity(), Camera.CONTENT_URI);
				mAdapter.changeCursor(cursor);
	    		mAdapter.notifyDataSetChanged();
			}
    		
    	});
    }
    private void refreshPage(){
    	callLoader(0,true,null);
    }
    /**
     * If loader 0 already exists it is restarted, which drops its old result and builds a new
     * loader through onCreateLoader. Otherwise initLoader creates it the first time.
     */
    private void callLoader(int loaderId,boolean force,Bundle params) {
		LoaderManager lm = getLoaderManager();
		Loader<Object>loader = lm.getLoader(loaderId);
		if(loader!=null){
			lm.restartLoader(loaderId,params,this);
		}
		else{
			lm.initLoader(loaderId,params, this);
		}
		
	}
    @Override
    public Loader<Cursor> onCreateLoader(int loader_id, Bundle params) {
        // Each new loader gets the current cameraQuery and a Messenger around a Handler whose
        // callback is this fragment, so its status messages arrive in handleMessage.
        return new CameraCursorLoader(getActivity(),Camera.CONTENT_URI,new Messenger(new Handler(this)),params,cameraQuery);
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    	// Keeps the adapter's search string matching the text the shared query was filtered by
    	// when the loader ran.
    	if(!TextUtils.isEmpty(searchText.getText())){
    		mAdapter.setSearchString(searchText.getText().toString());
    	}
        mAdapter.changeCursor(cursor);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops and closes the cursor, which may be a search's, so the adapter holds no reference
        // to data the loader is releasing.
        mAdapter.changeCursor(null);
    }
    // Loader status messages: 1 done, 2 loading, 3 error, 4 empty list
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled=false;
        // Once the fragment is detached, messages are ignored and false is returned.
        Activity activity=getActivity();
        if (activity!=null) {
            switch (msg.what) {
                // Finishing a load hides both indicators but leaves the empty-list message
                // unchanged. It stays visible if code 4 came before code 1, and code 2 hides it.
                case 1: {
                    errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    handled=true;
                    break;
                }
                case 2: {
                	errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    emptyListMessage.setVisibility(View.GONE);
                    handled=true;
                    break;
                }
                case 3: {
                	loadingIndicator.setVisibility(View.GONE);
                    errorIndicator.setVisibility(View.VISIBLE);
                    handled=true;
                    break;
                }
                case 4:{
                	errorIndicator.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    emptyListMessage.setVisibility(View.VISIBLE);
                    handled=true;
                	break;
                }
            }
        }
        // Codes other than 1 to 4 return false.
        return handled;
    }
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reports the adapter's row id at that position, not the id argument, then closes the
		// dialog.
		mDialogResult.finish(mAdapter.getItemId(position));
		getDialog().dismiss();
	}
    public void setDialogResult(OnMyDialogResult dialogResult){
    	mDialogResult = dialogResult;
    }
    public interface OnMyDialogResult{
		void finish(long result);
	}
}
