/*
 * Runs process-wide setup before any activity starts. It applies a saved language choice, loads
 * the diaphragm properties from a raw resource, starts crash reporting, installs an HTTP response
 * cache, resolves the package name, starts AppBrain, sets an alarm and logs a tablet or phone
 * analytics event. Static getters then give the loaded properties, the package name and the
 * application context to the rest of the app. The properties load, the cache install and the
 * package lookup each catch and log their own failures, so the steps after them still run.
 */
package home.ethan.lensguide;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.appbrain.AppBrain;
import com.crittercism.app.Crittercism;

import home.ethan.lensguide.alarm.Alarm;
import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;
import home.ethan.lensguide.fragments.ChangeLanguageDialogFragment;
import home.ethan.lensguide.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

public class LensGuideApplication extends Application
{
    private static final String TAG = "LensGuideApplication";

    /**
     * Assigned only at the end of onCreate, so getContext returns null to any code that runs
     * during init or sendAnalytics.
     */
    private static Context context;

    /**
     * Null until initDiaphragmProperties runs. If the resource fails to load, it stays an empty
     * Properties, so getProperty calls with a default return that default.
     */
    private static Properties diaphragmProperties = null;

    /**
     * Kept as the value when the package lookup in init fails.
     */
    private static String applicationPackage = "home.ethan.lensguide";

    @Override
    public void onCreate()
    {
        // Applied before init so that the later steps run under the chosen locale. The value is
        // null when the user has never picked a language.
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString(ChangeLanguageDialogFragment.LANGUAGE, null);
        if (language != null)
        {
            ChangeLanguageDialogFragment.applyLanguage(this, language);
        }
        init();
        sendAnalytics();
        context = this;
    }

    private void init()
    {
        initDiaphragmProperties();
        initCrittercism();
        initHttpCaching();

        try
        {
            applicationPackage = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
        AppBrain.initApp(this);
        // The catalog update runs from this repeating alarm (on Wi-Fi only).
        new Alarm().SetAlarm(this);

    }

    public static Context getContext()
    {
        return context;
    }

    private static final String CRITTERCISM_ID = "YOUR_CRITTERCISM_APP_ID";

    /**
     * Logs one event per process start, chosen by Utils.isTablet.
     */
    private void sendAnalytics()
    {
        if (Utils.isTablet(this))
        {
            FlurryAnalytics.logEvent(FlurryEvent.createEvent(this, "tablet"));
        }
        else
        {
            FlurryAnalytics.logEvent(FlurryEvent.createEvent(this, "phone"));
        }
    }

    private void initCrittercism()
    {
        Crittercism.init(getApplicationContext(), CRITTERCISM_ID);
    }

    public static String getApplicationPackageName()
    {
        return applicationPackage;
    }

    public static Properties getDiaphragmProperties()
    {
        return diaphragmProperties;
    }

    private void initDiaphragmProperties()
    {
        try
        {
            // Created before the load, so a failure leaves an empty object rather than null.
            diaphragmProperties = new Properties();
            // try-with-resources closes the stream even when load throws.
            try (InputStream is = getResources().openRawResource(R.raw.diaphragm))
            {
                diaphragmProperties.load(is);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void initHttpCaching()
    {
        try
        {
            File httpCacheDir = new File(getCacheDir(), "http");
            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
            // Uses reflection so this class still loads where HttpResponseCache does not exist. A
            // missing class or method ends in the catch, and requests then go uncached. install is
            // static, which is why the invoke receiver is null.
            Class.forName("android.net.http.HttpResponseCache").getMethod("install", File.class, long.class)
                    .invoke(null, httpCacheDir, httpCacheSize);
        }
        catch (Exception httpResponseCacheNotAvailable)
        {
            Log.e(TAG, "Http Cache Class is not available", httpResponseCacheNotAvailable);
        }
    }
}
