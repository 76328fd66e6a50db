/*
 * Sets up the TapForTap ad SDK for an activity: it initializes with the API key, sets targeting
 * data, then prepares interstitial and app-wall ads.
 */
package home.ethan.lensguide.ad;

import android.app.Activity;

import com.tapfortap.AppWall;
import com.tapfortap.Interstitial;
import com.tapfortap.TapForTap;

import home.ethan.lensguide.utils.LocationUtils;

public class TapForTapAd {

    private static final String TAG = "TapForTap";

    private static final String API_KEY = "YOUR_TAPFORTAP_API_KEY";

    public static void init(Activity activity) {

        TapForTap.initialize(activity, API_KEY);
        TapForTap.setGender(TapForTap.Gender.MALE);
        // Location targeting is set only when the lookup finds a last known location; otherwise it
        // is skipped.
        if (LocationUtils.getLastKnownLocation(activity) != null) {
            TapForTap.setLocation(LocationUtils.getLastKnownLocation(activity));
        }
        Interstitial.prepare(activity);
        AppWall.prepare(activity);
    }
}
