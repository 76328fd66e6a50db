/*
 * Stores and reads link rows that join one camera to one review. save inserts or updates a single
 * link through the DAO from the shared database helper, and deleteAll empties the whole table.
 * getReviews selects every link for a camera id and then loads each linked review with its own
 * query. Each method catches and logs its own exceptions, so callers get false, or an empty or
 * partly filled list, instead of an exception.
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
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import home.ethan.lensguide.database.LensGuideDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "camerareviews")
public class CameraReview {

	private static final String TAG = "CameraReviews";
	
	private static final String CAMERA_ID_COL = "camera_id";
	private static final String REVIEW_ID_COL = "review_id";
	
	/**
	 * The database generates this key on insert, and nothing marks the camera and review pair as
	 * unique, so the same pair can be stored twice as separate rows.
	 */
	@DatabaseField(generatedId=true, columnName="_id")
	private long id;
	
	/**
	 * Only the camera's id is written to camera_id, and a loaded link's camera holds only that id.
	 */
	@DatabaseField(columnName = CAMERA_ID_COL, foreign=true)
	private Camera camera;	
	
	/**
	 * Likewise only the review id is stored and read back, which is why getReviews fetches each
	 * review again by id.
	 */
	@DatabaseField(columnName = REVIEW_ID_COL, foreign=true)
	private Review review;	
	
	/**
	 * No-argument constructor used by ORMLite when it builds rows from query results.
	 */
	public CameraReview() {
	}
	
	public CameraReview(Camera camera, Review review) {
		this.camera = camera;
		this.review = review;
	}		
	
	public boolean save(Context context) {
		try {
			
			// When createOrUpdate reports neither created nor updated, nothing was written and
			// save falls through to return false.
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
	 * clearTable deletes every row for every camera, not just one camera's links; any error is
	 * logged and ignored.
	 */
	public static void deleteAll(Context context) {
		try {
			ConnectionSource connectionSource = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getConnectionSource();
			TableUtils.clearTable(connectionSource, CameraReview.class);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}	
	
	/**
	 * Example: the links (camera 5, review 2), (camera 5, review 9) and (camera 6, review 2),
	 * queried with camera_id 5, give reviews 2 and 9 in query order. No match or a failed query
	 * gives an empty list, never null.
	 */
	public static List<Review> getReviews(Context context, long camera_id) {
		List<Review> reviews = new ArrayList<Review>();
		
		try {
			QueryBuilder<CameraReview, Long> qb = getDao(context).queryBuilder();
			Where<CameraReview, Long> where = qb.where();			
			where.eq(CAMERA_ID_COL, camera_id);
			
			PreparedQuery<CameraReview> preparedQuery = qb.prepare();
			List<CameraReview> list = getDao(context).query(preparedQuery);
			for (CameraReview link : list) {
				// Issues one extra query per link because the link's review carries only its id.
				reviews.add(Review.find_by_id(context, link.getReview().getId()));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}		

		return reviews;
	}	
	
	private static Dao<CameraReview, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoCameraReview();
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public Camera getCamera() {
		return camera;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public Review getReview() {
		return review;
	}

	public void setReview(Review review) {
		this.review = review;
	}
}
