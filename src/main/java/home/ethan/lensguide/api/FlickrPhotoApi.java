/*
 * Holds the settings for a Flickr photos.search query and sends it as a GET that asks for JSON.
 * Callers fill the settings through a constructor and setters, then call performSearch, which
 * turns them into query parameters. The search mode comes from performSearch's argument, and the
 * raw response text is returned from NetworkUtils. getKey joins the same settings into one string
 * that identifies the query.
 */
package home.ethan.lensguide.api;

import android.content.Context;
import android.text.TextUtils;

import home.ethan.lensguide.network.NetworkUtils;

import java.util.HashMap;

public class FlickrPhotoApi {

	public static final int API_FLICKR_PERPAGE_DEFAULT = 50;

	public static final String API_FLICKR_PERPAGE_PARAM = "per_page";

	private static final String API_FLICKR_SERVER = "http://api.flickr.com/services/rest";

	private static final String API_FLICKR_FORMAT_PARAM = "format";

	public static final String API_FLICKR_API_KEY_VALUE = "YOUR_FLICKR_API_KEY";

	private static final String API_FLICKR_API_KEY_PARAM = "api_key";

	private static final String API_FLICKR_METHOD_PARAM = "method";

	public static final String API_FLICKR_SEARCH_METHOD = "flickr.photos.search";

	private static final String API_FLICKR_TAGS_PARAM = "tags";

	private static final String API_FLICKR_TEXT_PARAM = "text";

	private static final String API_FLICKR_TAGS_MODE_PARAM = "tag_mode";

	private static final String API_FLICKR_TAG_MODE_DEFAULT = "all";

	public static final String API_FLICKR_PAGE_PARAM = "page";

	public static final String API_FLICKR_SORT_DATE_TAKEN = "date-taken-desc";
	public static final String API_FLICKR_SORT_RELEVANCE = "relevance";
	public static final String API_FLICKR_SORT_DATE_POSTED = "date-posted-desc";
	public static final String API_FLICKR_SORT_INTERESTING = "interestingness-desc";
	private static final String API_FLICKR_SORT_PARAM = "sort";

	private static final String TAG = "FlickrPhotoApi";

	public static final String API_FLICKR_CENSOR_PARAM = "safe_search";
	public static final int API_FLICKR_CENSOR_SAFE = 1;
	public static final int API_FLICKR_CENSOR_MODERATE = 2;
	public static final int API_FLICKR_CENSOR_RESTRICTED = 3;

	private String tags;
	private String perPage;
	/**
	 * Defaults when the short constructor is used: sort by interestingness, no keyword,
	 * safe-search level 1.
	 */
	private String sort = API_FLICKR_SORT_INTERESTING;
	private String keyword = "";
	private int safeSearch = API_FLICKR_CENSOR_SAFE;

	private Context context;
	private int page;

	/**
	 * Only getKey reads this field; performSearch takes the search mode as its own argument.
	 */
	private int searchType = SEARCH_TAGS;

	public static final int SEARCH_TAGS = 1;

	public static final int SEARCH_FREE_TEXT = 2;


	/**
	 * Leaves keyword empty, so performSearch sends the tag alone.
	 */
	public FlickrPhotoApi(Context context, String tag,
			int page) {
		this.tags = tag;
		this.context = context;
		this.page = page;
	}
	public FlickrPhotoApi(Context context, String keyword, String tag,
			int safeSearch, String sort, int page) {
		this.tags = tag;
		this.sort = sort;
		this.safeSearch = safeSearch;
		this.keyword = keyword;
		this.context = context;
		this.page = page;
	}

	public void setSearchType(int type) {
		searchType = type;
	}
	
	/**
	 * Performs search on Flickr either via Tags or Text search
	 * 
	 * @param type should be SEARCH_TAGS or SEARCH_FREE_TEXT
	 * @return the response of the search request
	 */
	public String performSearch(int type) {
		String methodURI = API_FLICKR_SERVER;

		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put(API_FLICKR_FORMAT_PARAM, "json");
		getParams.put(API_FLICKR_API_KEY_PARAM, API_FLICKR_API_KEY_VALUE);
		getParams.put(API_FLICKR_METHOD_PARAM, API_FLICKR_SEARCH_METHOD);
		// The page size is always the default of 50, whatever setPerPage stored.
		getParams.put(API_FLICKR_PERPAGE_PARAM,
				API_FLICKR_PERPAGE_DEFAULT + "");
		// tag_mode "all" is sent with every request, in free-text mode too.
		getParams.put(API_FLICKR_TAGS_MODE_PARAM, API_FLICKR_TAG_MODE_DEFAULT);
		getParams.put(API_FLICKR_PAGE_PARAM, page + "");


		// With tags "nikon" and keyword "50mm", SEARCH_TAGS sends tags=nikon,50mm and
		// SEARCH_FREE_TEXT sends text=nikon 50mm. Any other type value sends neither parameter.
		switch (type) {
		case SEARCH_TAGS:
			// TextUtils.isEmpty is true for both null and "", so either sends the tag string
			// alone.
			if (!TextUtils.isEmpty(keyword)) {
				getParams.put(API_FLICKR_TAGS_PARAM, tags + "," + keyword);
			} else
				getParams.put(API_FLICKR_TAGS_PARAM, tags);
			break;

		case SEARCH_FREE_TEXT:
			if (!TextUtils.isEmpty(keyword)) {
				getParams.put(API_FLICKR_TEXT_PARAM, tags + " " + keyword);
			} else
				getParams.put(API_FLICKR_TEXT_PARAM, tags);
			break;
		}


		// Sort and safe search are added after the switch, so they apply in both modes.
		getParams.put(API_FLICKR_SORT_PARAM, sort);
		getParams.put(API_FLICKR_CENSOR_PARAM, safeSearch + "");

		return NetworkUtils.getResponse(context, methodURI, null, NetworkUtils.METHOD_GET, getParams);
	}
	

	/**
	 * @return the sort
	 */
	public String getSortValue() {
		return sort;
	}

	public void setSortValue(String value) {
		sort = value;
	}

	/**
	 * @return the perPage
	 */
	public String getPerPage() {
		return perPage;
	}

	/**
	 * @param perPage
	 *            the perPage to set
	 */
	public void setPerPage(String perPage) {
		this.perPage = perPage;
	}

	/**
	 * @return the keyword
	 */
	public String getKeyword() {
		return keyword;
	}

	/**
	 * @param keyword
	 *            the keyword to set
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * @return the safe search level
	 */
	public int getSafeSearch() {
		return safeSearch;
	}

	/**
	 * @param safeSearch
	 *            the safe search level to set
	 */
	public void setSafeSearch(int safeSearch) {
		this.safeSearch = safeSearch;
	}

	/**
	 * @return the tags
	 */
	public String getTag() {
		return tags;
	}

	/**
	 * @param tag
	 *            the tags to set
	 */
	public void setTag(String tag) {
		this.tags = tag;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getKey() {
		// Joins the settings with no separator. For example, sort "relevance", keyword "", tags
		// "nikon", safeSearch 1, page 2 and searchType 1 give "relevancenikon121". perPage is not
		// included.
		return sort + keyword + tags + safeSearch + page + searchType;

	}

}
