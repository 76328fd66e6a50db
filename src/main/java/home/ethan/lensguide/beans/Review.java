/*
 * A lens review stored in the reviews table, with a caller-assigned id, a foreign ReviewSite and a
 * review_url that is either a web address or a bare YouTube video id. fromJSON builds a Review
 * from a JSON object, and save persists it. Reviews are read back either singly with the site
 * fully loaded, or as all reviews linked to a lens through the lensesreviews table.
 * openReviewActivity picks the screen from the form of review_url. Database methods log exceptions
 * and return null, false or -1.
 */
package home.ethan.lensguide.beans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import home.ethan.lensguide.WebViewActivity;
import home.ethan.lensguide.YoutubePlayerActivity;
import home.ethan.lensguide.database.LensGuideDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "reviews")
public class Review {

	private static final String TAG = "Review";

	private static final String ID_COL = "_id";
	private static final String REVIEW_SITE = "review_site";
	private static final String REVIEW_SITE_ID_COL = "review_site_id";
	private static final String REVIEW_URL_COL = "review_url";
	
	@DatabaseField(columnName = ID_COL, id = true)
	private long id;
	
	@DatabaseField(columnName = REVIEW_SITE_ID_COL, foreign = true)
	private ReviewSite review_site;
	
	@DatabaseField(columnName = REVIEW_URL_COL)
	private String review_url;
	
	public Review() {
		super();
	}
	
	public Review(long id, ReviewSite reviewSite, String reviewUrl) {
		this.id = id;
		this.review_site = reviewSite;
		this.review_url = reviewUrl;
	}
	
	/**
	 * Gson fills id, review_url and review_site by field name. The nested review_site object is
	 * then parsed as a ReviewSite and set explicitly. json must be an object, or getAsJsonObject
	 * throws.
	 */
	public static Review fromJSON(JsonElement json) {
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();			
		
		Review review = gson.fromJson(json, Review.class);
		
		JsonObject jsonObject = json.getAsJsonObject();			
		JsonElement reviewSiteElement = jsonObject.get(REVIEW_SITE);
		ReviewSite reviewSite = gson.fromJson(reviewSiteElement, ReviewSite.class);
		
		review.setReviewSite(reviewSite);
		
		return review;
	}
	
	public void openReviewActivity(Activity activity) {
		Intent intent = new Intent();
		
		if (isYouTubeReview()) {					
			intent.putExtra("video_id", review_url);
			intent.setClass(activity, YoutubePlayerActivity.class);
		} else {					
			intent.putExtra("url", review_url);
			intent.setClass(activity, WebViewActivity.class);
		}
		
		activity.startActivity(intent);
	}
	
	/** YouTube reviews store only the video id instead of a full URL **/
	private boolean isYouTubeReview() {
		// Any value containing http anywhere, https addresses included, counts as a web page.
		return !review_url.contains("http");
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ReviewSite getReviewSite() {
		return review_site;
	}

	public void setReviewSite(ReviewSite reviewSite) {
		this.review_site = reviewSite;
	}

	public String getReview_url() {
		return review_url;
	}

	public void setReview_url(String reviewUrl) {
		this.review_url = reviewUrl;
	}

	public boolean save(Context context) {
		boolean result = false;
		
		try {
			Dao<Review, Long> dao = getDao(context);
			
			Dao.CreateOrUpdateStatus status = dao.createOrUpdate(this);
			
			if (status.isCreated() || status.isUpdated()) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return result;
	}
	
	public int delete(Context context) {
		int result = -1;
		 
		try {
			 Dao<Review, Long> dao = getDao(context);
			 result = dao.delete(this);
		 } catch (Exception e) {
			 Log.e(TAG, e.getMessage(), e);
		 }
		 
		 return result;
	}
	
	public static Review find_by_id(Context context, long id) {
		Review review = null;
		
		try {
			Dao<Review, Long> dao = getDao(context);
			
			review = dao.queryForId(id);
			// The foreign field holds only the site id, so the full ReviewSite is fetched. When no
			// review has this id, queryForId returns null, the dereference throws, and the catch
			// turns that into a null result.
			review.setReviewSite(ReviewSite.find_by_id(context, review.getReviewSite().getId()));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			review = null;
		}
		
		return review;
	}
	
	/**
	 * The reviews linked to the lens. Returns null, not an empty list, when the query fails.
	 */
	public static List<Review> all(Context context, long lens_id) {
		List<Review> reviews = null;
		
		try {
			Dao<Review, Long> dao = getDao(context);
			QueryBuilder<LensReview, Long> links = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoLensReview().queryBuilder();
			// A subquery selects review_id from lensesreviews for the lens, with lens_id bound as
			// a parameter. The outer query keeps the reviews whose _id is in that set, and their
			// review_site keeps only its id.
			links.selectColumns("review_id").where().eq("lens_id", new SelectArg(lens_id));
			
			reviews = dao.queryBuilder().where().in(ID_COL, links).query();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return reviews;
	}
	
	private static Dao<Review, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoReview();
	}
}
