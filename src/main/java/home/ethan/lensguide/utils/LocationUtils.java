/*
 * Works out where the device is from what the platform already knows, without asking for a new
 * fix. It gives a country code from telephony with a locale fallback, that country's English name,
 * and the newest last-known position among the enabled providers. Each method returns null when
 * nothing is known.
 */
package home.ethan.lensguide.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LocationUtils
{
    private static final String TAG = "LocationUtils";

    /**
     * The ISO 3166 code of the country the device is in: the SIM's, else the network's, else the
     * locale's; null when none is known. With upperCase the code is upper case, else as found.
     */
    public static String getCurrentCountry(Context context, boolean upperCase)
    {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
        {
            country = tm.getSimCountryIso();
            // isEmpty covers both null and "", so a device with no SIM falls through to the
            // network and then to the locale.
            if (TextUtils.isEmpty(country))
            {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country))
        {
            country = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(country))
        {
            return null;
        }
        // Locale.US keeps the upper-casing fixed, so "in" becomes "IN" even under a Turkish
        // default locale.
        return upperCase ? country.toUpperCase(Locale.US) : country;
    }

    public static String getCurrentCountryName(Context context)
    {
        String country = getCurrentCountry(context, true);
        if (country == null)
        {
            return null;
        }
        // A code such as "DE" gives "Germany", named in English whatever the device language.
        String name = new Locale("", country).getDisplayCountry(Locale.US);
        return TextUtils.isEmpty(name) ? null : name;
    }

    /**
     * The most recent fix any provider kept, or null when there is none or it may not be read.
     */
    public static Location getLastKnownLocation(Context context)
    {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null)
        {
            return null;
        }
        Location best = null;
        try
        {
            for (String provider : lm.getProviders(true))
            {
                Location location = lm.getLastKnownLocation(provider);
                // The newer fix wins by timestamp. A SecurityException part way keeps whatever was
                // found before it.
                if (location != null && (best == null || location.getTime() > best.getTime()))
                {
                    best = location;
                }
            }
        }
        catch (SecurityException e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
        return best;
    }
}
