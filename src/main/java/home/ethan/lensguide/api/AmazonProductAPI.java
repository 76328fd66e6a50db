/*
 * Builds a signed Amazon product-search URL for the Electronics index, tuned to the device's
 * current country. getSearchRequestUrl reads the country code, picks a regional endpoint and
 * associate tag from the maps filled in the static block, and passes both to SignedRequestsHelper.
 * The helper then signs an ItemSearch parameter map. The chosen endpoint sits in a static field
 * shared by all callers, and each call overwrites it.
 */
package home.ethan.lensguide.api;

import android.content.Context;
import android.util.Log;

import home.ethan.lensguide.utils.LocationUtils;

import java.util.HashMap;
import java.util.Map;

public class AmazonProductAPI {

	private static final String DEFAULT_ENDPOINT = "ecs.amazonaws.com";
	private static final String AWS_ACCESS_KEY_ID = "YOUR_AWS_ACCESS_KEY_ID";
	private static final String AWS_SECRET_KEY = "YOUR_AWS_SECRET_KEY";
	private static final String ASSOCIATE_TAG = "YOUR_ASSOCIATE_TAG";
	
	private static final String ASSOCIATE_CA_TAG = "YOUR_ASSOCIATE_CA_TAG";
	private static final String ASSOCIATE_DE_TAG = "YOUR_ASSOCIATE_DE_TAG";
	private static final String ASSOCIATE_ES_TAG = "YOUR_ASSOCIATE_ES_TAG";
	private static final String ASSOCIATE_IT_TAG = "YOUR_ASSOCIATE_IT_TAG";
	private static final String ASSOCIATE_FR_TAG = "YOUR_ASSOCIATE_FR_TAG";
	private static final String ASSOCIATE_UK_TAG = "YOUR_ASSOCIATE_UK_TAG";
	
	private static final String TAG = "Amazon Product API";
	
	private static String endPoint = DEFAULT_ENDPOINT;
	
	/**
	 * Regional endpoints keyed by lowercase two-letter country code, matching the lowercased code
	 * built in getSearchRequestUrl.
	 */
	private static HashMap<String,String> localEndPoints = new HashMap<String,String>();
    /**
     * Associate tags per country; "jp" and "cn" have endpoints but no tag here, so they fall back
     * to ASSOCIATE_TAG.
     */
    private static HashMap<String,String> associate_tags = new HashMap<String,String>();
	
	static {
		localEndPoints.put("jp", "ecs.amazonaws.jp");
		localEndPoints.put("ca", "ecs.amazonaws.ca");
		localEndPoints.put("gb", "ecs.amazonaws.co.uk");
		localEndPoints.put("fr", "ecs.amazonaws.fr");
		localEndPoints.put("de", "ecs.amazonaws.de");
		localEndPoints.put("it", "ecs.amazonaws.it");
		localEndPoints.put("es", "ecs.amazonaws.es");
		localEndPoints.put("cn", "ecs.amazonaws.cn");
		
		associate_tags.put("gb", ASSOCIATE_UK_TAG);
		associate_tags.put("de", ASSOCIATE_DE_TAG);
		associate_tags.put("fr", ASSOCIATE_FR_TAG);
		associate_tags.put("it", ASSOCIATE_IT_TAG);
		associate_tags.put("es", ASSOCIATE_ES_TAG);
		associate_tags.put("ca", ASSOCIATE_CA_TAG);
		
		
	}
	
    /**
     * Returns null if the signing helper cannot be created. Countries not listed in localEndPoints
     * use DEFAULT_ENDPOINT.
     */
    public static String getSearchRequestUrl(Context context, String searchString, String brand) {
    	String countryCode = null;
    	if (LocationUtils.getCurrentCountry(context, false) != null) {
    		// Lowercased so it matches the map keys, e.g. "GB" becomes "gb" and selects
    		// ecs.amazonaws.co.uk.
    		countryCode = LocationUtils.getCurrentCountry(context, false).toLowerCase();
    	}
    	if (countryCode != null && localEndPoints.get(countryCode)!=null)
    		endPoint = localEndPoints.get(countryCode);
    	else
    		endPoint = DEFAULT_ENDPOINT;
    	String associateTag = ASSOCIATE_TAG;
    	// With no country code this looks up a null key, which HashMap allows; nothing is stored
    	// under it, so the default tag stays.
    	if (associate_tags.get(countryCode)!=null) {
    		associateTag = associate_tags.get(countryCode);
    	}
    	SignedRequestsHelper helper;
        try {
            helper = SignedRequestsHelper.getInstance(endPoint, AWS_ACCESS_KEY_ID, AWS_SECRET_KEY, associateTag);
        } catch (Exception e) {
            // A failed helper setup is only logged, and the caller gets null instead of a URL.
            Log.e(TAG, e.getMessage(),e);
            return null;
        }

        
        Map<String, String> expectedParams = new HashMap<String, String>();
        expectedParams.put("Service", "AWSECommerceService");
        expectedParams.put("SearchIndex", "Electronics");
        // Keywords and Manufacturer carry the caller's text as given, so the search is both free
        // text and brand filtered.
        expectedParams.put("Keywords", searchString);
        expectedParams.put("Operation", "ItemSearch");
        // for large response
        expectedParams.put("ResponseGroup", "Large");
        
        
        //FOR BRAND FILTER
        expectedParams.put("Manufacturer", brand);

        // The helper builds the final URL for the endpoint chosen above from these parameters and
        // signs it.
        String requestUrl = helper.sign(expectedParams);
        Log.i(TAG,"Amazon request url "+requestUrl);
        

        
        return requestUrl;
    }
    
}
