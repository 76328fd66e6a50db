/*
 * Image view that shows an ad's banner and opens the ad's download link when tapped.
 */
package home.ethan.lensguide.adnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;

public class AdBanner extends ImageView {

  private static final String TAG = "AdBanner";

  public AdBanner(Context context) {
    super(context);
  }

  public AdBanner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AdBanner(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Does nothing for an ad that isAdValid rejects, so the view keeps whatever image, visibility
   * and click listener it already had. A valid ad replaces all three at once.
   */
  public void loadAdItem(final Activity activity, final AdItem ad) {
    if (ad.isAdValid()) {
      setImageBitmap(ad.getBannerImage());
      setVisibility(View.VISIBLE);
      setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // The tap is logged before the browser intent starts, and the activity serves as context
          // for both the event and startActivity.
          FlurryAnalytics.logEvent(FlurryEvent.createEvent(activity, FlurryEvent.APPLIFT_TAPPED)
            .addParameters(FlurryEvent.AD_NAME_PARAM, ad.getName()));
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getDownloadUrl()));
          activity.startActivity(browserIntent);
        }
      });
    }
  }

}
