/*
 * Wraps the Facebook SDK's static active Session for login, logout, permission checks and web
 * dialogs. performFacebookAction reuses, opens or replaces the active session and reports the
 * outcome through a FacebookStatusCallbackAction. It calls the callback directly when the session
 * is already open, or via SessionStatusCallback when the SDK changes state. The permission and
 * dialog helpers take the session as a parameter; both dialog helpers show a toast for the result
 * and then finish the calling activity.
 */
package home.ethan.lensguide.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookUtils {
	
	public static final String TAG = "FacebookUtils";

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	static final String PREFS_KEY = "facebook-session";

	/**
	 * Adapts SDK state changes to FacebookStatusCallbackAction: an opened session calls
	 * onSessionOpened and a closed one onSessionClosed; with no callback set, changes are ignored.
	 */
	private static class SessionStatusCallback implements Session.StatusCallback {

		private FacebookStatusCallbackAction callback;

		public SessionStatusCallback() {
		}

		public SessionStatusCallback(FacebookStatusCallbackAction callback) {
			this.callback = callback;
		}

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
				if (callback != null) {
					callback.onSessionOpened(session);
				}
			}
			if (session.isClosed()) {
				if (callback != null) {
					callback.onSessionClosed();
				}
			}
		}
	}

	/**
	 * Counts a session as valid whenever one is active, even if it is not yet open or is already
	 * closed.
	 */
	public static boolean isSessionValid() {
		return Session.getActiveSession() != null;
	}

	public static Session getActiveSession() {
		return Session.getActiveSession();
	}

	/**
	 * Returns null when there is no active session.
	 */
	public static String getFacebookAccessToken() {
		return isSessionValid() ? Session.getActiveSession().getAccessToken() : null;
	}

	/**
	 * Closes the session and clears its stored token; does nothing without an active session or
	 * when it is already closed.
	 */
	public static void logoutFacebook() {
		if (isSessionValid() && !getActiveSession().isClosed()) {
			getActiveSession().closeAndClearTokenInformation();
		}
	}

	/**
	 * Makes sure a session opened for reading exists, and calls callback.onSessionOpened once it
	 * is open.
	 */
	public static void performFacebookAction(Activity activity, FacebookStatusCallbackAction callback) {

		Session session = Session.getActiveSession();
		if (session != null) {

			// A session that is neither opened nor closed has not been started, so it is opened
			// for read with the status callback attached.
			if (!session.isOpened() && !session.isClosed()) {

				session.openForRead(new Session.OpenRequest(activity).setCallback(new SessionStatusCallback(callback)));

			}

			// Already open: notify the caller immediately.
			if (session.isOpened()) {
				callback.onSessionOpened(session);
			}

			if (session.isClosed()) {
				// The session was closed, so build and open a new active session
				session = new Session.Builder(activity).setApplicationId(APP_ID).build();
				Session.setActiveSession(session);
				session.openForRead(new Session.OpenRequest(activity).setCallback(new SessionStatusCallback(callback)));
			}

		} else {
			// No active session: build one for APP_ID, register it as active, then open it for
			// read.
			session = new Session.Builder(activity).setApplicationId(APP_ID).build();
			Session.setActiveSession(session);
			session.openForRead(new Session.OpenRequest(activity).setCallback(new SessionStatusCallback(callback)));
		}
	}

	/**
	 * Requests extra publish permissions, trying single sign-on with fallback; nothing happens for
	 * a null or closed session.
	 */
	public static void askForPublishPermission(Activity activity, Session session,
			FacebookStatusCallbackAction callback, String... permissionString) {

		List<String> requestedPermissions = Arrays.asList(permissionString);

		if (session != null && !session.isClosed()) {

			Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(activity, requestedPermissions);
			request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);

			session.requestNewPublishPermissions(request);

		}
	}

	/**
	 * Returns true only for a non-null session that is not closed and has been granted every
	 * requested permission; requesting no permissions on such a session gives true.
	 */
	public static boolean hasPermissions(Session session, String... permissionString) {
		boolean hasPermissions = false;

		List<String> requestedPermissions = Arrays.asList(permissionString);

		if (session != null && !session.isClosed()) {

			List<String> permissions = session.getPermissions();
			hasPermissions = isSubsetOf(requestedPermissions, permissions);

		}

		return hasPermissions;
	}

	/**
	 * True when each element of subset is contained in superset; an empty subset gives true.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows the feed dialog; callback receives the dialog's values before the toast is chosen.
	 */
	public static void publishFacebookFeedItem(final Activity activity, Session session, Bundle params,
			final FacebookPublishFeedCallback callback) {

		WebDialog feedDialog = new WebDialog.FeedDialogBuilder(activity, session, params).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {

						callback.onComplete(values);

						// A cancellation and any other error get different toasts.
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(activity, "Request cancelled", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "Network Error", Toast.LENGTH_SHORT).show();
							}
						} else {
							final String requestId = values.getString("post_id");
							// A completion without a "post_id" value is reported as a
							// cancellation.
							if (requestId != null) {
								Toast.makeText(activity, "Request sent", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "Request cancelled", Toast.LENGTH_SHORT).show();
							}
						}

						// Finishes the activity after every outcome: sent, cancelled or error.
						activity.finish();

					}
				}).build();

		feedDialog.show();

	}

	/**
	 * Shows the requests dialog with the same flow as publishFacebookFeedItem but no callback,
	 * using the request value to choose between the sent and cancelled toasts.
	 */
	public static void sendFacebookWebRequest(final Activity activity, Session session, Bundle params) {

		WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(activity, session, params).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {

						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(activity, "Request cancelled", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "Network Error", Toast.LENGTH_SHORT).show();
							}
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {
								Toast.makeText(activity, "Request sent", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "Request cancelled", Toast.LENGTH_SHORT).show();
							}
						}

						activity.finish();

					}
				}).build();

		requestsDialog.show();
	}

	/**
	 * Receives the feed dialog's result Bundle from publishFacebookFeedItem.
	 */
	public abstract static class FacebookPublishFeedCallback {
		public abstract void onComplete(Bundle values);
	}

	/**
	 * Callback shape for receiving an SDK Response.
	 */
	public abstract static class FacebookPostRequestCallback {
		public abstract void onComplete(Response response);
	}

}
