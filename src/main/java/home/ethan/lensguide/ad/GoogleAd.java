/*
 * Builds a banner AdView for an activity by setting its ad unit id and the standard banner size,
 * and returns the view without requesting an ad, so loading and placement are left to the caller.
 */
package home.ethan.lensguide.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GoogleAd {

    public static final String TAG = GoogleAd.class.getSimpleName();

    private static final String BANNER_ADMOB_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_ADMOB_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static AdView getAdLayout(Activity activity) {

        AdView adView = new AdView(activity);
        adView.setAdUnitId(BANNER_ADMOB_ID);
        adView.setAdSize(AdSize.BANNER);
        return adView;
    }
}
