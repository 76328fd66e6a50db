// Stand-in for the Tap for Tap SDK's com.tapfortap.TapForTap (not served): plain, does nothing.
package com.tapfortap;

import android.content.Context;
import android.location.Location;

public class TapForTap
{
    public enum Gender
    {
        MALE, FEMALE
    }

    public static void initialize(Context context, String apiKey)
    {
    }

    public static void setGender(Gender gender)
    {
    }

    public static void setLocation(Location location)
    {
    }
}
