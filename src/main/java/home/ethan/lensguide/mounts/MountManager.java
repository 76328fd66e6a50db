/*
 * Keeps the user's chosen lens mount, turning a name stored in default shared preferences into a
 * Mount via Mount.find_by_name. getMount and getRelatedMount load lazily from the stored name and
 * cache their results in the one instance from getInstance; storeMount resolves, caches and saves
 * a new name and empties the related list so it is rebuilt.
 */
package home.ethan.lensguide.mounts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import home.ethan.lensguide.beans.Mount;

import java.util.ArrayList;
import java.util.List;

public class MountManager {

    private static final String TAG = "MountManager";
    private static final String DEFAULT_MOUNT= "default_mount";
    /**
     * Read when no name is stored, and used again when the stored name does not resolve.
     */
    private static final String DEFAULT_MOUNT_VALUE = "Canon";

    public static final String CANON_MOUNT = "Canon";
    public static final String CANON_M_MOUNT = "Canon M";

    public static final String NIKON_MOUNT = "Nikon";
    public static final String NIKON_1_MOUNT = "Nikon 1";

    public static final String SONY_A_MOUNT = "Sony A-Mount";
    public static final String SONY_E_MOUNT = "Sony E-Mount";
    public static final String SONY_FE_MOUNT = "Sony FE-Mount";


    public static final String MICRO_FOUR_THIRD = "Micro Four Thirds";
    public static final String FUJIFILM_X = "Fujifilm X";

    private List<Mount> relatedMounts = new ArrayList<Mount>();
    private Mount mount;
    private Context context;
    private SharedPreferences prefs;

    private static MountManager instance = null;

    private MountManager(Context context){
        this.context = context;
        relatedMounts = new ArrayList<Mount>();
        prefs = PreferenceManager.getDefaultSharedPreferences( context.getApplicationContext() );
    }

    /**
     * One manager for the app, kept with the application context.
     */
    public static MountManager getInstance(Context context){
        if(instance == null){
            instance = new MountManager(context.getApplicationContext());
        }
        return instance;
    }

    public Mount getMount(){
        if(mount != null){
            return mount;
        }else{

            String mountName = prefs.getString(DEFAULT_MOUNT, DEFAULT_MOUNT_VALUE);
            // If the stored name no longer resolves, Canon is tried; if that also gives null, null
            // is returned and the next call repeats the lookup because the cache is still empty.
            mount = Mount.find_by_name(context, mountName);

            if(mount == null){
                mount =  Mount.find_by_name(context, DEFAULT_MOUNT_VALUE);
            }
            return mount;
        }
    }

    public List<Mount> getRelatedMount(){
        if( relatedMounts == null){
            relatedMounts = new ArrayList<Mount>();
        }

        // Built from the stored name, not the cached mount: "Sony A-Mount" gives the E-Mount and
        // FE-Mount entries, while a name with no branch leaves the list empty, so it is re-checked
        // on each call.
        if(relatedMounts.isEmpty()) {
            String mountName = prefs.getString(DEFAULT_MOUNT, DEFAULT_MOUNT_VALUE);
            if(mountName.equals(CANON_MOUNT)){
                relatedMounts.add(Mount.find_by_name(context, CANON_M_MOUNT));
            }else if(mountName.equals(NIKON_MOUNT)){
                relatedMounts.add(Mount.find_by_name(context, NIKON_1_MOUNT));
            }else if(mountName.equals(SONY_A_MOUNT)){
                relatedMounts.add(Mount.find_by_name(context, SONY_E_MOUNT));
                relatedMounts.add(Mount.find_by_name(context, SONY_FE_MOUNT));
            }
        }

        return relatedMounts;
    }

    public Mount storeMount(String mountName){
        Mount newMount = Mount.find_by_name(context, mountName);

        // An unknown name changes nothing and returns the earlier mount, which is null if none was
        // loaded yet.
        if(newMount != null){
            this.mount = newMount;
            // The related mounts of the previous mount are dropped and rebuilt on the next call.
            relatedMounts.clear();
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(DEFAULT_MOUNT, mountName);
            // commit writes the preference synchronously before returning.
            edit.commit();
        }

        return  this.mount;
    }
}
