/*
 * Keeps one RequestQueue and one ImageLoader for the whole process, created on the first image
 * request, with an in-memory LruCache as the ImageLoader's bitmap cache. Callers use only
 * loadImage and clear. Both work on static state, so the cache is shared across screens.
 */
package home.ethan.lensguide.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue and image loader, with the decoded images kept in memory.
 */
public class VolleyIt
{
    private static RequestQueue requestQueue;

    private static ImageLoader imageLoader;

    /** Holds up to an eighth of the heap, counted in bytes. */
    private static final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8))
    {
        // sizeOf must use the same unit as the limit, which is bytes. A 100 by 100 bitmap with 4
        // bytes per pixel counts 400 × 100 = 40,000, so a 64 MB heap, with its 8 MB limit, holds
        // about 200 of them.
        @Override
        protected int sizeOf(String url, Bitmap bitmap)
        {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    private static synchronized ImageLoader getImageLoader(Context context)
    {
        if (imageLoader == null)
        {
            // The application context keeps the queue from holding on to whichever activity loaded
            // the first image. Creation happens once, under the class lock.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache()
            {
                @Override
                public Bitmap getBitmap(String url)
                {
                    return bitmaps.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap)
                {
                    bitmaps.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /** Shows the image at url in view; a non-zero resource is shown meanwhile and on failure. */
    public static void loadImage(Context context, NetworkImageView view, String url, int defaultImageResId)
    {
        if (defaultImageResId != 0)
        {
            view.setDefaultImageResId(defaultImageResId);
            view.setErrorImageResId(defaultImageResId);
        }
        view.setImageUrl(url, getImageLoader(context));
    }

    /** Drops the images in memory and cancels the requests still waiting. */
    public static synchronized void clear()
    {
        bitmaps.evictAll();
        if (requestQueue != null)
        {
            // A filter that accepts every request cancels them all. The queue itself stays, so
            // later loads reuse it.
            requestQueue.cancelAll(new RequestQueue.RequestFilter()
            {
                @Override
                public boolean apply(Request<?> request)
                {
                    return true;
                }
            });
        }
    }
}
