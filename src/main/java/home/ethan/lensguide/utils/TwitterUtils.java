package home.ethan.lensguide.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtils {

    private static final String TAG = "TwitterUtils";

	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	private static final String PREF_ACCESS_TOKEN = "accessToken";
	private static final String PREF_ACCESS_TOKEN_SECRET = "accessTokenSecret";

	private static final String CALLBACK_URL = "tweet-to-twitter-diaphragm-android:///";

	private static TwitterUtils instance = null;

	private SharedPreferences mPrefs;
	private Twitter mTwitter;

	private Context context;

	private String   accessToken = null;
	private String   accessTokenSecret = null;

	private RequestToken reqToken = null;

	/**
	 * Restores any saved tokens and, when both are present, sets them on the client so no new
	 * OAuth exchange is needed.
	 */
	private TwitterUtils(Context context) {
		mPrefs = context.getSharedPreferences("twitterPrefs", Context.MODE_PRIVATE);
		this.context = context;

		ConfigurationBuilder confbuilder = new ConfigurationBuilder();
		Configuration conf = confbuilder
			.setOAuthConsumerKey(CONSUMER_KEY)
			.setOAuthConsumerSecret(CONSUMER_SECRET)
			.build();
		mTwitter = new TwitterFactory(conf).getInstance();

		initAccessToken();
		if (isUserAuthorised()){
            loginAuthorisedUser();
		}
	}

	/**
	 * The first Context passed is kept for the life of the singleton and used for preferences and
	 * toasts; the argument of later calls is ignored.
	 */
	public static TwitterUtils getInstance(Context context) {
		if(instance == null){
			instance = new TwitterUtils(context);
		}

		return instance;
	}

	/**
	 * On startup, record access token or null in managed member variable accessToken
	 */
	private void initAccessToken() {
		accessToken = mPrefs.getString(PREF_ACCESS_TOKEN, null);
		accessTokenSecret = mPrefs.getString(PREF_ACCESS_TOKEN_SECRET, null);
	}

	/**
	 * Determine whether the user is authorised to use the app's Twitter account.
	 * @return <boolean> true if both the access token and its secret are set
	 */
	public boolean isUserAuthorised() {
        return (accessToken != null && accessTokenSecret != null);
	}

	/**
	 * @return RequestToken <RequestToken> with api auth url
	 */
	public RequestToken getNewUserAuthenticationUrl() {

        // The request token is created once and then reused until authoriseNewUser spends it, so
        // the caller must hand this same token to authoriseNewUser. If creating it fails, null is
        // returned and a toast is shown.
        try {
            if (reqToken == null) {
                reqToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
            }
        } catch (TwitterException e) {
            Log.e(TAG, e.getMessage(), e);
            Toast.makeText(context, "Twitter Login error, try again later", Toast.LENGTH_SHORT).show();
        }

		return reqToken;
	}

	private void loginAuthorisedUser() {
        AccessToken at = new AccessToken(accessToken,accessTokenSecret);
        mTwitter.setOAuthAccessToken(at);
	}

	/**
	 * Use the verifier returned at the end of the Twitter authentication web session to
	 * obtain and save the access token for subsequent logins.
	 * @param verifier <String> authorisation code returned from redirecting web
	 * @param requestToken <RequestToken> The requestToken as stored when the url was generated.
	 */
	public void authoriseNewUser(String verifier, RequestToken requestToken) {
        // The tokens are set on the client first and saved afterwards; a failed exchange leaves
        // the stored tokens as they were and only shows a toast.
        try {
			AccessToken at = mTwitter.getOAuthAccessToken(requestToken, verifier);

		  // store authorised access tokens
			mTwitter.setOAuthAccessToken( at );
			saveAccessToken( at );

        }catch(Exception e){
             Toast.makeText(context, "Error connecting with Twitter. Please try again later", Toast.LENGTH_SHORT).show();
             Log.e(TAG, e.getMessage(), e);
        }
        // A request token is good for one exchange, so the next sign-in asks for a new one.
        reqToken = null;
	}

	/**
	 * Keeps the access token and secret and stores them in the preferences.
	 * @param at <AccessToken>
	 */
	private void saveAccessToken(AccessToken at) {
		// The fields are updated as well as the preferences so that isUserAuthorised returns true
		// at once without reloading.
		accessToken = at.getToken();
		accessTokenSecret = at.getTokenSecret();

		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString( PREF_ACCESS_TOKEN, accessToken );
		editor.putString( PREF_ACCESS_TOKEN_SECRET, accessTokenSecret );
		editor.commit();
	}


	/**
	 * Posts as whichever user is set on the client; errors are shown as a toast and logged, never
	 * thrown.
	 */
	public void tweetMessage(String message) {
        try {
            mTwitter.updateStatus(message);

            Toast.makeText(context, "Tweet Successful!", Toast.LENGTH_SHORT).show();

        } catch (TwitterException e) {
            Log.e(TAG, e.getMessage(), e);
            Toast.makeText(context, "Tweet error, try again later", Toast.LENGTH_SHORT).show();
        }
	}


}
