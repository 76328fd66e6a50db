/*
 * Exercises the image and API caches the way the app meets them across process lifetimes.
 * SuperImageLoader fills an ImageView first from the web, then from ImageMemCache, then from the
 * file ImageCache keeps for the url. The JSON indexes of ImageCache and APICache are written and
 * read back after their singletons are dropped. CacheCleaningService removes expired image files.
 * Before every test, and within one test to mimic a restart, the static instance field of each of
 * the four cache classes is cleared, so the next getInstance builds a fresh object from what is on
 * disk.
 */
package home.ethan.lensguide.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CacheTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startAsANewProcess() throws Exception
    {
        for (Class<?> c : new Class<?>[] { SuperImageLoader.class, ImageMemCache.class, ImageCache.class, APICache.class })
        {
            forget(c);
        }
    }

    @Test
    public void loadsAnImageFromTheWebThenFromMemoryAndDisk() throws Exception
    {
        WebStandInSupport.start();
        String url = "http://images.example/lenses/x.png";
        SuperImageLoader loader = SuperImageLoader.getInstance(context);

        ImageView view = new ImageView(context);
        // The placeholder colour is set at once, before any download, as the next assertion
        // checks.
        loader.loadImage(url, view, R.color.white, ImageView.ScaleType.FIT_CENTER, 0);
        assertTrue(view.getDrawable() instanceof ColorDrawable);
        Bitmap bitmap = waitForBitmap(view);
        // The downloaded image is 100 pixels wide, which lets the disk step below tell itself
        // apart by writing a 10-pixel one.
        assertEquals(100, bitmap.getWidth());
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
        assertTrue(ImageCache.getInstance(context).isFresh(url));

        // Memory: the same bitmap, at once.
        ImageView second = new ImageView(context);
        loader.loadImage(url, second, R.color.white, null, 0);
        assertSame(bitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());

        // Disk: once memory is emptied, the file is read (replaced here by a smaller image).
        ImageMemCache.getInstance(context).evictAll();
        // Overwriting the cached file with a 10 by 10 PNG makes the source visible: a width of 10
        // can only come from disk, while 100 would mean the web or memory.
        FileOutputStream out = new FileOutputStream(ImageCache.getInstance(context).getFile(url));
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageView third = new ImageView(context);
        loader.loadImage(url, third, R.color.white, null, 0);
        assertEquals(10, waitForBitmap(third).getWidth());

        // A view given another url (here none) meanwhile keeps its placeholder.
        String other = "http://images.example/lenses/y.png";
        // The view is pointed first at another url and then at no url. The later null request must
        // win, so the other image must not be put into this view when it arrives.
        loader.loadImage(other, third, R.drawable.lense_placeholder, null, 86400);
        loader.loadImage(null, third, R.color.white, null, 0);
        // Waits up to 10 seconds for the other image to reach the memory cache, then idles the
        // main looper so any delivery queued for the view has run before the view is checked.
        long end = System.currentTimeMillis() + 10000;
        while (ImageMemCache.getInstance(context).get(other) == null && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ImageCache.getInstance(context).isFresh(other));
        assertTrue(third.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void indexesSurviveSavingAndANewProcess() throws Exception
    {
        String url = "http://images.example/a.png";
        ImageCache images = ImageCache.getInstance(context);
        images.put(url, System.currentTimeMillis() + 60000);
        // The index entry gets a real file, as a downloaded image would have.
        images.getFile(url).getParentFile().mkdirs();
        images.getFile(url).createNewFile();
        images.saveCacheJSON();

        // The API responses are written straight into the file, loaded by getInstance, and then
        // the file is deleted. The file that saveCacheJSON writes can therefore only come from the
        // loaded in-memory copy.
        File apiFile = new File(context.getCacheDir(), "api_cache.json");
        String responses = "{\"http://api.example/q\":{\"response\":\"[1]\",\"time\":5}}";
        CacheFiles.write(apiFile, responses.getBytes("UTF-8"));
        APICache.getInstance(context);
        apiFile.delete();
        APICache.getInstance(context).saveCacheJSON();

        startAsANewProcess();
        assertTrue(ImageCache.getInstance(context).isFresh(url));
        // Both sides go through JSONObject.toString, so they are compared in the same formatting.
        assertEquals(new JSONObject(responses).toString(), CacheFiles.readJSON(apiFile).toString());
    }

    @Test
    public void cleaningDeletesOnlyExpiredFiles() throws Exception
    {
        ImageCache images = ImageCache.getInstance(context);
        File expired = images.getFile("http://images.example/old.png");
        File fresh = images.getFile("http://images.example/new.png");
        CacheFiles.write(expired, new byte[] { 1 });
        CacheFiles.write(fresh, new byte[] { 1 });
        // One entry expired a second ago and the other expires in a minute; both files exist
        // before the service runs.
        images.put("http://images.example/old.png", System.currentTimeMillis() - 1000);
        images.put("http://images.example/new.png", System.currentTimeMillis() + 60000);

        // onHandleIntent is called directly, so the cleaning runs on this thread and has finished
        // before the assertions start.
        Robolectric.buildIntentService(CacheCleaningService.class).create().get().onHandleIntent(new Intent());

        assertFalse(expired.exists());
        assertTrue(fresh.exists());
        // The saved index on disk must also drop the expired url, not only its file.
        JSONObject saved = CacheFiles.readJSON(new File(context.getCacheDir(), "image_cache.json"));
        assertFalse(saved.has("http://images.example/old.png"));
        assertTrue(saved.has("http://images.example/new.png"));
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper each time so work posted to
     * the main thread can run. On timeout the cast below fails.
     */
    private static Bitmap waitForBitmap(ImageView view) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Drops a singleton, as the end of the process would. */
    private static void forget(Class<?> c) throws Exception
    {
        // Each cache class keeps its singleton in a static field named instance; setting it to
        // null makes the next getInstance start over.
        java.lang.reflect.Field field = c.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
