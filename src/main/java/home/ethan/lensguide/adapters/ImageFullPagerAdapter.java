/*
 * Feeds a ViewPager one zoomable PhotoView per Photo in the list and loads each image through
 * SuperImageLoader with a placeholder. The pager asks for pages with instantiateItem and hands
 * them back to destroyItem. The page view itself is the key object, which isViewFromObject relies
 * on.
 */
package home.ethan.lensguide.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.Photo;
import home.ethan.lensguide.cache.SuperImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable page per photo.
 */
public class ImageFullPagerAdapter extends PagerAdapter {

    private Context context;

    private List<Photo> photos;

    public ImageFullPagerAdapter(Context context, List<Photo> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView image = new PhotoView(context);
        // 86400 seconds keeps the downloaded file for one day. FIT_CENTER shows the whole photo
        // inside the page.
        SuperImageLoader.getInstance(context).loadImage(photos.get(position).getPhotoUrl(), image, R.drawable.ic_picture_holder, ImageView.ScaleType.FIT_CENTER, 86400);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, because instantiateItem returns the same PhotoView it
        // added to the container.
        return view == object;
    }
}
