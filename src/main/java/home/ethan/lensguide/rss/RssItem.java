/*
 * Plain mutable holder that FeedLoader fills field by field while parsing.
 */
package home.ethan.lensguide.rss;

/**
 * One item of an RSS feed; pubDate is in epoch milliseconds.
 */
public class RssItem
{
    public String title;

    public String description;

    public String link;

    public long pubDate;
}
