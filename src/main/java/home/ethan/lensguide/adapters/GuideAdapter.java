/*
 * Shows each Article as a row with its name as title and its author as source, reusing rows
 * through a Holder tagged on the view.
 */
package home.ethan.lensguide.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.Article;

import java.util.List;

public class GuideAdapter extends ArrayAdapter<Article> {

    private static final String TAG = "GuideAdapter";

    private List<Article> beginnerGuidesList;
    private LayoutInflater layoutInflater;

    public GuideAdapter(final Context context, List<Article> items) {
        super(context, 0, items);
        // The same list backs the ArrayAdapter, so changes made through add or remove show up in
        // the list read by getView.
        beginnerGuidesList = items;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.guide_item, parent, false);
            // The Holder looks up both text views once, when the row is first inflated.
            holder = new Holder(convertView);
            convertView.setTag(R.layout.guide_item, holder);
        }

        // Read back for fresh and recycled rows alike, so both paths bind the same way.
        holder = (Holder) convertView.getTag(R.layout.guide_item);
        holder.title.setText(beginnerGuidesList.get(position).getName());
        holder.source.setText(beginnerGuidesList.get(position).getAuthor());

        return convertView;
    }

    private static class Holder {
        TextView title;
        TextView source;

        public Holder(View root) {
            title = (TextView) root.findViewById(R.id.guide_title);
            source = (TextView) root.findViewById(R.id.guide_source);
        }
    }
}
