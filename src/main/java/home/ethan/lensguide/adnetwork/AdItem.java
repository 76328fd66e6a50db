/*
 * Holds one ad's fields parsed from server JSON, plus its downloaded banner bitmap. getAdFromJson
 * builds the item and cacheBannerImage later fills bannerImage over the network. isAdValid reports
 * true only once both steps have produced usable values.
 */
package home.ethan.lensguide.adnetwork;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class AdItem {

  private static final String TAG = "AdItem";

  private static final String ID_JSON = "id";
  private static final String NAME_JSON = "name";
  private static final String DOWNLOAD_URL_JSON = "download_url";
  private static final String IMAGE_URL_JSON = "image_url";
  private static final String COUNTRIES_JSON = "countries";

  public long id;
  public String name;
  public String downloadUrl;
  public String imageUrl;
  public String countries;

  public Bitmap bannerImage;

  public AdItem(long id, String name, String downloadUrl, String imageUrl, String countries) {
    this.id = id;
    this.name = name;
    this.downloadUrl = downloadUrl;
    this.imageUrl = imageUrl;
    this.countries = countries;
  }

  /**
   * Requires a positive id, all four strings non-null and a loaded banner. An item straight from
   * getAdFromJson therefore fails this check until cacheBannerImage succeeds.
   */
  public boolean isAdValid() {
    return (id > 0 && name != null && downloadUrl != null && imageUrl != null && countries != null
      && bannerImage != null);
  }

  /**
   * A missing or mistyped key makes org.json throw. That exception is logged and turned into a
   * null return rather than a partly filled item, so callers must handle null.
   */
  public static AdItem getAdFromJson(JSONObject adJson) {
    AdItem ad = null;
    try {
      long id = adJson.getLong(ID_JSON);
      String name = adJson.getString(NAME_JSON);
      String downloadUrl = adJson.getString(DOWNLOAD_URL_JSON);
      String imageUrl = adJson.getString(IMAGE_URL_JSON);
      String countries = adJson.getString(COUNTRIES_JSON);
      ad = new AdItem(id, name, downloadUrl, imageUrl, countries);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
    return ad;
  }

  /**
   * Performs a blocking network read, which is why CacheBanner runs it on a background thread. If
   * BitmapFactory cannot decode the data it returns null, so bannerImage stays null and the ad
   * stays invalid. Connection and cast failures propagate to the caller.
   */
  public void cacheBannerImage() throws Exception {
    URL url = new URL(imageUrl);
    URLConnection connection = url.openConnection();
    connection.setUseCaches(true);
    InputStream stream = (InputStream) connection.getContent();
    try {
      bannerImage = BitmapFactory.decodeStream(stream);
    } finally {
      // Closing in finally releases the stream even when decoding throws.
      stream.close();
    }
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getCountries() {
    return countries;
  }

  public void setCountries(String countries) {
    this.countries = countries;
  }

  public Bitmap getBannerImage() {
    return bannerImage;
  }

  public void setBannerImage(Bitmap bannerImage) {
    this.bannerImage = bannerImage;
  }
}
