/*
 * Keeps decoded bitmaps in memory under their URL through one lazily created instance. Size is
 * counted in kilobytes against a budget set once from the heap limit.
 */
package home.ethan.lensguide.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory LRU of the bitmaps SuperImageLoader decoded, keyed by url; its size is counted in KB.
 */
public class ImageMemCache extends LruCache<String, Bitmap>
{
    private static ImageMemCache instance;

    private ImageMemCache(int maxKb)
    {
        super(maxKb);
    }

    public static synchronized ImageMemCache getInstance(Context context)
    {
        if (instance == null)
        {
            // An eighth of the heap.
            instance = new ImageMemCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }
        return instance;
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap)
    {
        // This must use the same KB unit as maxSize. A 100 x 100 ARGB_8888 bitmap has 400-byte
        // rows, 40000 bytes in all, which counts as 39 KB.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }
}
