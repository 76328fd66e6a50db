/*
 * Base for loaders that run a query on a background thread and hand the resulting Cursor to the
 * UI. The loader owns each cursor until a newer one replaces it, the load is cancelled or the
 * loader is reset. The support loader machinery calls onStartLoading, onStopLoading and onReset.
 * deliverResult, onCanceled and onReset decide which cursors get closed.
 */
package home.ethan.lensguide.cursorLoader;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Cursor loader base whose subclasses run their own query in loadInBackground. Like the support
 * CursorLoader, but with mObserver and registerContentObserver open to this package: a subclass
 * registers mObserver on its cursor, so a change notified on the cursor's URI reloads it.
 */
public abstract class EthanCursorLoader extends AsyncTaskLoader<Cursor>
{
    final ForceLoadContentObserver mObserver;

    private final Uri mUri;
    private Cursor mCursor;

    public EthanCursorLoader(Context context, Uri uri)
    {
        super(context);
        mObserver = new ForceLoadContentObserver();
        mUri = uri;
    }

    public Uri getUri()
    {
        return mUri;
    }

    void registerContentObserver(Cursor cursor, ContentObserver observer)
    {
        cursor.registerContentObserver(observer);
    }

    /** Delivers the new cursor and closes the one it replaces. */
    @Override
    public void deliverResult(Cursor cursor)
    {
        if (isReset())
        {
            // a load that finished after the reset
            if (cursor != null)
            {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = mCursor;
        // The cursor is stored even while the loader is stopped, so onStartLoading can deliver it
        // later.
        mCursor = cursor;
        if (isStarted())
        {
            super.deliverResult(cursor);
        }
        // The old cursor is closed only after the new one is delivered, so the UI switches before
        // it loses the old data. Delivering the same cursor again does not close it.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed())
        {
            oldCursor.close();
        }
    }

    /** Delivers the cursor already loaded, and loads when there is none or the data changed. */
    @Override
    protected void onStartLoading()
    {
        if (mCursor != null)
        {
            deliverResult(mCursor);
        }
        // takeContentChanged reports a change the observer saw while the loader was stopped.
        if (takeContentChanged() || mCursor == null)
        {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading()
    {
        // A cancelled load ends in onCanceled, which closes its cursor.
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor)
    {
        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
    }

    @Override
    protected void onReset()
    {
        super.onReset();
        // Any running load is cancelled before the held cursor is closed.
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed())
        {
            mCursor.close();
        }
        mCursor = null;
    }
}
