/*
 * A review site with a caller-assigned id, a name and a logo URL, stored in review_sites. The
 * database methods use the shared helper's DAO and log failures. The class also keeps a fixed
 * in-memory table of five sites keyed 1 to 5, whose keys equal their ids; get reads only that
 * table and never the database.
 */
package home.ethan.lensguide.beans;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import home.ethan.lensguide.database.LensGuideDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "review_sites")
public class ReviewSite {

	private static final String TAG = null;

	private static final String NAME_COL = "name";
	private static final String LOGO_URL_COL = "logo_url";
	private static final String ID_COL = "_id";
	
	/**
	 * Filled once when the class loads; SparseArray maps int keys to sites without boxing them.
	 */
	private static final SparseArray<ReviewSite> REVIEW_SITES = new SparseArray<ReviewSite>();
		
	static {
		REVIEW_SITES.put(1, new ReviewSite("DPReview", "http://1.static.img-dpreview.com/resources/images/logo-v3.png?v=1799", 1));
		REVIEW_SITES.put(2, new ReviewSite("The Digital Picture", "http://www.the-digital-picture.com/Images/Logo.gif", 2));
		REVIEW_SITES.put(3, new ReviewSite("PhotoZone", "http://www.photozone.de/templates/rt_firenzie_j15/images/style1/logo.jpg", 3));
		REVIEW_SITES.put(4, new ReviewSite("LensTip", "http://www.lenstip.com/images/logo.gif", 4));
		REVIEW_SITES.put(5, new ReviewSite("FM Reviews", "http://www.fredmiranda.com/imagesar/index_03.png", 5));
	}
	
	/**
	 * An instance method that reads only static data; it returns null for any id other than 1 to
	 * 5.
	 */
	public ReviewSite get(int id) {
		return REVIEW_SITES.get(id);
	}
	
	@DatabaseField(columnName = ID_COL, id = true)
	private long id;
	
	@DatabaseField(columnName = NAME_COL)
	private String name;
	
	@DatabaseField(columnName = LOGO_URL_COL)
	private String logo;
	
	public ReviewSite() {
		super();
	}
	
	public ReviewSite(String name, String logoUrl, long id) {
		this.name = name;
		this.logo = logoUrl;
		this.id = id;
	}
	
	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public long getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogoUrl(String logoUrl) {
		this.logo = logoUrl;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * createOrUpdate updates the row with this id if present and otherwise inserts it. Either
	 * outcome gives true, and any exception gives false.
	 */
	public boolean save(Context context) {
		boolean result = false;
		
		try {
			Dao<ReviewSite, Long> dao = getDao(context);
			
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
	 * Returns the number of rows deleted, or -1 when an exception occurs.
	 */
	public int delete(Context context) {
		int result = -1;
		 
		try {
			 Dao<ReviewSite, Long> dao = getDao(context);
			 result = dao.delete(this);
		 } catch (Exception e) {
			 Log.e(TAG, e.getMessage(), e);
		 }
		 
		 return result;
	}
	
	/**
	 * Reads the database, not REVIEW_SITES; null when no row matches or the query fails.
	 */
	public static ReviewSite find_by_id(Context context, long id) {
		ReviewSite reviewSite = null;
		
		try {
			Dao<ReviewSite, Long> dao = getDao(context);
			
			reviewSite = dao.queryForId(id);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return reviewSite;
	}
	
	/**
	 * Null, not an empty list, when the query fails; an empty table yields an empty list.
	 */
	public static List<ReviewSite> all(Context context) {
		List<ReviewSite> reviewSites = null;
		
		try {
			Dao<ReviewSite, Long> dao = getDao(context);
			
			reviewSites = dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return reviewSites;
	}
	
	private static Dao<ReviewSite, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoReviewSite();
	}
}
