/*
 * Shows sample photos from a list of URLs as square cells. getView reuses or inflates a cell,
 * gives its NetworkImageView equal width and height from Utils.getImageWidth, and asks VolleyIt to
 * load the URL at that position.
 */
package home.ethan.lensguide.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.android.volley.toolbox.NetworkImageView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.network.VolleyIt;
import home.ethan.lensguide.utils.Utils;

import java.util.List;

public class SampleImageItemAdapter extends ArrayAdapter<String> {

    private static final String TAG = "SampleImageItemAdapter";

    private List<String> photoUrls;
    private Context context;

    public SampleImageItemAdapter(Context context, List<String> photos) {
        super(context, 0, photos);
        this.context = context;
        this.photoUrls = photos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sample_image_item, parent, false);
            Holder holder = new Holder(convertView);
            // Uses the layout id as the tag key, and the lookup below reads with the same key.
            convertView.setTag(R.layout.sample_image_item, holder);
        }

        Holder holder = (Holder) convertView.getTag(R.layout.sample_image_item);

        // The context must be an Activity for this cast. The same value is used as both width and
        // height, which makes every cell square.
        final int measure = Utils.getImageWidth((Activity) context);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(measure, measure);

        // Set on every bind, not only at inflation, so recycled cells also get the current size.
        holder.image.setLayoutParams(layoutParams);

        VolleyIt.loadImage(context, holder.image, photoUrls.get(position), 0);

        return convertView;
    }

    private static final class Holder {
        public NetworkImageView image;

        public Holder(View view) {
            image = (NetworkImageView) view.findViewById(R.id.sample_image_thumb);
        }
    }
}
