// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (not served): plain, an
// empty layout that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
    public AdView(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdSize(AdSize adSize)
    {
    }

    public void loadAd(AdRequest adRequest)
    {
    }
}
