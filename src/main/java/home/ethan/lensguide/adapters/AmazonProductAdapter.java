/*
 * Binds AmazonProduct entries to rows showing a network thumbnail, title, lowest price and lowest
 * used price. A row is inflated only when no recycled view is offered; at that point its source
 * label is tinted by the current mount name and a ViewHolder is stored on it. Every call then
 * rebinds the holder's views from the product at the position.
 */
package home.ethan.lensguide.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.AmazonProduct;
import home.ethan.lensguide.mounts.MountManager;
import home.ethan.lensguide.network.VolleyIt;

import java.util.List;

public class AmazonProductAdapter extends ArrayAdapter<AmazonProduct> {

    private static final String TAG = "AmazonProductArrayAdapter";
    private static class ViewHolder {
        public NetworkImageView thumb;
        public TextView title;
        public TextView lowestPrice;
        public TextView lowestUsedPrice;
    }

    private final LayoutInflater mLayoutInflater;
    private final List<AmazonProduct> productList;

    public AmazonProductAdapter(Context context, List<AmazonProduct> objects) {
        super(context, 0, objects);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        productList = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read before any view work, so a position outside the list throws here.
        AmazonProduct item = productList.get(position);

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.amazon_product_item, parent, false);
            // The tint is set once per inflated row and not kept in the holder, since it depends
            // only on the mount, not the product; exact names map to their colors and any other
            // name gets pressed_fujifilm.
            if (MountManager.getInstance(getContext()).getMount().getName().equals("Canon")) {
                ((TextView) convertView.findViewById(R.id.product_source)).setTextColor(getContext().getResources().getColor(R.color.pressed_canon));
            } else if (MountManager.getInstance(getContext()).getMount().getName().equals("Nikon")) {
                ((TextView) convertView.findViewById(R.id.product_source)).setTextColor(getContext().getResources().getColor(R.color.pressed_nikon));
            } else if (MountManager.getInstance(getContext()).getMount().getName().equals("Sony A-Mount")) {
                ((TextView) convertView.findViewById(R.id.product_source)).setTextColor(getContext().getResources().getColor(R.color.pressed_sony));
            } else if (MountManager.getInstance(getContext()).getMount().getName().equals("Micro Four Thirds")) {
                ((TextView) convertView.findViewById(R.id.product_source)).setTextColor(getContext().getResources().getColor(R.color.pressed_four_third));
            } else {
                ((TextView) convertView.findViewById(R.id.product_source)).setTextColor(getContext().getResources().getColor(R.color.pressed_fujifilm));
            }
            ViewHolder holder = new ViewHolder();
            holder.thumb = (NetworkImageView) convertView.findViewById(R.id.product_thumb);
            holder.title = (TextView) convertView.findViewById(R.id.product_title);
            holder.lowestPrice = (TextView) convertView.findViewById(R.id.product_lowest_price);
            holder.lowestUsedPrice = (TextView) convertView.findViewById(R.id.product_lowest_used_price);

            // Stored under a resource-id key, which the read below must match.
            convertView.setTag(R.string.tab_price_shopping, holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag(R.string.tab_price_shopping);
        // A color resource serves as the placeholder, so the thumbnail shows white until the image
        // loads.
        VolleyIt.loadImage(getContext(), holder.thumb, item.getImage(), R.color.white);

        // Prices are shown as the strings the product holds, with no formatting here.
        holder.title.setText(item.getTitle());
        holder.lowestPrice.setText(item.getLowestPrice());
        holder.lowestUsedPrice.setText(item.getLowestUsedPrice());

        return convertView;
    }
}
