/*
 * Searches 500px photos for a term and returns the raw response text. getPhotosFrom500px sends a
 * GET to photos/search through NetworkUtils with the consumer key, image size 4, the term, the
 * page and 60 results per page.
 */
package home.ethan.lensguide.api;

import android.content.Context;
import android.util.Log;

import home.ethan.lensguide.network.NetworkUtils;

import java.util.HashMap;

public class FiveHundredPXPhotoApi {

	private static final String BASE_URI = "https://api.500px.com/v1/";
	private static final String TAG = "500pxApi";
	private static final String CONSUMER_KEY_PARAM = "consumer_key";
	private static final String IMAGE_SIZE_PARAM = "image_size";
	private static final String IMAGE_SIZE_VALUE = "4";
	private static final String TERM_PARAM = "term";
	private static final String PAGE_PARAM = "page";
	private static final String PER_PAGE_PARAM = "rpp";
	private static final String PER_PAGE_VALUE = "60";
	private static final String IMAGE_URL_JSON = "image_url";
	private static final String TITLE_JSON = "name";
	
	private static final String KEY = "YOUR_500PX_CONSUMER_KEY";
	private static final String SECRET = "YOUR_500PX_CONSUMER_SECRET";
	

	private static final String IMAGE_SEARCH = "photos/search";

	public static String getPhotosFrom500px(Context context, String term, int page) {
		// Stays null when the request throws, so callers get null on failure.
		String imageList = null;

		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put(CONSUMER_KEY_PARAM, KEY);
		postParams.put(IMAGE_SIZE_PARAM, IMAGE_SIZE_VALUE);
		postParams.put(TERM_PARAM, term);
		// The page number is sent as text, e.g. page 3 becomes "3".
		postParams.put(PAGE_PARAM, page + "");
		postParams.put(PER_PAGE_PARAM, PER_PAGE_VALUE);
		
		try {
			// This log call makes its own request to the same URL with the same parameters,
			// separate from the one on the next line.
			Log.i(TAG,"Return from network "+NetworkUtils.getResponse(context, BASE_URI + IMAGE_SEARCH, null, NetworkUtils.METHOD_GET, postParams));
			imageList = NetworkUtils.getResponse(context, BASE_URI + IMAGE_SEARCH, null, NetworkUtils.METHOD_GET, postParams);
		} catch (Exception e) {
			Log.e(TAG,e.getMessage(),e);
		}

		return imageList;
	}
	
	
}
