/*
 * Shows a frameless dialog asking the user to rate the app, with rate, remind-later and no-thanks
 * buttons. Creating the view logs a show event. Each button logs its own analytics event, then
 * records the choice through an editor opened in onCreate. Rating and declining both set the
 * don't-show-again flag, while remind later resets the launch counter to zero.
 */
package home.ethan.lensguide.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import home.ethan.lensguide.LensGuideApplication;
import home.ethan.lensguide.R;
import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;

@SuppressWarnings("unused")
public class AppRaterDialogFragment extends DialogFragment {
	private static final String TAG = "AppRaterDialogFragment";
    public final static String VIKI_ANDROID_PACKAGE = LensGuideApplication.getApplicationPackageName();
    public final static String APP_RATE_PREF        = "apprater";
    public final static String DATE_FIRSTLAUNCH_PREF= "date_firstlaunch";
    public final static String LAUNCH_COUNT_PREF    = "launch_count";
    public final static String DONT_SHOW_AGAIN_PREF = "dontshowagain";

    public final static int DAYS_UNTIL_PROMPT     = 3;
    public final static int LAUNCHES_UNTIL_PROMPT = 10;

    /**
     * Opened in onCreate and shared by all three button listeners; each listener commits its own
     * change.
     */
    SharedPreferences.Editor 	editor;

    public static AppRaterDialogFragment newInstance(){
        return new AppRaterDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys live in their own preferences file named "apprater".
        SharedPreferences prefs = getActivity().getSharedPreferences(APP_RATE_PREF, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Removes the frame around the layout; a theme of 0 lets DialogFragment choose its default
        // theme.
        int style = DialogFragment.STYLE_NO_FRAME, theme = 0;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.app_rater_dialog, container , false);

        FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "app_rater/show"));


        //Sure Button
        Button rateBtn = (Button) v.findViewById(R.id.appraterdialog_rate_btn);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "app_rater/rate"));

                // The store page address is read from the app's properties under "rateUrl" rather
                // than built here.
                String rateUrl = LensGuideApplication.getDiaphragmProperties().getProperty("rateUrl");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rateUrl));
                getActivity().startActivity(browserIntent);

                // Marks the prompt as answered. commit writes synchronously, so the value is
                // stored before the dialog is dismissed.
                editor.putBoolean(DONT_SHOW_AGAIN_PREF, true);
                editor.commit();
                getDialog().dismiss();
            }
        });

        //Remind later Button
        Button laterBtn = (Button) v.findViewById(R.id.appraterdialog_remind_btn);
        laterBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "app_rater/remind"));

                // The counter is stored as a long, so code reading launch_count must use getLong;
                // getInt on this key would throw ClassCastException.
                editor.putLong(LAUNCH_COUNT_PREF, 0);
                editor.commit();
                getDialog().dismiss();

            }
        });

        Button nothanksBtn = (Button) v.findViewById(R.id.appraterdialog_no_thanks_btn);
        nothanksBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "app_rater/no"));

                editor.putBoolean(DONT_SHOW_AGAIN_PREF, true);
                editor.commit();
                getDialog().dismiss();
            }
        });

        return v;
    }
}
