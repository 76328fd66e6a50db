/*
 * Base for the app's fragments, adding a helper that logs one named analytics event with optional
 * string parameters.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;

import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseFragment extends SherlockFragment {
    private static final String TAG = "BaseFragment";

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    /**
     * Each key and value from params is copied onto the event, but only when the event was created
     * and params has entries; a null or empty map logs the bare event name. For example, a map
     * {"camera": "X Y"} adds one parameter before logging.
     */
    protected void sendAnalyticsEvent(String event, HashMap<String, String> params) {
        FlurryEvent fe = FlurryEvent.createEvent(getActivity(), event);
        if(fe != null && params != null && !params.isEmpty()) {

            for(Iterator<String> it = params.keySet().iterator() ; it.hasNext() ;) {
                String key = it.next();
                fe.addParameters(key, params.get(key));
            }
        }

        FlurryAnalytics.logEvent(fe);
    }
}
