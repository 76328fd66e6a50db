/*
 * Shows a dialog with each supported language named in its own language. Tapping one applies it to
 * the application resources and saves the code under LANGUAGE in the default shared preferences.
 * It then logs an analytics event, starts MainActivity and finishes the host activity, so screens
 * are built again with the new strings.
 */
package home.ethan.lensguide.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import home.ethan.lensguide.MainActivity;
import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;

import java.util.Locale;

/**
 * Lists the languages the app has strings for. A pick switches the app's resources to it, stores
 * it and reopens the main screen in it.
 */
public class ChangeLanguageDialogFragment extends DialogFragment
{
    private static final String TITLE = "title";

    /** Preference key of the chosen language code. */
    public static final String LANGUAGE = "language";

    /** One code per strings folder the app ships (values = English). */
    private static final String[] LANGUAGES = {"en", "de"};

    /**
     * The title goes into the arguments, not a field, so it survives when the system recreates the
     * dialog.
     */
    public static ChangeLanguageDialogFragment newInstance(String title)
    {
        ChangeLanguageDialogFragment f = new ChangeLanguageDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        CharSequence[] names = new CharSequence[LANGUAGES.length];
        for (int i = 0; i < LANGUAGES.length; i++)
        {
            Locale locale = new Locale(LANGUAGES[i]);
            // Each language is named in itself, so it can be found whatever the current language:
            // en gives English and de gives Deutsch.
            names[i] = locale.getDisplayLanguage(locale);
        }
        return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString(TITLE))
                .setItems(names, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int index)
                    {
                        // index follows LANGUAGES, since names was built in the same order.
                        changeLanguage(LANGUAGES[index]);
                    }
                }).create();
    }

    private void changeLanguage(String language)
    {
        Activity activity = getActivity();
        applyLanguage(activity, language);
        // commit writes synchronously, so the stored code is on disk before the activity restarts.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(LANGUAGE, language).commit();
        FlurryAnalytics.logEvent(FlurryEvent.createEvent(activity, FlurryEvent.CHANGE_LANGUAGE)
                .addParameters(FlurryEvent.LANGUAGE_PARAM, language));
        // A fresh MainActivity inflates its views with the updated resources, and finishing this
        // one drops the screen still showing the old language.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    /**
     * Switches the app's resources to the language; the app's start applies the stored one.
     */
    public static void applyLanguage(Context context, String language)
    {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        // The configuration is copied so the current one is not changed in place; only the locale
        // differs.
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        // Only lookups made after this call get the new strings, and views already inflated keep
        // theirs.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
