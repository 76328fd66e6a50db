/*
 * Lets the user invite friends over Facebook or Twitter. The Facebook button opens a session
 * through FacebookUtils and sends an app request with the invite text, and onActivityResult passes
 * the login result on to the active session. The Twitter button shows the tweet dialog at once for
 * an authorised user; otherwise it opens Twitter's sign-in page in a browser. The sign-in returns
 * to onCreate, which authorises with the verifier and then shows the dialog. The dialog's result
 * tweets the edited text and closes the screen.
 */
package home.ethan.lensguide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.Session;

import home.ethan.lensguide.facebook.FacebookStatusCallbackAction;
import home.ethan.lensguide.facebook.FacebookUtils;
import home.ethan.lensguide.fragments.SocialShareMessageDialogFragment;
import home.ethan.lensguide.utils.TwitterUtils;

import twitter4j.auth.RequestToken;

/**
 * Invites friends with a Facebook app request or a tweet. Twitter's sign-in page returns here
 * through the tweet-to-twitter-diaphragm-android callback, which carries the verifier.
 */
public class InviteFriendsActivity extends SherlockFragmentActivity
{
    /**
     * inviteMessage appends the package name, which completes the store link.
     */
    private static final String INVITE_MESSAGE = "Try Lens Guide, a guide to the lenses and cameras of your mount: "
            + "http://play.google.com/store/apps/details?id=";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friends);
        // getData is non-null only when the activity was opened through a URI, such as the Twitter
        // callback.
        Uri callback = getIntent().getData();
        // This is handled only on the first creation, so a rotation does not use the verifier a
        // second time.
        if (callback != null && savedInstanceState == null)
        {
            // The request token is the one made for the authentication URL.
            TwitterUtils twitter = TwitterUtils.getInstance(getApplicationContext());
            twitter.authoriseNewUser(callback.getQueryParameter("oauth_verifier"), twitter.getNewUserAuthenticationUrl());
            // If authorisation did not succeed, nothing is shown, and the Twitter button starts
            // over.
            if (twitter.isUserAuthorised())
            {
                showTweetDialog();
            }
        }
    }

    public void onFacebookClicked(View view)
    {
        FacebookUtils.performFacebookAction(this, new FacebookStatusCallbackAction()
        {
            @Override
            public void onSessionOpened(Session session)
            {
                Bundle params = new Bundle();
                // The app request carries only the invite text, under "message".
                params.putString("message", inviteMessage());
                FacebookUtils.sendFacebookWebRequest(InviteFriendsActivity.this, session, params);
            }
        });
    }

    public void onTwitterClicked(View view)
    {
        TwitterUtils twitter = TwitterUtils.getInstance(getApplicationContext());
        if (twitter.isUserAuthorised())
        {
            showTweetDialog();
        }
        else
        {
            // A null token means no sign-in URL was made, so the tap does nothing.
            RequestToken token = twitter.getNewUserAuthenticationUrl();
            if (token != null)
            {
                // Opens the sign-in page outside the app; Twitter later starts this activity again
                // through the callback URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthenticationURL())));
            }
        }
    }

    /**
     * Lets the user edit the invite before it is tweeted.
     */
    private void showTweetDialog()
    {
        Bundle args = new Bundle();
        args.putString(SocialShareMessageDialogFragment.TITLE, "Invite on Twitter");
        args.putString(SocialShareMessageDialogFragment.MESSAGE, inviteMessage());
        args.putString(SocialShareMessageDialogFragment.ACTION, "Tweet");
        SocialShareMessageDialogFragment dialog = SocialShareMessageDialogFragment.newInstance();
        // The arguments are set before show, so the dialog has its title, text and button label
        // when it is created.
        dialog.setArguments(args);
        dialog.setDialogResult(new SocialShareMessageDialogFragment.TwitterDialogResult()
        {
            @Override
            public void finish(String content)
            {
                // Tweets the text as the user edited it, then closes the whole screen, not just
                // the dialog.
                TwitterUtils.getInstance(getApplicationContext()).tweetMessage(content);
                InviteFriendsActivity.this.finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "tweetDialog");
    }

    private String inviteMessage()
    {
        // The invite text with the package name appended, making the link point to this app's
        // store page.
        return INVITE_MESSAGE + getPackageName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Completes the Facebook login that performFacebookAction started.
        if (Session.getActiveSession() != null)
        {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
