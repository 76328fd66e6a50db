/*
 * Stores and reads link rows that join one extender to one review. Extender.save deletes an
 * extender's rows by extender_id and then saves one new link per review. getReviews rebuilds the
 * review list for every Extender loader. Errors are logged inside each method and never thrown to
 * the caller.
 */
package home.ethan.lensguide.beans;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import home.ethan.lensguide.database.LensGuideDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ExtenderReview {

	private static final String TAG = "ExtenderReview";

	private static final String EXTENDER_ID_COL = "extender_id";
	private static final String REVIEW_ID_COL = "review_id";

	/**
	 * Generated on insert, so every newly built link becomes a new row. Duplicates are avoided
	 * only because Extender.save clears the old links first.
	 */
	@DatabaseField(generatedId = true, columnName = "_id")
	private long id;	

	/**
	 * Stores only the extender's id, which comes from the Extender passed to the constructor.
	 */
	@DatabaseField(columnName = EXTENDER_ID_COL, foreign = true)
	private Extender extender;

	@DatabaseField(columnName = REVIEW_ID_COL, foreign = true)
	private Review review;

	public ExtenderReview() {
	}

	public ExtenderReview(Extender extender, Review review) {
		this.extender = extender;
		this.review = review;
	}

	/**
	 * Returns true only when createOrUpdate created or updated the row. Any exception yields
	 * false.
	 */
	public boolean save(Context context) {
		try {

			Dao.CreateOrUpdateStatus status = getDao(context).createOrUpdate(this);
			if (status.isCreated() || status.isUpdated()) {
				return true;
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return false;
	}

	/**
	 * Deletes every link row for all extenders.
	 */
	public static void deleteAll(Context context) {
		try {
			ConnectionSource connectionSource = LensGuideDatabaseHelper
					.getDiaphragmDBHelper(context).getConnectionSource();
			TableUtils.clearTable(connectionSource, ExtenderReview.class);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Example: the links (extender 4, review 1) and (extender 4, review 7), queried with
	 * extender_id 4, return reviews 1 and 7. A failure partway through returns the reviews loaded
	 * so far.
	 */
	public static List<Review> getReviews(Context context, long extender_id) {
		List<Review> reviews = new ArrayList<Review>();

		try {
			QueryBuilder<ExtenderReview, Long> qb = getDao(context)
					.queryBuilder();
			Where<ExtenderReview, Long> where = qb.where();
			where.eq(EXTENDER_ID_COL, extender_id);

			PreparedQuery<ExtenderReview> preparedQuery = qb.prepare();
			List<ExtenderReview> list = getDao(context).query(preparedQuery);
			for (ExtenderReview link : list) {
				// The link's review holds only its id, so each review is loaded with its own
				// query.
				reviews.add(Review.find_by_id(context, link.getReview().getId()));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return reviews;
	}

	private static Dao<ExtenderReview, Long> getDao(Context context)
			throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context)
				.getDaoExtenderReview();
	}

	public Extender getExtender() {
		return extender;
	}

	public void setExtender(Extender extender) {
		this.extender = extender;
	}

	public Review getReview() {
		return review;
	}

	public void setReview(Review review) {
		this.review = review;
	}
}
