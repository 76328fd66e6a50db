/*
 * Subclasses supply only load(). The base runs it on the loader's background thread, turns an
 * exception into null, sends the status codes and caches what it delivers. That cache lets a
 * restarted screen get the last list at once without a new fetch. A null cache (never loaded,
 * failed, or reset) triggers a fresh load.
 */
package home.ethan.lensguide.loader;

import android.content.Context;
import android.os.Messenger;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import home.ethan.lensguide.utils.MessengerUtils;

import java.util.List;

/**
 * Base of the list loaders: keeps the last list, loads when started without one, and reports
 * through the messenger 2 at the start, then 3 on failure, 4 for an empty list or 1 with items.
 */
abstract class ListLoader<T> extends AsyncTaskLoader<List<T>>
{
    private static final String TAG = "ListLoader";

    private final Messenger messenger;
    private List<T> items;

    ListLoader(Context context, Messenger messenger)
    {
        super(context);
        this.messenger = messenger;
    }

    /** The loaded items; null (or an exception) when loading failed. */
    protected abstract List<T> load() throws Exception;

    @Override
    public List<T> loadInBackground()
    {
        MessengerUtils.sendMessage(messenger, 2);
        List<T> loaded;
        try
        {
            loaded = load();
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
            loaded = null;
        }
        MessengerUtils.sendMessage(messenger, loaded == null ? 3 : loaded.isEmpty() ? 4 : 1);
        return loaded;
    }

    @Override
    public void deliverResult(List<T> data)
    {
        // Cached even while stopped, so the next onStartLoading can hand it over.
        items = data;
        if (isStarted())
        {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading()
    {
        if (items != null)
        {
            deliverResult(items);
        }
        // takeContentChanged runs first and so always clears the flag. An empty list is cached and
        // not reloaded, while a failed one is reloaded.
        if (takeContentChanged() || items == null)
        {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading()
    {
        cancelLoad();
    }

    @Override
    protected void onReset()
    {
        super.onReset();
        onStopLoading();
        items = null;
    }
}
