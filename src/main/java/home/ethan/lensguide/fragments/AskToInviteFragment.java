/*
 * Shows a frameless dialog suggesting the user invite friends, with invite, remind-later and
 * no-thanks buttons, and logs an analytics event for the showing and for each choice. Choices are
 * stored in the private "askinvite" preferences file through an editor opened in onCreate. Remind
 * later resets the launch counter to zero and no thanks sets the don't-show-again flag. Inviting
 * opens the invite screen and writes no preference.
 */
package home.ethan.lensguide.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import home.ethan.lensguide.InviteFriendsActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;

@SuppressWarnings("unused")
public class AskToInviteFragment extends DialogFragment {
	private static final String TAG = "AskToInviteFragment";
    public final static String ASK_INVITE_PREF      = "askinvite";
    public final static String LAUNCH_COUNT_PREF    = "askinvitelaunch_count";
    public final static String DONT_SHOW_AGAIN_PREF = "askinvitedontshowagain";
    public final static int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * Opened in onCreate on the askinvite file; only the remind and no-thanks buttons write
     * through it.
     */
    SharedPreferences.Editor 	editor;

    public static AskToInviteFragment newInstance(){
        return new AskToInviteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getActivity().getSharedPreferences(ASK_INVITE_PREF, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Frameless; a theme of 0 lets DialogFragment pick its default theme.
        int style = DialogFragment.STYLE_NO_FRAME, theme = 0;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ask_invite_dialog, container , false);

        FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "ask_invite/show"));


        //Sure Button
        Button inviteBtn = (Button) v.findViewById(R.id.askinvitedialog_ask_btn);
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "ask_invite/invite"));


                // The invite screen is started from the host activity before the dialog closes,
                // and the counter and flag keep their stored values.
                Intent intent = new Intent(getActivity(),InviteFriendsActivity.class);
                getActivity().startActivity(intent);

                getDialog().dismiss();
            }
        });

        //Remind later Button
        Button laterBtn = (Button) v.findViewById(R.id.askinvitedialog_remind_btn);
        laterBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "ask_invite/remind"));

                // Stored as a long, so readers of askinvitelaunch_count must use getLong.
                editor.putLong(LAUNCH_COUNT_PREF, 0);
                editor.commit();
                getDialog().dismiss();

            }
        });

        Button nothanksBtn = (Button) v.findViewById(R.id.askinvitedialog_no_thanks_btn);
        nothanksBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "ask_invite/no"));

                // commit writes synchronously, so the flag is stored before the dialog is
                // dismissed.
                editor.putBoolean(DONT_SHOW_AGAIN_PREF, true);
                editor.commit();
                getDialog().dismiss();
            }
        });

        return v;
    }
}
