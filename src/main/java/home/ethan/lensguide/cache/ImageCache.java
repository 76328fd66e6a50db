/*
 * Maps each image URL to the time its file stops being valid, and names that file after the URL's
 * MD5. SuperImageLoader calls getFile and isFresh before reading a file and calls put after
 * writing one. CacheCleaningService calls removeExpired and then saveCacheJSON. Index access is
 * synchronized on the single instance because loads run on a thread pool.
 */
package home.ethan.lensguide.cache;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Index of the image files SuperImageLoader keeps in the app's cache folder: url to expiry time
 * (ms). Written as JSON beside the files and read back on first use.
 */
public class ImageCache
{
    private static final String TAG = "ImageCache";

    private static ImageCache instance;

    private final File folder;

    private final File file;

    private final JSONObject expiries;

    private ImageCache(File cacheDir)
    {
        folder = new File(cacheDir, "images");
        file = new File(cacheDir, "image_cache.json");
        expiries = CacheFiles.readJSON(file);
    }

    public static synchronized ImageCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ImageCache(context.getCacheDir());
        }
        return instance;
    }

    /** The file that holds (or will hold) the image of this url. */
    public File getFile(String url)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // BigInteger(1, ...) keeps the digest positive, and %032x pads it to 32 hex digits.
            // Every name therefore has the same length, even when the digest starts with zero
            // bytes.
            return new File(folder, String.format("%032x", new BigInteger(1, digest)));
        }
        catch (Exception e)
        {
            // MD5 and UTF-8 are always there.
            throw new IllegalStateException(e);
        }
    }

    /** Whether the url's file is indexed, not expired and still on disk. */
    public synchronized boolean isFresh(String url)
    {
        // optLong returns 0 for an unknown url, and 0 is never in the future, so unindexed URLs
        // count as stale. A file removed from disk also fails the exists check.
        return expiries.optLong(url) > System.currentTimeMillis() && getFile(url).exists();
    }

    public synchronized void put(String url, long expiresAtMillis)
    {
        try
        {
            // This overwrites any earlier expiry stored for the same url.
            expiries.put(url, expiresAtMillis);
        }
        catch (JSONException e)
        {
            // Only a null url fails.
        }
    }

    /** Deletes the expired files and their entries. */
    public synchronized void removeExpired()
    {
        long now = System.currentTimeMillis();
        List<String> expired = new ArrayList<String>();
        // Expired URLs are collected first and removed afterwards, because removing keys while
        // iterating over keys() could break the iteration.
        for (Iterator<String> urls = expiries.keys(); urls.hasNext();)
        {
            String url = urls.next();
            if (expiries.optLong(url) <= now)
            {
                expired.add(url);
            }
        }
        for (String url : expired)
        {
            getFile(url).delete();
            expiries.remove(url);
        }
    }

    public synchronized void saveCacheJSON()
    {
        try
        {
            CacheFiles.write(file, expiries.toString().getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            Log.w(TAG, "Could not save " + file, e);
        }
    }
}
