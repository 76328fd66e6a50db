/*
 * Lists review sources, each row showing a site logo and a site name. getView inflates once per
 * row view and keeps the two child views in a ViewHolder under the R.string.tab_review key. On
 * every call it rebinds them from the Review at the given position.
 */
package home.ethan.lensguide.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.Review;
import home.ethan.lensguide.cache.SuperImageLoader;

import java.util.List;

public class ReviewAdapter extends ArrayAdapter<Review> {
    private static final String TAG = "ReviewArrayAdapter";

    private final LayoutInflater mLayoutInflater;
    private final List<Review> reviewList;

    public ReviewAdapter(Context context, List<Review> objects) {
        super(context, 0, objects);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same reference handed to super, so getView reads the items ArrayAdapter holds.
        reviewList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Review item = reviewList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.review_item, parent, false);
            holder = new ViewHolder();
            holder.review_site_thumb = (ImageView) convertView.findViewById(R.id.review_site_thumb);
            holder.review_site_name = (TextView) convertView.findViewById(R.id.review_site_name);
            convertView.setTag(R.string.tab_review, holder);
        }

        holder = (ViewHolder) convertView.getTag(R.string.tab_review);

        // With no logo URL the image is set to GONE, which removes it from layout instead of
        // leaving a blank gap. A recycled row that was hidden is made VISIBLE again when a logo
        // exists. The white color resource is the placeholder while loading.
        if (!TextUtils.isEmpty(item.getReviewSite().getLogo())) {
            SuperImageLoader.getInstance(getContext()).loadImage(item.getReviewSite().getLogo(), holder.review_site_thumb, R.color.white, null, 0);
            holder.review_site_thumb.setVisibility(View.VISIBLE);
        } else {
            holder.review_site_thumb.setVisibility(View.GONE);
        }

        holder.review_site_name.setText(item.getReviewSite().getName());
        return convertView;
    }

    private static class ViewHolder {
        public ImageView review_site_thumb;
        public TextView review_site_name;
    }

}
