/*
 * A lens mount stored in the mounts table with a caller-assigned id and a name. Static finders and
 * the instance save and delete each open the DAO from the shared database helper, log any error
 * and return null, false or -1 instead of throwing. getAllAsJSON serialises the full table with
 * Gson.
 */
package home.ethan.lensguide.beans;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import home.ethan.lensguide.database.LensGuideDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/** Bean for a lens mount **/
@SuppressWarnings("serial")
@DatabaseTable(tableName = "mounts")
public class Mount extends BaseSimpleObject {

	public static final String ID_COL = "_id";
	public static final String NAME_COL = "name";

	private static final String TAG = "LensMount";
	
	@DatabaseField(columnName = ID_COL, id = true)
	private long id;
	
	@DatabaseField(columnName = NAME_COL)
	private String name;
	
	public Mount() {
		super();
	}
	
	public Mount(long id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * If all fails it returns null, which Gson writes as the text null rather than an empty array.
	 */
	public static String getAllAsJSON(Context context) {
		Gson gson = new Gson();
		
		return gson.toJson(Mount.all(context));
	}
	
	/**
	 * The id is not generated, so it must be set before saving. createOrUpdate updates the row
	 * with that id if present and creates it otherwise.
	 */
	public boolean save(Context context) {
		boolean result = false;
		
		try {
			Dao<Mount, Long> dao = getDao(context);
			
			Dao.CreateOrUpdateStatus status = dao.createOrUpdate(this);
			
			if (status.isCreated() || status.isUpdated()) {
				result = true;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return result;
	}
	
	/**
	 * Returns the number of rows deleted: 0 when no row has this id, or -1 after an SQL error.
	 */
	public int delete(Context context) {
		int result = -1;
		 
		try {
			 Dao<Mount, Long> dao = getDao(context);
			 result = dao.delete(this);
		 } catch (SQLException e) {
			 Log.e(TAG, e.getMessage(), e);
		 }
		 
		 return result;
	}
	
	public static Mount find_by_id(Context context, long id) {
		Mount mount = null;
		
		try {
			Dao<Mount, Long> dao = getDao(context);
			
			mount = dao.queryForId(id);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return mount;
	}
	
	public static List<Mount> all(Context context) {
		List<Mount> mounts = null;
		
		try {
			Dao<Mount, Long> dao = getDao(context);
			
			mounts = dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return mounts;
	}
	
	/**
	 * Matches the name exactly and returns the first row when several share it, or null when none
	 * match or the query fails.
	 */
	public static Mount find_by_name(Context context, String name) {
		Mount mount = null;
		
		try {
			Dao<Mount, Long> dao = getDao(context);
			
			List<Mount> mounts = dao.queryForEq("name", name);
			
			if (mounts != null && !mounts.isEmpty()) {
				mount = mounts.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return mount;
	}
	
	private static Dao<Mount, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoMount();
	}
}
