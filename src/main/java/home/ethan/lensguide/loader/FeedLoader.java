/*
 * Fetches each feed URL in turn, parses every answer with a pull parser into RssItems, wraps each
 * with its channel title and sorts the combined list. Fetch and parse failures are counted per
 * feed, so one bad feed leaves the other feeds' items in place. After the loop, that count decides
 * whether the whole load is a failure. parseDate turns each item's pubDate text into epoch
 * milliseconds.
 */
package home.ethan.lensguide.loader;

import android.content.Context;
import android.os.Messenger;
import android.util.Log;
import android.util.Xml;

import home.ethan.lensguide.beans.ExtendedRssItem;
import home.ethan.lensguide.network.NetworkUtils;
import home.ethan.lensguide.rss.RssItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Reads the items of the given RSS feeds, each tagged with its channel's title, newest first. A
 * feed that cannot be fetched or parsed is left out; the load fails only when no feed could be
 * read. No feed list gives an empty result.
 */
public class FeedLoader extends ListLoader<ExtendedRssItem>
{
    private static final String TAG = "FeedLoader";

    private final List<String> feedUrls;

    /** The flag is passed as false by every caller and not used. */
    public FeedLoader(Context context, List<String> feedUrls, Messenger messenger, boolean flag)
    {
        super(context, messenger);
        this.feedUrls = feedUrls;
    }

    @Override
    protected List<ExtendedRssItem> load()
    {
        List<ExtendedRssItem> items = new ArrayList<ExtendedRssItem>();
        if (feedUrls == null)
        {
            return items;
        }
        int failed = 0;
        for (String url : feedUrls)
        {
            String rss = NetworkUtils.getResponse(getContext(), url, null, NetworkUtils.METHOD_GET);
            if (rss == null)
            {
                failed++;
                continue;
            }
            try
            {
                parse(rss, items);
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage(), e);
                failed++;
            }
        }
        // failed > 0 keeps an empty URL list a success. With three URLs, three failures return
        // null, but two failures return the third feed's items.
        if (failed > 0 && failed == feedUrls.size())
        {
            return null;
        }
        Collections.sort(items);
        return items;
    }

    /** Adds the feed's items, with the channel title, to items. */
    private static void parse(String rss, List<ExtendedRssItem> items) throws Exception
    {
        XmlPullParser parser = Xml.newPullParser();
        // prefixed elements such as atom:link keep their prefix and so never pass for RSS ones
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(rss));
        String channelTitle = null;
        // Items are gathered here and copied into items only after the loop, so a feed that throws
        // part way adds none of its items.
        List<RssItem> feedItems = new ArrayList<RssItem>();
        RssItem item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        {
            String name = parser.getName();
            // name is compared only for tag events. Each nextText call consumes its element
            // through its end tag, so the END_TAG branch never sees a title, link, description or
            // pubDate that was read.
            if (event == XmlPullParser.START_TAG && name.equals("item"))
            {
                item = new RssItem();
            }
            else if (event == XmlPullParser.END_TAG && name.equals("item"))
            {
                feedItems.add(item);
                item = null;
            }
            else if (event == XmlPullParser.START_TAG && name.equals("title") && item == null && channelTitle == null)
            {
                // The first title outside any item is the channel's. The item == null check keeps
                // item titles out, and the channelTitle == null check keeps any later title
                // outside items, such as one inside an image element, from replacing it.
                channelTitle = parser.nextText().trim();
            }
            else if (event == XmlPullParser.START_TAG && item != null)
            {
                if (name.equals("title"))
                {
                    item.title = parser.nextText().trim();
                }
                else if (name.equals("link"))
                {
                    item.link = parser.nextText().trim();
                }
                else if (name.equals("description"))
                {
                    item.description = parser.nextText().trim();
                }
                else if (name.equals("pubDate"))
                {
                    item.pubDate = parseDate(parser.nextText().trim());
                }
            }
        }
        for (RssItem feedItem : feedItems)
        {
            items.add(new ExtendedRssItem(feedItem, channelTitle));
        }
    }

    /** An RFC-822 date, as RSS writes it, in epoch milliseconds; 0 when it cannot be read. */
    private static long parseDate(String date)
    {
        // The day and month names are English abbreviations, so the format is pinned to Locale.US
        // to parse under any device locale. A new format per call keeps no state between calls.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        try
        {
            return format.parse(date).getTime();
        }
        catch (ParseException e)
        {
            Log.e(TAG, e.getMessage(), e);
            return 0;
        }
    }
}
