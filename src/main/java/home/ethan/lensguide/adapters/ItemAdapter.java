/*
 * Renders bookmarked Item rows, each with a name, a brand, a category, a thumbnail chosen by item
 * type and a more-actions button. getView inflates a row view only once and keeps its child views
 * in a ViewHolder stored under the R.string.tab_lens tag key. On every call, for new and recycled
 * rows alike, it rebinds that holder. The adapter reads the same list it hands to ArrayAdapter.
 * The more-actions button opens MoreActionItemFragment on the hosting BookmarkActivity, which must
 * be the adapter's context.
 */
package home.ethan.lensguide.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import home.ethan.lensguide.BookmarkActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.Item;
import home.ethan.lensguide.cache.SuperImageLoader;
import home.ethan.lensguide.fragments.MoreActionItemFragment;
import home.ethan.lensguide.mounts.MountManager;

import java.util.List;

public class ItemAdapter extends ArrayAdapter<Item> {
    private static final String TAG = "LensArrayAdapter";

    private final LayoutInflater mLayoutInflater;
    /**
     * Same reference passed to super, so getView and ArrayAdapter read the same items.
     */
    private final List<Item> itemList;

    public ItemAdapter(Context context, List<Item> objects) {
        super(context, 0, objects);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Item item = itemList.get(position);

        ViewHolder holder;
        // Only new rows are inflated. A recycled convertView already carries its holder, so the
        // setup below runs once per row view.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_item, parent, false);
            holder = new ViewHolder();
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.item_brand = (TextView) convertView.findViewById(R.id.item_brand);

            // The brand color is picked from the current mount's name once per inflated row, e.g.
            // "Nikon" gives pressed_nikon. Any name other than the four checked gets the fujifilm
            // color, and recycled rows keep the color they got when created.
            if (MountManager.getInstance(getContext()).getMount().getName().equals("Canon")) {
                holder.item_brand.setTextColor(getContext().getResources().getColor(R.color.pressed_canon));
            } else if (MountManager.getInstance(getContext()).getMount().getName().equals("Nikon")) {
                holder.item_brand.setTextColor(getContext().getResources().getColor(R.color.pressed_nikon));
            } else if (MountManager.getInstance(getContext()).getMount().getName().equals("Sony A-Mount")) {
                holder.item_brand.setTextColor(getContext().getResources().getColor(R.color.pressed_sony));
            } else if (MountManager.getInstance(getContext()).getMount().getName().equals("Micro Four Thirds")) {
                holder.item_brand.setTextColor(getContext().getResources().getColor(R.color.pressed_four_third));
            } else {
                holder.item_brand.setTextColor(getContext().getResources().getColor(R.color.pressed_fujifilm));
            }

            holder.item_category = (TextView) convertView.findViewById(R.id.item_category);
            holder.item_thumb = (ImageView) convertView.findViewById(R.id.item_thumb);
            holder.item_more_actions = (ImageView) convertView.findViewById(R.id.item_more_action);
            convertView.setTag(R.string.tab_lens, holder);
        }

        // Read for both new and recycled rows, so the key must match the one used in setTag above.
        holder = (ViewHolder) convertView.getTag(R.string.tab_lens);

        // The placeholder follows the item type, and lenses and extenders share the lens
        // placeholder. An item of none of these four types requests no image load.
        if (item.isLens() || item.isExtender()) {
            SuperImageLoader.getInstance(getContext()).loadImage(item.getThumbnail(), holder.item_thumb, R.drawable.lense_placeholder, null, 0);
        } else if (item.isCamera()) {
            SuperImageLoader.getInstance(getContext()).loadImage(item.getThumbnail(), holder.item_thumb, R.drawable.camera_placeholder, null, 0);
        } else if (item.isFlash()) {
            SuperImageLoader.getInstance(getContext()).loadImage(item.getThumbnail(), holder.item_thumb, R.drawable.flash_placeholder, null, 0);
        }

        holder.item_name.setText(item.getName());
        holder.item_brand.setText(item.getBrandText());
        holder.item_category.setText(item.getCategoryText());


        // The cast throws ClassCastException unless the adapter was built with a BookmarkActivity
        // as its context.
        final BookmarkActivity activity = (BookmarkActivity) getContext();

        // A new listener is set on every bind and replaces the one from the row's earlier
        // position, so the captured position always matches the row shown.
        holder.item_more_actions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looking the dialog up by tag first keeps a second copy from opening when the
                // button is tapped again while one is still attached.
                MoreActionItemFragment dialog = (MoreActionItemFragment) activity.getSupportFragmentManager().findFragmentByTag("moreActionsPickerDialog");
                if (dialog == null) {
                    dialog = MoreActionItemFragment.newInstance(position, activity, activity);
                    dialog.show(activity.getSupportFragmentManager(), "moreActionsPickerDialog");
                }
            }
        });

        return convertView;
    }

    /**
     * Holds one row's child views so findViewById runs only when that row is inflated.
     */
    private static class ViewHolder {
        public TextView item_name;
        public TextView item_brand;
        public TextView item_category;
        public ImageView item_thumb;
        public ImageView item_more_actions;
    }

}
