// Stand-in for the AppBrain SDK's com.appbrain.AppBrain (not served): plain, shows no ads.
package com.appbrain;

import android.content.Context;

public class AppBrain
{
    private static final AdService ADS = new AdService()
    {
        @Override
        public boolean showInterstitial(Context context)
        {
            return false;
        }

        @Override
        public void showOfferWall(Context context)
        {
        }
    };

    public static void initApp(Context context)
    {
    }

    public static AdService getAds()
    {
        return ADS;
    }
}
