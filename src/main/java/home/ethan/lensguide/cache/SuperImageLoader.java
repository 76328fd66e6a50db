/*
 * Resolves an image URL to a bitmap through three tiers: the memory LRU, then a disk file the
 * index calls fresh, then a network download. The downloaded bytes are written to disk and indexed
 * with an expiry. loadImage checks memory on the calling thread, shows the placeholder and runs
 * load in an AsyncTask on the thread pool. A result is applied only while the view's tag still
 * holds the same URL, and every bitmap load returns also goes into memory.
 */
package home.ethan.lensguide.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images into ImageViews from ImageMemCache, else from the files indexed by ImageCache,
 * else from the network, keeping what it downloads on disk for the given time.
 */
public class SuperImageLoader
{
    private static final String TAG = "SuperImageLoader";

    private static final int DEFAULT_CACHE_SECONDS = 86400;

    private static SuperImageLoader instance;

    private final ImageMemCache memCache;

    private final ImageCache diskCache;

    private SuperImageLoader(Context context)
    {
        memCache = ImageMemCache.getInstance(context);
        diskCache = ImageCache.getInstance(context);
    }

    public static synchronized SuperImageLoader getInstance(Context context)
    {
        if (instance == null)
        {
            // The application context is kept, not the caller's, so the singleton does not hold on
            // to an activity.
            instance = new SuperImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shows the placeholder (a drawable or a colour), then the image of the url once loaded,
     * unless the view has been given another url meanwhile. cacheSeconds 0 keeps the file a day.
     */
    public void loadImage(final String url, final ImageView view, int placeholderResId,
            final ImageView.ScaleType scaleType, final int cacheSeconds)
    {
        // The tag tells a recycled view's late results from the current one.
        view.setTag(url);
        // An empty or null URL skips the lookup and ends with just the placeholder.
        Bitmap bitmap = TextUtils.isEmpty(url) ? null : memCache.get(url);
        if (bitmap != null)
        {
            show(view, bitmap, scaleType);
            return;
        }
        // The placeholder is shown at once, so a recycled view does not keep the previous image
        // while the new one loads.
        view.setImageDrawable(view.getResources().getDrawable(placeholderResId));
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>()
        {
            @Override
            protected Bitmap doInBackground(Void... params)
            {
                // This runs on a pool thread, so load may run for several views at once; both
                // caches it touches lock themselves.
                return load(url, cacheSeconds);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap)
            {
                // A null bitmap leaves the placeholder in place.
                if (bitmap != null && url.equals(view.getTag()))
                {
                    show(view, bitmap, scaleType);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void show(ImageView view, Bitmap bitmap, ImageView.ScaleType scaleType)
    {
        if (scaleType != null)
        {
            view.setScaleType(scaleType);
        }
        view.setImageBitmap(bitmap);
    }

    private Bitmap load(String url, int cacheSeconds)
    {
        // Memory is checked again because another task may have loaded the same url since
        // loadImage looked.
        Bitmap bitmap = memCache.get(url);
        if (bitmap != null)
        {
            return bitmap;
        }
        File file = diskCache.getFile(url);
        // A stale or unindexed file is ignored; a fresh file that fails to decode also falls
        // through to the download.
        if (diskCache.isFresh(url))
        {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        if (bitmap == null)
        {
            try
            {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                byte[] bytes;
                try
                {
                    // The connection is closed even when reading fails, and any IOException goes
                    // to the catch below.
                    bytes = CacheFiles.readAll(connection.getInputStream());
                }
                finally
                {
                    connection.disconnect();
                }
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Only bytes that decode are written and indexed, so anything that is not an image
                // is never cached on disk.
                if (bitmap != null)
                {
                    CacheFiles.write(file, bytes);
                    int seconds = cacheSeconds > 0 ? cacheSeconds : DEFAULT_CACHE_SECONDS;
                    // 1000L keeps the product in long. The default 86400 s, also used for zero or
                    // negative input, gives an expiry 86400000 ms from now.
                    diskCache.put(url, System.currentTimeMillis() + seconds * 1000L);
                }
            }
            catch (IOException e)
            {
                Log.w(TAG, "Could not load " + url, e);
            }
        }
        if (bitmap != null)
        {
            memCache.put(url, bitmap);
        }
        return bitmap;
    }
}
