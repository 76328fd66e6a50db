/*
 * A sensor size record in the sensorsize table with an id and a name, read and written through the
 * shared helper's DAO. Each operation logs its error and returns null, false or -1 instead of
 * throwing, and getAllAsJSON hands the whole table to Gson.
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

@SuppressWarnings("serial")
@DatabaseTable(tableName = "sensorsize")
public class SensorSize {

	private static final String TAG = "SensorSize";

	private static final String ID_COL   = "_id";
	private static final String NAME_COL = "name";
	
	@DatabaseField(columnName = ID_COL, id = true)
	private long id;
	
	@DatabaseField(columnName = NAME_COL)
	private String name;
	
	public SensorSize() {
		super();
	}
	
	/**
	 * Leaves id at 0. Because the id is not generated, saving two such objects writes both to the
	 * same row 0.
	 */
	public SensorSize(String name) {
		this.name = name;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
		
	public static String getAllAsJSON(Context context) {
		Gson gson = new Gson();
		
		// Gson turns a null list from a failed query into the text null.
		return gson.toJson(SensorSize.all(context));
	}
	
	public boolean save(Context context) {
		boolean result = false;
		
		try {
			Dao<SensorSize, Long> dao = getDao(context);
			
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
	 * Returns the rows removed: 0 if none had this id, or -1 on an SQL error.
	 */
	public int delete(Context context) {
		int result = -1;
		 
		try {
			 Dao<SensorSize, Long> dao = getDao(context);
			 result = dao.delete(this);
		 } catch (SQLException e) {
			 Log.e(TAG, e.getMessage(), e);
		 }
		 
		 return result;
	}
	
	/**
	 * Null both when no row has this id and after an SQL error.
	 */
	public static SensorSize find_by_id(Context context, long id) {
		SensorSize sensorSize = null;
		
		try {
			Dao<SensorSize, Long> dao = getDao(context);
			
			sensorSize = dao.queryForId(id);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return sensorSize;
	}
	
	/**
	 * Null on failure; an empty table gives an empty list.
	 */
	public static List<SensorSize> all(Context context) {
		List<SensorSize> areas = null;
		
		try {
			Dao<SensorSize, Long> dao = getDao(context);
			
			areas = dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return areas;
	}
		
	private static Dao<SensorSize, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoSensorSize();
	}
}
