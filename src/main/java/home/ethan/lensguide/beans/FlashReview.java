/*
 * Join rows that each link one flash to one review, so a flash's reviews are stored as separate
 * rows. Flash.save creates these rows, and Flash's loaders call getReviews to turn them back into
 * Review objects.
 */
package home.ethan.lensguide.beans;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import home.ethan.lensguide.database.LensGuideDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FlashReview {

	private static final String TAG = "FlashReview";
	private static final String FLASH_ID_COL = "flash_id";
	private static final String REVIEW_ID_COL = "review_id";
	
	/**
	 * Generated on insert, so each new link that Flash.save creates becomes a new row.
	 */
	@DatabaseField(columnName = "_id", generatedId = true)
	private long id;
	
	@DatabaseField(columnName = FLASH_ID_COL, foreign = true)
	private Flash flash;
	
	@DatabaseField(columnName = REVIEW_ID_COL, foreign = true)
	private Review review;
	
	public FlashReview() {
	}
	
	public FlashReview(Flash flash, Review review) {
		this.flash = flash;
		this.review = review;
	}
	
	/**
	 * Returns true when createOrUpdate created or updated a row, and false after any logged error.
	 */
	public boolean save(Context context) {
		boolean saved = false;
		try {
			Dao.CreateOrUpdateStatus status = getDao(context).createOrUpdate(this);
			if(status.isCreated() || status.isUpdated()) {
				saved = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return saved;
	}
	
	/**
	 * Empties the whole join table, removing links for every flash, not just one flash's links.
	 */
	public static void deleteAll(Context context) {
		try {
			ConnectionSource connection = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getConnectionSource();
			TableUtils.clearTable(connection, FlashReview.class);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * Never returns null. It gives an empty list when the flash has no links, and the reviews
	 * gathered so far if a query fails partway through. Each link costs one Review.find_by_id
	 * call.
	 */
	public static List<Review> getReviews(Context context, long flash_id) {
		List<Review> reviews = new ArrayList<Review>();
		try {
			QueryBuilder<FlashReview, Long> qb = getDao(context).queryBuilder();
			qb.where().eq(FLASH_ID_COL, flash_id);
			List<FlashReview> links = qb.query();
			for (FlashReview link : links) {
				reviews.add(Review.find_by_id(context, link.getReview().getId()));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return reviews;
	}
	
	private static Dao<FlashReview, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoFlashReview();
	}

	public Flash getFlash() {
		return flash;
	}

	public void setFlash(Flash flash) {
		this.flash = flash;
	}

	public Review getReview() {
		return review;
	}

	public void setReview(Review review) {
		this.review = review;
	}
}
