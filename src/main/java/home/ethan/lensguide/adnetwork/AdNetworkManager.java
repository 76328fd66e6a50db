/*
 * Keeps an in-memory list of ads fetched from the ad server and picks one at random for display.
 * init starts GetAds, which downloads the JSON in the background and, back on the main thread,
 * passes each entry through addNewAd. addNewAd stores the item and starts CacheBanner to fetch its
 * image. getRandomAd returns only ads whose banner has loaded, so right after init it can return
 * null until images arrive. The showingAd property gates both fetching and picking.
 */
package home.ethan.lensguide.adnetwork;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import home.ethan.lensguide.LensGuideApplication;
import home.ethan.lensguide.network.NetworkUtils;
import home.ethan.lensguide.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdNetworkManager {

  private static final String TAG = "AdNetwork";

  private static final String SHOW_AD = "showingAd";

  private static final String AD_URL = "https://adserver.example/ads.json";
  private static final String AD_JSON = "ads";

  /**
   * Single shared instance. The context passed on the first getInstance call is the one kept, and
   * later arguments are ignored.
   */
  private static AdNetworkManager instance = null;

  private Context context;

  private List<AdItem> ads = new ArrayList<AdItem>();

  private AdNetworkManager(Context context) {
    this.context = context;
  }

  public static AdNetworkManager getInstance(Context context) {
    if (instance == null) {
      instance = new AdNetworkManager(context);
    }
    return instance;
  }

  /**
   * Boolean.parseBoolean yields true only for the text "true" in any letter case, so a missing or
   * other value turns ads off.
   */
  protected boolean isShowingAd() {
    return Boolean.parseBoolean(LensGuideApplication.getDiaphragmProperties().getProperty(SHOW_AD));
  }

  public void init() {
    if (isShowingAd()) {
      new GetAds(context, this).execute();
    }
  }

  public void addNewAd(AdItem ad) {
    if (ad != null) {
      ads.add(ad);
      new CacheBanner(ad).execute();
    }
  }

  public AdItem getRandomAd() {
    AdItem ad = null;
    if (!ads.isEmpty() && isShowingAd()) {
      // First get Ads that are related to this country
      String country = LocationUtils.getCurrentCountry(context, false);
      List<AdItem> currentAds = ads;
      // With no known country, every stored ad is a candidate. Otherwise only ads whose countries
      // text contains the country code, compared case-insensitively, qualify; for example, country
      // "gb" matches countries "US,GB".
      if (country != null) {
        List<AdItem> adInCountry = new ArrayList<AdItem>();
        for (AdItem item : ads) {
          if (item.getCountries().toLowerCase().contains(country.toLowerCase())) {
            adInCountry.add(item);
          }
        }
        currentAds = adInCountry;
      }

      // Get a random ad to return
      if (currentAds != null && !currentAds.isEmpty()) {
        Random rand = new Random();
        int index = rand.nextInt(currentAds.size());
        ad = currentAds.get(index);
        // An ad whose image is still missing gets another CacheBanner attempt. Null is returned
        // for this call even if other candidates are valid.
        if (!ad.isAdValid()) {
          if (ad.getBannerImage() == null) {
            new CacheBanner(ad).execute();
          }
          ad = null; // Don't return the ad if its not valid
        }
      }
    }
    return ad;
  }

  private static class CacheBanner extends AsyncTask<Void, Void, Void> {

    private AdItem ad;

    public CacheBanner(AdItem ad) {
      this.ad = ad;
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        ad.cacheBannerImage();
      } catch (Exception e) {
        Log.e(TAG, e.getMessage());
      }
      return null;
    }
  }

  private static class GetAds extends AsyncTask<Void, Void, String> {
    private Context context;
    private AdNetworkManager manager;

    public GetAds(Context context, AdNetworkManager manager) {
      this.context = context;
      this.manager = manager;
    }

    @Override
    protected String doInBackground(Void... params) {
      return NetworkUtils.getResponse(context, AD_URL, null, NetworkUtils.METHOD_GET);
    }

    @Override
    public void onPostExecute(String result) {
      try {
        JSONArray adsArray = new JSONObject(result).getJSONArray(AD_JSON);
        for (int i = 0; i < adsArray.length(); i++) {
          // A malformed entry yields null here, and addNewAd skips null. An exception elsewhere in
          // the loop stops it but keeps the ads added before the failing index.
          AdItem ad = AdItem.getAdFromJson(adsArray.getJSONObject(i));
          manager.addNewAd(ad);
        }
      } catch (Exception e) {
        Log.e(TAG, e.getMessage(), e);
      }
    }
  }

}
