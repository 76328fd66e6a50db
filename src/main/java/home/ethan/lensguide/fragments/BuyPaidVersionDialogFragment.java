/*
 * Shows a frameless dialog offering the paid version, with buy, remind-later and no-thanks
 * buttons. Each tap logs an analytics event and records the choice in the private "buyapp"
 * preferences file through an editor opened in onCreate. Buying opens the store page built from
 * VIKI_ANDROID_PACKAGE and sets the don't-show-again flag. Remind later resets the launch counter
 * to zero, and no thanks also sets the flag.
 */
package home.ethan.lensguide.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import home.ethan.lensguide.R;
import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;

@SuppressWarnings("unused")
public class BuyPaidVersionDialogFragment extends DialogFragment {
	private static final String TAG = "BuyPaidVersionDialogFragment";

    public final static String VIKI_ANDROID_PACKAGE = "com.diaphragm.pro";
    public final static String BUY_PREF             = "buyapp";
    /**
     * This key has the same name as in the rater dialog but lives in the buyapp file, so the two
     * values do not clash.
     */
    public final static String DATE_FIRSTLAUNCH_PREF= "date_firstlaunch";
    /**
     * Distinct from the rater's launch_count key, and written as a long, so it must be read with
     * getLong.
     */
    public final static String LAUNCH_COUNT_PREF    = "launch_buy_count";
    public final static String DONT_SHOW_AGAIN_PREF = "dontshowbuyagain";
    public final static int    DAYS_UNTIL_PROMPT    = 10;
    public final static int    LAUNCHES_UNTIL_PROMPT= 20;

    SharedPreferences.Editor 	editor;

    public static BuyPaidVersionDialogFragment newInstance(){
        BuyPaidVersionDialogFragment f = new BuyPaidVersionDialogFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is the value of Context.MODE_PRIVATE.
        SharedPreferences prefs = getActivity().getSharedPreferences(BUY_PREF, 0);
        editor = prefs.edit();
        int style = DialogFragment.STYLE_NO_FRAME, theme = 0;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.buy_paid_version_dialog, container , false);

        FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "app_buy/show"));


        //Sure Button
        Button buyBtn = (Button) v.findViewById(R.id.buydialog_buy_btn);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "app_buy/buy"));

                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + VIKI_ANDROID_PACKAGE)));
                editor.putBoolean(DONT_SHOW_AGAIN_PREF, true);
                editor.commit();
                getDialog().dismiss();
            }
        });

        //Remind later Button
        Button laterBtn = (Button) v.findViewById(R.id.buydialog_remind_btn);
        laterBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "app_buy/remind"));

                // commit writes synchronously, so the reset counter is stored before the dialog
                // closes.
                editor.putLong(LAUNCH_COUNT_PREF, 0);
                editor.commit();
                getDialog().dismiss();

            }
        });

        Button nothanksBtn = (Button) v.findViewById(R.id.buydialog_no_thanks_btn);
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
