/*
 * ORMLite bean for the designations table, plus a rule that marks some designations as meaning
 * lenses made only for APS-C sensors. getAPSCDesignationIds loads every designation through all
 * and keeps the ids of those that isAPSCOnly accepts. isAPSCOnly matches the name exactly against
 * a fixed static list. The persistence methods log and swallow exceptions, and report failure as
 * false, -1 or null.
 */
package home.ethan.lensguide.beans;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import home.ethan.lensguide.database.LensGuideDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "designations")
public class Designation {

	private static final String TAG = "Designation";
	
	private static final String ID_COL = "_id";
	private static final String NAME_COL = "name";
	private static final String DESCRIPTION_COL = "description";	
	
	/**
	 * Primary key assigned by the caller, so saving with an existing id overwrites that row.
	 */
	@DatabaseField(id = true, columnName = ID_COL)
	private long id;
	
	@DatabaseField(columnName = NAME_COL)
	private String name;
	
	@DatabaseField(columnName = DESCRIPTION_COL)
	private String description;
	
	// Designations of lenses made only for APS-C size sensors
	private static List<String> apscDesignations = new ArrayList<String>();
	static {
		// The matching is exact and case-sensitive, so "dx" or "Di II " with a trailing space do
		// not count.
		apscDesignations.add("EF-S");
		apscDesignations.add("DC");
		apscDesignations.add("DX");
		apscDesignations.add("Di II");
	}

	public Designation() {
		// needed by ormlite
	}
	
	public Designation(long id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * Example: the rows (1, "EF"), (2, "EF-S") and (3, "DX") give [2, 3]. When all returns null on
	 * failure, the method returns an empty list rather than null.
	 */
	public static List<Long> getAPSCDesignationIds(Context context) {
		List<Long> ids = new ArrayList<Long>();
		
		List<Designation> designations = all(context);
		if (designations != null) {
			for (Designation designation : designations) {				
				if (designation.isAPSCOnly()) {			
					ids.add(designation.getId());
				}
			}
		}
		
		return ids;
	}	
	
	/**
	 * Compares with name.equals, so a designation whose name is null throws NullPointerException
	 * here. "Di II" matches, but "Di" does not.
	 */
	public boolean isAPSCOnly() {
		for (String apscDesignation : apscDesignations) {
			if (name.equals(apscDesignation)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean save(Context context) {
		try {
			// Insert the bean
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
	 * Returns the number of rows removed for this id, or -1 when the DAO throws.
	 */
	public int delete(Context context) {
		try {
			return getDao(context).delete(this);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return -1;
	}
	
	/**
	 * Returns null both for an unknown id and for a failed lookup.
	 */
	public static Designation find_by_id(Context context, long id) {
		try {
			return getDao(context).queryForId(id);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Returns null on failure but an empty list for an empty table, and getAPSCDesignationIds
	 * relies on this null check.
	 */
	public static List<Designation> all(Context context) {
		try {
			return getDao(context).queryForAll();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}	
	
	private static Dao<Designation, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoDesignation();
	}	
}
