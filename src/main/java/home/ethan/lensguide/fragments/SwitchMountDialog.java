/*
 * Lets the user pick a camera mount from a fixed list in a dialog. After a pick, the choice is
 * stored through MountManager and the main screen is restarted so it reloads with the new mount.
 */
package home.ethan.lensguide.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import home.ethan.lensguide.MainActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.mounts.MountManager;

public class SwitchMountDialog extends DialogFragment implements AdapterView.OnItemClickListener{

	private static final String TAG = "SwitchMountDialog";	
	private static final String TITLE = "Switch Mount";
	
	private String title = TITLE;
	/**
	 * The list positions match these indexes, and onItemClick looks the choice up by position.
	 */
	private static final String[] mounts = {"Canon", "Nikon"};

	
	SharedPreferences.Editor editor;  	
	public static SwitchMountDialog newInstance() {
		return new SwitchMountDialog();
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, 0);
        // Replaces the constant default title with the localized string resource.
        title = getActivity().getString(R.string.switch_mount);
    }	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){			
		
		// In a DialogFragment, onCreateView runs after the dialog has been created, so getDialog()
		// is set here when the fragment is shown as a dialog.
		getDialog().setTitle(title);
		View v = inflater.inflate(R.layout.switch_mount_dialog, container, false);
		AdapterView mountList = (AdapterView) v.findViewById(R.id.mount_list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mounts);
		mountList.setAdapter(adapter);
		mountList.setOnItemClickListener(this);

		return v;
	}	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position comes from the adapter built on the same array, so it is always a valid index.
		String mount = mounts[position];
		MountManager.getInstance(getActivity()).storeMount(mount);
		// Starts a new main activity and finishes the current one, so the screen is rebuilt with
		// the stored mount instead of keeping its old state.
		Intent intent = new Intent(getActivity(), MainActivity.class);
		getActivity().startActivity(intent);
		getActivity().finish();
	}	
	

}
