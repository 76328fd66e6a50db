package home.ethan.lensguide.cursorLoader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;

import home.ethan.lensguide.database.LensQuery;
import home.ethan.lensguide.utils.MessengerUtils;

/**
 * Loader that runs a LensQuery in the background and reports loading start (2) and finish (1)
 * through the Messenger.
 */
public class LensCursorLoader extends EthanCursorLoader {
    private final static String TAG = "LensLoader";
    private Messenger messenger;
    private Bundle params;
    private LensQuery query;

    /**
     * Creates a new CursorLoader.
     *
     * @param context The context to use for the query.
     * @param uri     The {@link Uri} of the content source to query.
     */
    public LensCursorLoader(Context context, Uri uri, Messenger messenger, Bundle params, final LensQuery query) {
        super(context, uri);
        this.messenger = messenger;
        this.params = params;
        this.query = query;
    }


    @Override
    public Cursor loadInBackground() {

        // 2: loading started
        MessengerUtils.sendMessage(messenger, 2);
        Cursor cursor = query.executeGetQuery(getContext(), getUri());
        if (cursor != null) {
      /* Ensure the cursor window is filled */
            int count = cursor.getCount();
            // The content observer is registered only when a cursor came back. A null result still
            // sends the finish message.
            registerContentObserver(cursor, mObserver);
        }
        // 1: loading finished
        MessengerUtils.sendMessage(messenger, 1);

        return cursor;
    }
}
