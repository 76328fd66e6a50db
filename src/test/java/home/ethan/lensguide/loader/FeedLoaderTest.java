/*
 * Tests that FeedLoader fetches every feed NewsRumourManager lists for the "Canon" mount, through
 * the local proxy. It merges their items into one list sorted by publication time, newest first,
 * and each item keeps its channel's title. Status 2 then 1 is sent, as for the other loaders.
 */
package home.ethan.lensguide.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import home.ethan.lensguide.beans.ExtendedRssItem;
import home.ethan.lensguide.newrumour.NewsRumourManager;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest
{
    @Test
    public void mergesTheMountsRumourFeedsNewestFirst() throws Exception
    {
        WebStandInSupport.start();
        StatusCodes status = new StatusCodes();

        List<ExtendedRssItem> items = new FeedLoader(RuntimeEnvironment.getApplication(),
                NewsRumourManager.getRumoursFeed("Canon"), status.messenger, false).loadInBackground();

        // canonrumors.com has three items, canonwatch.com two
        assertEquals(5, items.size());
        ExtendedRssItem newest = items.get(0);
        assertEquals("New 24-70mm f/2.8 zoom said to be in testing", newest.getTitle());
        assertEquals("Canon rumours", newest.getChannelTitle());
        assertEquals("http://www.canonrumors.com/2024/05/new-24-70mm-zoom-testing/", newest.getLink());
        assertTrue(newest.getDescription().startsWith("A sharper standard zoom"));
        // pubDate "Thu, 02 May 2024 09:15:00 +0000" in epoch milliseconds
        assertEquals(1714641300000L, newest.getPubDate());
        // The second item already comes from the other channel, so the merge interleaves the feeds
        // by date instead of appending one feed after the other.
        assertEquals("Canon watch", items.get(1).getChannelTitle());
        // The comparison is strict, so the data holds no two items with the same time and the
        // expected order is fully fixed.
        for (int i = 1; i < items.size(); i++)
        {
            assertTrue(items.get(i - 1).getPubDate() > items.get(i).getPubDate());
        }
        assertEquals(Arrays.asList(2, 1), status.received());
    }
}
