/*
 * Tests the invite screen's two sign-in buttons. The Twitter test follows an OAuth round trip: a
 * click starts a VIEW intent carrying a request token, and a denied callback shows an error toast.
 * A second click gets a fresh token, and a callback carrying that token and a verifier, delivered
 * to a new activity instance, leads to the tweet dialog. Its positive button posts the edited text
 * and finishes the screen. The Facebook test only checks that the click starts the SDK's
 * LoginActivity for a result.
 */
package home.ethan.lensguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.facebook.LoginActivity;

import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest
{
    @Test
    public void twitterSignsInThroughTheCallbackThenTweetsTheEditedInvite() throws Exception
    {
        WebStandInSupport.start();
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        invite.findViewById(R.id.invite_twitter_btn).performClick();
        Intent denied = shadowOf(invite).getNextStartedActivity();

        // The user denies the first sign-in; the next one starts with a new request token.
        String deniedToken = denied.getData().getQueryParameter("oauth_token");
        // The denial comes back as its own activity, built from a callback URI with a denied
        // parameter in the same way the sign-in page would return it; its toast is the only signal
        // checked.
        Robolectric.buildActivity(InviteFriendsActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("tweet-to-twitter-diaphragm-android:///?denied=" + deniedToken))).setup();
        assertEquals("Error connecting with Twitter. Please try again later", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.invite_twitter_btn).performClick();
        Intent signIn = shadowOf(invite).getNextStartedActivity();
        // The second sign-in must ask for a new request token rather than reuse the denied one.
        assertNotEquals(deniedToken, signIn.getData().getQueryParameter("oauth_token"));
        assertEquals(Intent.ACTION_VIEW, signIn.getAction());
        assertEquals("api.twitter.com", signIn.getData().getHost());

        // The sign-in page returns through the callback URL, which this activity handles.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("tweet-to-twitter-diaphragm-android:///?oauth_token="
                + signIn.getData().getQueryParameter("oauth_token") + "&oauth_verifier=4711"));
        // Resolving the callback through the package manager checks that the manifest's intent
        // filter sends this URI scheme to InviteFriendsActivity, so a real redirect from the
        // sign-in page would reach it.
        assertEquals(InviteFriendsActivity.class.getName(),
                callback.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        InviteFriendsActivity authorised = Robolectric.buildActivity(InviteFriendsActivity.class, callback).setup().get();
        // Idling lets the token exchange finish and show the dialog fragment tagged "tweetDialog"
        // that is read next.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ((DialogFragment) authorised.getSupportFragmentManager()
                .findFragmentByTag("tweetDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.new_twitter_post)).setText("Lens Guide knows my lenses");
        // The positive button posts whatever the EditText holds at that moment. After idling, the
        // success toast must be the latest one and the activity must be finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tweet Successful!", ShadowToast.getTextOfLatestToast());
        assertTrue(authorised.isFinishing());
    }

    @Test
    public void facebookStartsItsLogin()
    {
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        invite.findViewById(R.id.invite_facebook_btn).performClick();
        // The login is started for a result, so it is read from getNextStartedActivityForResult;
        // getNextStartedActivity would not return it.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(invite).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
