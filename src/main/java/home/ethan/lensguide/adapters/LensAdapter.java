/*
 * Shows a filterable list of lenses and highlights the search term in each name. The adapter keeps
 * two lists: lensList is the full source, and ArrayAdapter's own list holds what is displayed. On
 * each query DisplayNameFilter scans lensList and stores the lowercased query through
 * setSearchString. publishResults then passes the matches to updateContent, which refills the
 * displayed list, and getView bolds the query inside each name. setLensList swaps the source and
 * refills the display without filtering.
 */
package home.ethan.lensguide.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.mounts.MountManager;
import home.ethan.lensguide.network.VolleyIt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LensAdapter extends ArrayAdapter<Lens> {
    private static final String TAG = "LensArrayAdapter";

    private final LayoutInflater mLayoutInflater;
    /**
     * Unfiltered source for DisplayNameFilter. The constructor copies the input, so clear() in
     * updateContent, which empties the list ArrayAdapter holds, never empties this one.
     */
    private List<Lens> lensList;
    private DisplayNameFilter filter;
    private String searchString;

    public LensAdapter(Context context, List<Lens> objects) {
        super(context, 0, objects);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lensList = new ArrayList<Lens>(objects);
    }

    /**
     * Replaces both the source and the display. The whole new list is shown even while a query is
     * active, and it is narrowed again only on the next filter call.
     */
    public void setLensList(List<Lens> lensList) {
        this.lensList = lensList;
        this.updateContent(lensList);
    }

    private void updateContent(List<Lens> lenses) {
        // Turning off auto-notify keeps clear() and each add() from redrawing the list one item at
        // a time. The single notifyDataSetChanged at the end redraws once and, in ArrayAdapter,
        // turns auto-notify back on.
        this.setNotifyOnChange(false);
        this.clear();
        for (Lens lens : lenses) {
            this.add(lens);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads from the displayed, filtered list rather than lensList, so positions match what
        // the list view shows.
        final Lens item = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lens_item, parent, false);
            holder = new ViewHolder();
            holder.lens_name = (TextView) convertView.findViewById(R.id.lens_name);
            holder.lens_brand = (TextView) convertView.findViewById(R.id.lens_brand);
            holder.lens_category = (TextView) convertView.findViewById(R.id.lens_category);
            holder.lens_thumb = (NetworkImageView) convertView.findViewById(R.id.lens_thumb);


            // Same mount-to-color mapping as the other adapters, run only for newly inflated rows.
            // Names outside the four checked get the fujifilm color.
            if (MountManager.getInstance(getContext()).getMount().getName().equals("Canon")) {
                holder.lens_brand.setTextColor(getContext().getResources().getColor(R.color.pressed_canon));
            } else if (MountManager.getInstance(getContext()).getMount().getName().equals("Nikon")) {
                holder.lens_brand.setTextColor(getContext().getResources().getColor(R.color.pressed_nikon));
            } else if (MountManager.getInstance(getContext()).getMount().getName().equals("Sony A-Mount")) {
                holder.lens_brand.setTextColor(getContext().getResources().getColor(R.color.pressed_sony));
            } else if (MountManager.getInstance(getContext()).getMount().getName().equals("Micro Four Thirds")) {
                holder.lens_brand.setTextColor(getContext().getResources().getColor(R.color.pressed_four_third));
            } else {
                holder.lens_brand.setTextColor(getContext().getResources().getColor(R.color.pressed_fujifilm));
            }

            convertView.setTag(R.string.tab_lens, holder);
        }

        holder = (ViewHolder) convertView.getTag(R.string.tab_lens);

        VolleyIt.loadImage(getContext(), holder.lens_thumb, item.getImage_url(), R.drawable.lense_placeholder);

        String name = item.getName();
        if (!TextUtils.isEmpty(searchString)) {
            // The match ignores case, and the capture group keeps the name's own casing. Example:
            // the query "ef" on "Canon EF 50mm" gives "Canon <b>EF</b> 50mm". Pattern.quote makes
            // characters such as "." or "+" in the query match literally.
            name = name.replaceAll("(?i)(" + Pattern.quote(searchString) + ")", "<b>$1</b>");
        }
        // Html.fromHtml turns the inserted <b> tags into bold spans.
        holder.lens_name.setText(Html.fromHtml(name));

        // Brand and category are set to empty text rather than left alone, because a recycled row
        // would otherwise keep the previous lens's values.
        if (item.getBrand() != null) {
            holder.lens_brand.setText(item.getBrand().getName());
        } else {
            holder.lens_brand.setText("");
        }

        if (item.getCategory() != null) {
            holder.lens_category.setText(item.getCategory().getName());
        } else {
            holder.lens_category.setText("");
        }

        return convertView;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    @Override
    public Filter getFilter() {

        // Created lazily and reused, so every call returns the same filter instance.
        if (filter == null) {
            filter = new DisplayNameFilter();
        }

        return filter;
    }

    private class DisplayNameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            final String searchString = constraint.toString().toLowerCase();
            setSearchString(searchString);

            if (TextUtils.isEmpty(searchString)) {
                results.values = lensList;
                results.count = lensList.size();
            } else {
                ArrayList<Lens> filteredList = new ArrayList<>();

                for (Lens lens : lensList) {
                    if (lens.getName().toLowerCase().contains(searchString)) {
                        filteredList.add(lens);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Only ArrayList values are applied, and any other result leaves the display as it is.
            // Filter delivers this on the UI thread, where updateContent can change the adapter.
            if (results != null && results.values instanceof ArrayList) {
                List<Lens> filteredList = (ArrayList<Lens>) results.values;
                LensAdapter.this.updateContent(filteredList);
            }
        }
    }

    private static class ViewHolder {
        public NetworkImageView lens_thumb;
        public TextView lens_name;
        public TextView lens_brand;
        public TextView lens_category;
    }
}
