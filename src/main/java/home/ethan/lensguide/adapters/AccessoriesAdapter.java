/*
 * Binds a list of Item objects to list rows, in either a plain layout or one with a network
 * thumbnail. A ViewHolder is created once per inflated row and stored on the view, so recycled
 * rows skip the view lookups. getView then fills name, brand and category from the item at the
 * position, with the brand tinted by the current mount name when the row is inflated.
 */
package home.ethan.lensguide.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.Item;
import home.ethan.lensguide.mounts.MountManager;
import home.ethan.lensguide.network.VolleyIt;

import java.util.List;

public class AccessoriesAdapter extends ArrayAdapter<Item> {

    private static final String TAG = "AccessoriesCursorAdapter";
    /**
     * Caches a row's child views; thumb stays null in the simple layout because it is only looked
     * up for the full layout.
     */
    private static class ViewHolder {
        public TextView name;
        public TextView type;
        public TextView brand;
        public NetworkImageView thumb;
    }

    private List<Item> accessoriesList;
    private final LayoutInflater mLayoutInflater;

    /**
     * Fixed per adapter, so every row this adapter inflates and recycles has the same layout.
     */
    private boolean isSimple;

    public AccessoriesAdapter(Context context, List<Item> objects, boolean isSimple) {
        // The resource id 0 is never inflated, because getView is overridden and inflates its own
        // layouts.
        super(context, 0, objects);
        this.accessoriesList = objects;
        this.isSimple = isSimple;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            if (isSimple) {
                convertView = mLayoutInflater.inflate(R.layout.item_simple, parent, false);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.item, parent, false);
                holder.thumb = (NetworkImageView) convertView.findViewById(R.id.item_thumb);
            }
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.brand = (TextView) convertView.findViewById(R.id.item_brand);
            // The color is picked by exact mount name and set only on newly inflated rows: a mount
            // named Nikon gets pressed_nikon, and any unmatched name, including one differing only
            // in case, falls through to pressed_fujifilm.
            if (MountManager.getInstance(getContext()).getMount().getName().equals("Canon")) {
                holder.brand.setTextColor(getContext().getResources().getColor(R.color.pressed_canon));
            } else if (MountManager.getInstance(getContext()).getMount().getName().equals("Nikon")) {
                holder.brand.setTextColor(getContext().getResources().getColor(R.color.pressed_nikon));
            } else if (MountManager.getInstance(getContext()).getMount().getName().equals("Sony A-Mount")) {
                holder.brand.setTextColor(getContext().getResources().getColor(R.color.pressed_sony));
            } else if (MountManager.getInstance(getContext()).getMount().getName().equals("Micro Four Thirds")) {
                holder.brand.setTextColor(getContext().getResources().getColor(R.color.pressed_four_third));
            } else {
                holder.brand.setTextColor(getContext().getResources().getColor(R.color.pressed_fujifilm));
            }
            holder.type = (TextView) convertView.findViewById(R.id.item_category);

            convertView.setTag(R.string.tab_accessories, holder);
        }
        // With a null or empty list nothing is bound and the view is returned as it is.
        if (accessoriesList != null && !accessoriesList.isEmpty()) {
            final Item item = accessoriesList.get(position);
            holder = (ViewHolder) convertView.getTag(R.string.tab_accessories);
            // Skipped for simple rows, whose holder has no thumbnail view.
            if (holder.thumb != null) {
                // Extenders show the lens placeholder while loading; every other item shows the
                // flash placeholder.
                if (item.isExtender()) {
                    VolleyIt.loadImage(getContext(), holder.thumb, item.getThumbnail(), R.drawable.lense_placeholder);
                } else {
                    VolleyIt.loadImage(getContext(), holder.thumb, item.getThumbnail(), R.drawable.flash_placeholder);
                }
            }
            String name = item.getName();
            // The name is parsed as HTML, so markup in it is rendered rather than shown as text.
            holder.name.setText(Html.fromHtml(name));
            // When brand or category is null, the text is cleared, so a recycled row shows no
            // other item's values.
            if (item.getBrandText() != null) {
                holder.brand.setText(item.getBrandText());
            } else {
                holder.brand.setText("");
            }
            if (item.getCategoryText() != null) {
                holder.type.setText(item.getCategoryText());
            } else {
                holder.type.setText("");
            }
        }

        return convertView;
    }

}
