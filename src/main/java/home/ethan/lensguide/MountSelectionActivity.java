/*
 * First-run screen where the user picks a camera mount from radio buttons. A pick stores the mount
 * name through MountManager, sets the set_default_mount flag in the default preferences, opens
 * MainActivity and finishes this screen. When the flag already exists, onCreate starts
 * MainActivity and finishes right away. Incoming intent data is only logged.
 */
package home.ethan.lensguide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import home.ethan.lensguide.mounts.MountManager;

public class MountSelectionActivity extends SherlockFragmentActivity
{
    private static final String TAG = "MountSelectionActivity";

    private static final String SET_DEFAULT_MOUNT = "set_default_mount";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // contains checks only that the key exists, not its value; click always writes true.
        if (PreferenceManager.getDefaultSharedPreferences(this).contains(SET_DEFAULT_MOUNT))
        {
            goToMainActivity();
        }
        setContentView(R.layout.mount_selection);
        createView();
        Uri targetUri = getIntent().getData();
        if (targetUri != null)
        {
            Log.i(TAG, "Incoming deep link: " + targetUri);
        }
        getSherlockActionBar();
    }

    /**
     * Puts the action bar in tab mode with the header background, shows the logo instead of the
     * title and disables up. onCreate ignores the returned bar.
     */
    protected ActionBar getSherlockActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.digireview_header_bg));
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        return actionBar;
    }

    public void onRadioButtonClicked(View view)
    {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId())
        {
        case R.id.radio_canon:
            // click runs only when the tapped button is now checked. The names passed must match
            // the ones MainActivity compares against.
            if (checked)
                click("Canon");
            break;
        case R.id.radio_nikon:
            if (checked)
                click("Nikon");
            break;
        case R.id.radio_sony:
            if (checked)
                click("Sony A-Mount");
            break;
        case R.id.radio_four_thirds:
            if (checked)
                click("Micro Four Thirds");
            break;
        case R.id.radio_fujifilm:
            if (checked)
                click("Fujifilm X");
            break;
        }
    }

    public void createView()
    {
        final RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.mount_selection_radio);
    }

    private void click(String mountName)
    {
        MountManager.getInstance(this).storeMount(mountName);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SET_DEFAULT_MOUNT, true);
        // commit writes synchronously, so the flag is saved before MainActivity starts.
        edit.commit();
        goToMainActivity();
    }

    private void goToMainActivity()
    {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }
}
