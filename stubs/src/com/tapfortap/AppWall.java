// Stand-in for the Tap for Tap SDK's com.tapfortap.AppWall (not served): plain, does nothing.
package com.tapfortap;

import android.content.Context;

public class AppWall
{
    public static void prepare(Context context)
    {
    }
}
