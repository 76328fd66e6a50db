/*
 * Holds one JSON object that maps request URLs to stored responses with their times, shared
 * through a lazily created singleton. The object is read from api_cache.json in the cache folder
 * when the singleton is first built, and is empty if that read fails. saveCacheJSON writes the
 * whole object back.
 */
package home.ethan.lensguide.cache;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * The web responses the loaders fetched, by request url: {url: {"response": ..., "time": ...}}.
 * Kept in memory and written to a JSON file in the app's cache folder, read back on first use.
 */
public class APICache
{
    private static final String TAG = "APICache";

    private static APICache instance;

    private final File file;

    private final JSONObject responses;

    private APICache(File file)
    {
        this.file = file;
        responses = CacheFiles.readJSON(file);
    }

    public static synchronized APICache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new APICache(new File(context.getCacheDir(), "api_cache.json"));
        }
        return instance;
    }

    public synchronized void saveCacheJSON()
    {
        try
        {
            // A failed write is only logged, and the in-memory data stays as it is.
            CacheFiles.write(file, responses.toString().getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            Log.w(TAG, "Could not save " + file, e);
        }
    }
}
