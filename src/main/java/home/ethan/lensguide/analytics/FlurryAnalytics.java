/*
 * Wraps FlurryAgent session and event calls. startSession resolves the API key once, from the
 * FlurryId property or else a default, and caches it in a static field for later sessions.
 * logEvent forwards an event's name and parameters. A null event, which createEvent returns for
 * unregistered names, is turned into an error log line instead.
 */
package home.ethan.lensguide.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import home.ethan.lensguide.LensGuideApplication;

import java.util.Iterator;

public class FlurryAnalytics {

  private static final String FLURRY_ID_PROPERTIES = "FlurryId";
  private static final String DEFAULT_FLURRY_KEY = "YOUR_FLURRY_API_KEY";

  private static final String TAG = "FlurryAnalytics";

  private static String flurryKey;

  /**
   * The property lookup runs only while flurryKey is empty, so a changed property is not picked up
   * after the first session start in this process.
   */
  public static void startSession(Context context) {
    if (TextUtils.isEmpty(flurryKey)) {
      flurryKey = LensGuideApplication.getDiaphragmProperties().getProperty(FLURRY_ID_PROPERTIES);
      if (TextUtils.isEmpty(flurryKey)) {
        flurryKey = DEFAULT_FLURRY_KEY;
      }
    }
    FlurryAgent.onStartSession(context, flurryKey);
  }

  public static void endSession(Context context) {
    FlurryAgent.onEndSession(context);
  }

  public static void logEvent(FlurryEvent event) {
    if (event != null) {
      FlurryAgent.logEvent(event.getEvent(), event.getParameters());
      writeEventLog(event);
    } else {
      Log.e(TAG, "Error Flurry event is null");
    }
  }

  private static void writeEventLog(FlurryEvent event) {
    String log = "Event: " + event.getEvent();
    Iterator<String> iter = event.getParameters().keySet().iterator();
    while (iter.hasNext()) {
      String key = iter.next();
      log = log + "\n " + key + ": " + event.getParameters().get(key);
    }
  }
}
