/*
 * Binds lens rows straight from a database Cursor. CursorAdapter calls newView to inflate a row
 * and attach a ViewHolder under the R.string.tab_lens key. It then calls bindView for each row
 * shown, which builds a Lens from the cursor's current position and fills the holder. An optional
 * search string, given at construction or through setSearchString, is wrapped in bold tags
 * wherever it appears in the name.
 */
package home.ethan.lensguide.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.mounts.MountManager;
import home.ethan.lensguide.network.VolleyIt;

import org.apache.commons.lang3.StringUtils;

public class LensCursorAdapter extends CursorAdapter {
    private static final String TAG = "LensCursorAdapter";

    private final LayoutInflater mLayoutInflater;
    private String searchString;

    private Context context;

    /**
     * Passing 0 as the flags means the adapter neither registers a content observer nor requeries
     * on its own, so data changes appear only when a new cursor is supplied.
     */
    public LensCursorAdapter(Context context, Cursor c) {
        super(context, c, 0);
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LensCursorAdapter(Context context, Cursor c, String searchString) {
        super(context, c, 0);
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.searchString = searchString;
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {

        // The Lens is built from the row the cursor currently points at, which CursorAdapter has
        // moved to this row before calling.
        final Lens item = new Lens(context, cursor);

        // The holder was attached in newView, which runs before the first bind of every row view.
        ViewHolder holder = (ViewHolder) convertView.getTag(R.string.tab_lens);

        VolleyIt.loadImage(context, holder.lens_thumb, item.getImage_url(), R.drawable.lense_placeholder);

        String name = item.getName();
        if (searchString != null) {
            // A case-sensitive literal match, unlike LensAdapter: "EF" bolds the text in "Canon EF
            // 50mm" but "ef" does not. Because the match is exact, the bold text equals the
            // matched text, and an empty search string leaves the name unchanged.
            name = StringUtils.replace(name, searchString, "<b>" + searchString + "</b>");
        }
        holder.lens_name.setText(Html.fromHtml(name));

        if (item.getBrand() != null) {
            holder.lens_brand.setText(item.getBrand().getName());
        }

        if (item.getCategory() != null) {
            holder.lens_category.setText(item.getCategory().getName());
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = mLayoutInflater.inflate(R.layout.lens_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.lens_name = (TextView) convertView.findViewById(R.id.lens_name);
        holder.lens_brand = (TextView) convertView.findViewById(R.id.lens_brand);
        holder.lens_category = (TextView) convertView.findViewById(R.id.lens_category);
        holder.lens_thumb = (NetworkImageView) convertView.findViewById(R.id.lens_thumb);


        // The color is chosen once per inflated row from the current mount's name, and unmatched
        // names get the fujifilm color.
        if (MountManager.getInstance(context).getMount().getName().equals("Canon")) {
            holder.lens_brand.setTextColor(context.getResources().getColor(R.color.pressed_canon));
        } else if (MountManager.getInstance(context).getMount().getName().equals("Nikon")) {
            holder.lens_brand.setTextColor(context.getResources().getColor(R.color.pressed_nikon));
        } else if (MountManager.getInstance(context).getMount().getName().equals("Sony A-Mount")) {
            holder.lens_brand.setTextColor(context.getResources().getColor(R.color.pressed_sony));
        } else if (MountManager.getInstance(context).getMount().getName().equals("Micro Four Thirds")) {
            holder.lens_brand.setTextColor(context.getResources().getColor(R.color.pressed_four_third));
        } else {
            holder.lens_brand.setTextColor(context.getResources().getColor(R.color.pressed_fujifilm));
        }

        convertView.setTag(R.string.tab_lens, holder);
        return convertView;
    }

    /**
     * Takes effect on the next bindView; rows already on screen keep their old highlight until
     * they are bound again.
     */
    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    private static class ViewHolder {
        public NetworkImageView lens_thumb;
        public TextView lens_name;
        public TextView lens_brand;
        public TextView lens_category;
    }

}
