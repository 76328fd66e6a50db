/*
 * Runs off the main thread as an IntentService: it prunes the image index and its files, then
 * saves the pruned index so the deleted entries are not read back on the next start.
 */
package home.ethan.lensguide.cache;

import android.app.IntentService;
import android.content.Intent;

/**
 * Deletes the expired image files and their index entries, then stops (as IntentServices do).
 */
public class CacheCleaningService extends IntentService
{
    public CacheCleaningService()
    {
        super("CacheCleaningService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        ImageCache cache = ImageCache.getInstance(this);
        cache.removeExpired();
        cache.saveCacheJSON();
    }
}
