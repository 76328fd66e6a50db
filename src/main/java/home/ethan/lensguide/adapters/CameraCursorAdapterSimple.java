/*
 * Binds camera rows from a cursor to a compact layout holding only the name and brand. newView
 * inflates the row, caches the two views in a ViewHolder tagged on it and tints the brand by the
 * current mount. bindView builds a Camera from the current cursor row, bolds any search string in
 * the name and fills both views.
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

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.mounts.MountManager;

import org.apache.commons.lang3.StringUtils;

public class CameraCursorAdapterSimple extends CursorAdapter {

	private static final String TAG = "LensCursorAdapter";

	private final LayoutInflater mLayoutInflater;

	private String searchString;

	private static class ViewHolder {
		public TextView camera_name;
		public TextView camera_brand;
	}

	public CameraCursorAdapterSimple(Context context, Cursor c) {
		// Flag 0 leaves out automatic requery and content-observer registration.
		super(context, c, 0);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CameraCursorAdapterSimple(Context context, Cursor c, String searchString) {
		super(context, c, 0);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.searchString = searchString;
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {

		Camera item = new Camera(context, cursor);

		// The holder must have been stored by newView under this key.
		final ViewHolder holder = (ViewHolder) convertView.getTag(R.string.tab_cameras);

		String name = item.getName();
		if (searchString != null) {
			// Exact, case-sensitive match, with each occurrence wrapped: name Nikon D750 with
			// search D7 gives Nikon <b>D7</b>50.
			name = StringUtils.replace(name, searchString, "<b>" + searchString + "</b>");
		}

		// Parsed as HTML so the inserted bold tags render.
		holder.camera_name.setText(Html.fromHtml(name));
		// When brand is null, the recycled view's brand text is cleared.
		if (item.getBrand() != null) {
			holder.camera_brand.setText(item.getBrand().getName());
		} else {
			holder.camera_brand.setText("");
		}
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View convertView = mLayoutInflater.inflate(R.layout.camera_item_simple, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.camera_name = (TextView) convertView.findViewById(R.id.camera_name);
		holder.camera_brand = (TextView) convertView.findViewById(R.id.camera_brand);

		// The brand tint is applied only on inflation, not on rebinding; names are compared
		// exactly, and any other mount name gets pressed_fujifilm.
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
	 * Takes effect only for rows bound after the call.
	 */
	public void setSearchString(String searchWord) {
		this.searchString = searchWord;
	}
}
