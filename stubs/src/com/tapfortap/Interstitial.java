// Stand-in for the Tap for Tap SDK's com.tapfortap.Interstitial (not served): plain, does nothing.
package com.tapfortap;

import android.content.Context;

public class Interstitial
{
    public static void prepare(Context context)
    {
    }
}
