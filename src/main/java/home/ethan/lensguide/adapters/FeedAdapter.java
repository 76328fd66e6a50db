/*
 * Binds RSS items to rows showing title, description, source channel and an age label. A
 * ViewHolder is built when a row is inflated and tagged on it, and each getView call rebinds all
 * four fields and the source tint from the item at the position.
 */
package home.ethan.lensguide.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.ExtendedRssItem;
import home.ethan.lensguide.mounts.MountManager;
import home.ethan.lensguide.utils.TimeUtils;
import home.ethan.lensguide.utils.Utils;

import java.util.List;

public class FeedAdapter extends ArrayAdapter<ExtendedRssItem> {

	private static final String TAG = "FeedAdapter";
	private final LayoutInflater mLayoutInflater;
	private final List<ExtendedRssItem> rssList;

	public FeedAdapter(Context context, List<ExtendedRssItem> rssItems) {
		super(context, 0, rssItems);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rssList = rssItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Fetched first, so a bad position fails before any view is touched.
		final ExtendedRssItem item = rssList.get(position);

		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.rss_item, parent, false);

			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.rss_title);
			holder.description = (TextView) convertView.findViewById(R.id.rss_description);
			holder.source = (TextView) convertView.findViewById(R.id.rss_source);
			holder.pubDate = (TextView) convertView.findViewById(R.id.rss_pub_date);
			// The layout id doubles as the tag key, read back just below.
			convertView.setTag(R.layout.rss_item, holder);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag(R.layout.rss_item);

		// The age is the current time minus the publish time in milliseconds, formatted by
		// TimeUtils, trimmed and followed by a space and the ago string; an item published 90,000
		// ms before now passes 90000 to the formatter.
		holder.pubDate.setText(TimeUtils.millisToLongDHMS(Utils.getCurrentTimeMillis() - item.getPubDate()).trim() + " "
				+ getContext().getString(R.string.ago));
		holder.title.setText(item.getTitle());
		if (item.getDescription() != null) {
			// Descriptions are parsed as HTML; a null one clears the field so a recycled row shows
			// no stale text.
			holder.description.setText(Html.fromHtml(item.getDescription()));
		} else {
			holder.description.setText("");
		}
		holder.source.setText(item.getChannelTitle());
		// Unlike the other adapters here, the tint is reapplied on every bind, so rows follow a
		// mount change as they are redrawn.
		if (MountManager.getInstance(getContext()).getMount().getName().equals("Canon")) {
			holder.source.setTextColor(getContext().getResources().getColor(R.color.pressed_canon));
		} else if (MountManager.getInstance(getContext()).getMount().getName().equals("Nikon")) {
			holder.source.setTextColor(getContext().getResources().getColor(R.color.pressed_nikon));
		} else if (MountManager.getInstance(getContext()).getMount().getName().equals("Sony A-Mount")) {
			holder.source.setTextColor(getContext().getResources().getColor(R.color.pressed_sony));
		} else if (MountManager.getInstance(getContext()).getMount().getName().equals("Micro Four Thirds")) {
			holder.source.setTextColor(getContext().getResources().getColor(R.color.pressed_four_third));
		} else {
			holder.source.setTextColor(getContext().getResources().getColor(R.color.pressed_fujifilm));
		}

		return convertView;
	}

	/**
	 * Non-static inner class, so each holder keeps a reference to its adapter.
	 */
	public class ViewHolder {
		TextView title;
		TextView description;
		TextView source;
		TextView pubDate;
	}
}
