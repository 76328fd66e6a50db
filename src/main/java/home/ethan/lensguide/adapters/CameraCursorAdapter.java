/*
 * Binds camera rows from a database cursor to a list view. newView inflates a row, caches its
 * child views in a ViewHolder tagged on the row and tints the brand label by the current mount.
 * bindView then builds a Camera from the cursor's current row and fills thumbnail, name, brand,
 * body type and sensor size. An optional search string is bolded inside each displayed name.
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
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.mounts.MountManager;
import home.ethan.lensguide.network.VolleyIt;

import org.apache.commons.lang3.StringUtils;

public class CameraCursorAdapter extends CursorAdapter {

	private static final String TAG = "LensCursorAdapter";

	private final LayoutInflater mLayoutInflater;

    private Context context;

	/**
	 * When null, names are shown without highlighting.
	 */
	private String searchString;

	private static class ViewHolder {
		public TextView camera_name;
		public TextView camera_body_type;
		public TextView camera_brand;
		public TextView camera_sensor_size;
		public NetworkImageView camera_thumb;
	}

	public CameraCursorAdapter(Context context, Cursor c) {
		// Flag 0 turns off automatic requery and content-observer registration, so cursor changes
		// are not picked up by the adapter on its own.
		super(context, c, 0);
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CameraCursorAdapter(Context context, Cursor c, String searchString) {
		super(context, c, 0);
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.searchString = searchString;
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {

		// A new Camera is built on each bind from whatever row the cursor is positioned at.
		Camera item = new Camera(context, cursor);

		// Relies on newView having stored the holder under this key; a view without that tag would
		// yield null here.
		final ViewHolder holder = (ViewHolder) convertView.getTag(R.string.tab_cameras);

        VolleyIt.loadImage(context, holder.camera_thumb, item.getImage_url(), R.drawable.camera_placeholder);

		String name = item.getName();
		if (searchString != null) {
			// Every exact, case-sensitive occurrence is wrapped in bold tags: name Canon EOS 5D
			// with search EOS becomes Canon <b>EOS</b> 5D, while search eos leaves it unchanged.
			name = StringUtils.replace(name, searchString, "<b>" + searchString + "</b>");
		}

		holder.camera_name.setText(Html.fromHtml(name));
		// When brand, body type or sensor size is null, the recycled view's text is cleared.
		if (item.getBrand() != null) {
			holder.camera_brand.setText(item.getBrand().getName());
		} else {
			holder.camera_brand.setText("");
		}
		if (item.getBody_type() != null) {
			holder.camera_body_type.setText(item.getBody_type().getName());
		} else {
			holder.camera_body_type.setText("");
		}
		if (item.getSensor_size() != null) {
			holder.camera_sensor_size.setText(item.getSensor_size().getName());
		} else {
			holder.camera_sensor_size.setText("");
		}
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View convertView = mLayoutInflater.inflate(R.layout.camera_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.camera_name = (TextView) convertView.findViewById(R.id.camera_name);
		holder.camera_body_type = (TextView) convertView.findViewById(R.id.camera_body_type);
		holder.camera_brand = (TextView) convertView.findViewById(R.id.camera_brand);
		holder.camera_sensor_size = (TextView) convertView.findViewById(R.id.camera_sensor_size);
		holder.camera_thumb = (NetworkImageView) convertView.findViewById(R.id.camera_thumb);

        // The tint depends only on the mount and is set once per inflated row, so rows created
        // under one mount keep that color while being reused even if the mount changes.
        if (MountManager.getInstance(context).getMount().getName().equals("Canon")) {
            holder.camera_brand.setTextColor(context.getResources().getColor(R.color.pressed_canon));
        } else if (MountManager.getInstance(context).getMount().getName().equals("Nikon")) {
            holder.camera_brand.setTextColor(context.getResources().getColor(R.color.pressed_nikon));
        } else if (MountManager.getInstance(context).getMount().getName().equals("Sony A-Mount")) {
            holder.camera_brand.setTextColor(context.getResources().getColor(R.color.pressed_sony));
        } else if (MountManager.getInstance(context).getMount().getName().equals("Micro Four Thirds")) {
            holder.camera_brand.setTextColor(context.getResources().getColor(R.color.pressed_four_third));
        } else {
            holder.camera_brand.setTextColor(context.getResources().getColor(R.color.pressed_fujifilm));
        }

		convertView.setTag(R.string.tab_cameras, holder);

		return convertView;
	}

	/**
	 * Rows already bound keep their old highlighting until they are bound again.
	 */
	public void setSearchString(String searchWord) {
		this.searchString = searchWord;
	}
}
