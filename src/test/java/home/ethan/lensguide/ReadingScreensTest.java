/*
 * Tests the news and guide screens and the web view they open. News fetches its feeds through
 * WebStandInSupport, so its test pumps the main looper with real sleeps until the list has rows. A
 * click on a row must start WebViewActivity with the row's URL under WebViewActivity.URL. For
 * news, that intent is then fed to WebViewActivity to check that the page loads the same URL.
 */
package home.ethan.lensguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import home.ethan.lensguide.beans.ExtendedRssItem;
import home.ethan.lensguide.guides.BeginnerGuides;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * News, the guides and the web view they open.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreensTest
{
    @Test
    public void newsListsTheFeedsAndOpensAnItemInTheWebView() throws Exception
    {
        WebStandInSupport.start();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Twenty rounds of 200 ms looper time with a 20 ms real sleep each let the feed threads
        // finish and post their rows.
        for (int i = 0; i < 20; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ListView list = (ListView) news.findViewById(R.id.feed_item_list);
        assertTrue(list.getAdapter().getCount() > 0);
        // The first row's item is kept so its link can be compared with the started intent and
        // with the loaded page.
        ExtendedRssItem first = (ExtendedRssItem) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(news).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(first.getLink(), web.getStringExtra(WebViewActivity.URL));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The URL must reach the WebView itself, not just the intent extra.
        assertEquals(first.getLink(), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void guidesOpenTheArticleInTheWebView()
    {
        // The guide list needs no web access; it must hold exactly one row per BeginnerGuides
        // article.
        GuidesActivity guides = Robolectric.buildActivity(GuidesActivity.class).setup().get();
        ListView list = (ListView) guides.findViewById(R.id.guide_list);
        assertEquals(BeginnerGuides.getArticles().size(), list.getAdapter().getCount());
        // Position 1 is the second row, so the intent must carry the URL of article 1.
        list.performItemClick(null, 1, 1);
        Intent web = shadowOf(guides).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(BeginnerGuides.getArticles().get(1).getUrl(), web.getStringExtra(WebViewActivity.URL));
    }
}
