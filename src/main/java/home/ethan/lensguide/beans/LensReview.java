/*
 * Joins lenses to reviews through rows of lensesreviews, each with a generated id and the ids of
 * one Lens and one Review. getReviews reads the rows for a lens id and loads every Review through
 * Review.find_by_id, which also fills in its review site. All database methods log and swallow
 * exceptions instead of throwing.
 */
package home.ethan.lensguide.beans;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import home.ethan.lensguide.database.LensGuideDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "lensesreviews")
public class LensReview {

	private static final String TAG = "LensReviews";

	private static final String LENS_ID_COL = "lens_id";
	private static final String REVIEW_ID_COL = "review_id";
	
	@DatabaseField(columnName = "_id", generatedId = true)
	private long id;

	@DatabaseField(columnName = LENS_ID_COL, foreign = true)
	private Lens lens;
	
	@DatabaseField(columnName = REVIEW_ID_COL, foreign = true)
	private Review review;
	
	public LensReview() {
		super();
	}
	
	public LensReview(Lens lens, Review review) {
		this.lens = lens;
		this.review = review;
	}

	/**
	 * True only when createOrUpdate reports a created or updated row. An unsaved link at id 0 is
	 * inserted and receives its generated id, and any exception yields false.
	 */
	public boolean save(Context context) {
		boolean result = false;
		
		try {
			Dao<LensReview, Long> dao = getDao(context);
			
			Dao.CreateOrUpdateStatus status = dao.createOrUpdate(this);
			
			if (status.isCreated() || status.isUpdated()) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return result;
	}
	
	/**
	 * Empties the whole link table and leaves the lens and review tables untouched; errors are
	 * only logged.
	 */
	public static void deleteAll(Context context) {
		try {
			ConnectionSource connectionSource = LensGuideDatabaseHelper.getDiaphragmDBHelper(context)
					.getConnectionSource();
			TableUtils.clearTable(connectionSource, LensReview.class);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}							
	}
	
	public static List<Review> getReviews(Context context, long lens_id) {
		List<Review> reviews = new ArrayList<Review>();
		
		try {
			QueryBuilder<LensReview, Long> queryBuilder = getDao(context).queryBuilder();
			queryBuilder.where().eq(LENS_ID_COL, lens_id);
			List<LensReview> lensReviewList = queryBuilder.query();
			
			for (LensReview lensReview : lensReviewList) {
				// Each link carries only the review id, so the review is reloaded in full.
				// find_by_id gives null for a missing or failing row, and that null is added to
				// the list as is.
				Review review = Review.find_by_id(context, lensReview.getReview().getId());
				
				reviews.add(review);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return reviews;
	}
	
	private static Dao<LensReview, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoLensReview();
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Lens getLens() {
		return lens;
	}

	public void setLens(Lens lens) {
		this.lens = lens;
	}

	public Review getReview() {
		return review;
	}

	public void setReview(Review review) {
		this.review = review;
	}
}
