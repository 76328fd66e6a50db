/*
 * Wraps Messenger.send for the loaders' status codes, so a null messenger or a failed send never
 * reaches the loading thread as an exception.
 */
package home.ethan.lensguide.utils;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class MessengerUtils
{
    private static final String TAG = "MessengerUtils";

    /**
     * Sends the loading status code to the screen; nothing is sent without a messenger, and a
     * screen that is gone is only logged.
     */
    public static void sendMessage(Messenger messenger, int what)
    {
        if (messenger == null)
        {
            return;
        }
        try
        {
            // obtain reuses a pooled Message that carries only the code.
            messenger.send(Message.obtain(null, what));
        }
        catch (RemoteException e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
