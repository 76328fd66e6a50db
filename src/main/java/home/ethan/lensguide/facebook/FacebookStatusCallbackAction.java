/*
 * Empty callbacks, overridden by callers, for Facebook session opening and closing.
 */
package home.ethan.lensguide.facebook;

import com.facebook.Session;

public class FacebookStatusCallbackAction {
	
    public void onSessionOpened(Session session) {
    	
    }
    
    public void onSessionClosed() {
    	
    }

}
