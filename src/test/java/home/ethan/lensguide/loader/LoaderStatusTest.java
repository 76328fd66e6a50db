/*
 * Tests the status codes loaders send when there is nothing to show, after the usual 2. An empty
 * gear list ends with 4. A feed that cannot be fetched, or a Flickr answer marked as failed, ends
 * with 3 and a null result.
 */
package home.ethan.lensguide.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import home.ethan.lensguide.api.FlickrPhotoApi;
import home.ethan.lensguide.beans.ExtendedRssItem;
import home.ethan.lensguide.beans.GearItem;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoaderStatusTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anEmptyListSends4()
    {
        // Only the gear list is emptied, since ItemLoader type 1 reads just that one.
        for (GearItem gear : GearItem.all(context))
        {
            gear.delete(context);
        }
        StatusCodes status = new StatusCodes();

        assertTrue(new ItemLoader(context, status.messenger, 1).loadInBackground().isEmpty());
        assertEquals(Arrays.asList(2, 4), status.received());
    }

    @Test
    public void aFailedFetchOrAnswerSends3() throws Exception
    {
        WebStandInSupport.start();
        String missingFeed = "http://www.canonrumors.com/no-such-feed/";

        StatusCodes feed = new StatusCodes();
        assertNull(new FeedLoader(context, Arrays.asList(missingFeed), feed.messenger, false).loadInBackground());
        assertEquals(Arrays.asList(2, 3), feed.received());

        // one feed that cannot be read leaves the others' items
        List<ExtendedRssItem> items = new FeedLoader(context,
                Arrays.asList(missingFeed, "http://www.canonwatch.com/feed/"), null, false).loadInBackground();
        assertEquals(2, items.size());

        // a search without tags or text: Flickr answers with "stat":"fail"
        StatusCodes flickr = new StatusCodes();
        // The failed answer gives null rather than an empty list, and 3 instead of the 4 an empty
        // result sends.
        assertNull(new FlickrPhotoLoader(context, new FlickrPhotoApi(context, "canon", 1), flickr.messenger, 0)
                .loadInBackground());
        assertEquals(Arrays.asList(2, 3), flickr.received());
    }
}
