/*
 * Loaders get the messenger field, and tests then call received() to read the codes in arrival
 * order.
 */
package home.ethan.lensguide.loader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

/** A Messenger whose Handler, on the main looper like the screens' own, keeps the status codes sent to it. */
final class StatusCodes implements Handler.Callback
{
    private final List<Integer> codes = new ArrayList<Integer>();

    final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this));

    @Override
    public boolean handleMessage(Message msg)
    {
        // ArrayList.add always returns true, so every message counts as handled.
        return codes.add(msg.what);
    }

    /** The codes received so far. */
    List<Integer> received()
    {
        // Idling runs messages still queued on the main looper, so codes from the load are
        // recorded; the live list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return codes;
    }
}
