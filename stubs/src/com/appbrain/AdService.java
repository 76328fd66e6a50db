// Stand-in for the AppBrain SDK's com.appbrain.AdService (not served): plain, shows no ads.
package com.appbrain;

import android.content.Context;

public interface AdService
{
    boolean showInterstitial(Context context);

    void showOfferWall(Context context);
}
