/*
 * Pairs an RSS item with the title of its channel, exposes the item's fields, and sorts items so
 * the newest publication time comes first.
 */
package home.ethan.lensguide.beans;

import home.ethan.lensguide.rss.RssItem;

public class ExtendedRssItem implements Comparable<ExtendedRssItem> {

	private static final String TAG = "ExtendedRssItem";
	
	private RssItem rssItem;
	private String channelTitle;
	
	public ExtendedRssItem(RssItem rssItem, String channelTitle) {
		this.rssItem = rssItem;
		this.channelTitle = channelTitle;
	}
	
	public String getTitle() {
		return rssItem.title;
	}
	
	public String getDescription() {
		return rssItem.description;
	}
	
	public String getLink() {
		return rssItem.link;
	}
	
	public String getChannelTitle() {
		return channelTitle;
	}
	
	public long getPubDate() {
		return rssItem.pubDate;
	}
	
	// Newest items first
	@Override
	public int compareTo(ExtendedRssItem object) {
		long other = object.getPubDate();
		long mine = getPubDate();
		// Example: if mine is 200 and other is 100, the result is -1, so this newer item sorts
		// first. Comparing instead of subtracting avoids long overflow.
		return other < mine ? -1 : (other == mine ? 0 : 1);
	}
}
