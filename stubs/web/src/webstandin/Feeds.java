// Stand-in for the news and rumour feeds of NewsRumourManager: each feed's channel and items come
// from data/feeds.txt (keyed by host and path) and are answered as RSS 2.0, newest first.
package webstandin;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Feeds
{
    private static final DateTimeFormatter RFC_822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    /** The feed at the request's host and path, or null when there is none. */
    static WebStandIn.Reply answer(WebStandIn.Request r) throws Exception
    {
        String feed = r.host + r.path;
        String title = null;
        List<String[]> items = new ArrayList<>();
        for (String[] row : WebStandIn.rows("feeds.txt"))
        {
            if (row[1].equals(feed) && row[0].equals("channel"))
            {
                title = row[2];
            }
            else if (row[1].equals(feed) && row[0].equals("item"))
            {
                items.add(row);
            }
        }
        if (title == null || !r.method.equals("GET"))
        {
            return null;
        }
        // item rows: item | feed | published (ISO-8601) | title | link | description
        items.sort(Comparator.comparing((String[] item) -> OffsetDateTime.parse(item[2])).reversed());
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(WebStandIn.xml(title)).append("</title><link>http://").append(r.host).append("/</link><description>")
                .append(WebStandIn.xml(title)).append("</description>");
        for (String[] item : items)
        {
            rss.append("\n<item><title>").append(WebStandIn.xml(item[3])).append("</title><link>").append(WebStandIn.xml(item[4]))
                    .append("</link><description>").append(WebStandIn.xml(item[5])).append("</description><pubDate>")
                    .append(RFC_822.format(OffsetDateTime.parse(item[2]))).append("</pubDate><guid>")
                    .append(WebStandIn.xml(item[4])).append("</guid></item>");
        }
        rss.append("\n</channel></rss>\n");
        return new WebStandIn.Reply(200, "application/rss+xml; charset=UTF-8", rss.toString());
    }
}
