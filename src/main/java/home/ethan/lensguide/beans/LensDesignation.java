/*
 * Join rows that link lenses to designations in the "lensesdesignations" table, with a generated
 * id and two foreign columns. Lens.save creates these rows and getDesignations reads them back by
 * lens id, turning each link into a fully loaded Designation. deleteAll empties the whole table
 * for every lens.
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

@DatabaseTable(tableName = "lensesdesignations")
public class LensDesignation {

	private static final String TAG = "LensDesignation";

	public static final String LENS_ID_COL = "lens_id";
	public static final String DESIGNATION_ID_COL = "designation_id";

	/**
	 * Generated by the database, so a new link gets an id when it is first saved.
	 */
	@DatabaseField(generatedId = true, columnName = "_id")
	private long id;

	@DatabaseField(foreign = true, columnName = LENS_ID_COL)
	private Lens lens;

	@DatabaseField(foreign = true, columnName = DESIGNATION_ID_COL)
	private Designation designation;

	public LensDesignation() {
	}

	public LensDesignation(Lens lens, Designation designation) {
		this.lens = lens;
		this.designation = designation;
	}

	/**
	 * Returns true only if the DAO reports the row as created or updated. Exceptions are logged
	 * and give false.
	 */
	public boolean save(Context context) {
		boolean success = false;
		try {
			Dao.CreateOrUpdateStatus status = getDao(context).createOrUpdate(this);
			if (status.isUpdated() || status.isCreated()) {
				success = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return success;
	}

	/**
	 * Clears every link for every lens, not just one lens's links. Errors are only logged.
	 */
	public static void deleteAll(Context context) {
		try {
			ConnectionSource connection = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getConnectionSource();
			TableUtils.clearTable(connection, LensDesignation.class);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Returns an empty list when the lens has no links or when the query fails.
	 */
	public static List<Designation> getDesignations(Context context, long lens_id) {
		List<Designation> designations = new ArrayList<Designation>();
		try {
			QueryBuilder<LensDesignation, Long> query = getDao(context).queryBuilder();
			query.where().eq(LENS_ID_COL, lens_id);
			List<LensDesignation> lensDesignations = query.query();
			for (LensDesignation lensDesignation : lensDesignations) {
				// The foreign designation holds only its id, so the full record is fetched. Links
				// whose designation no longer exists return null and are skipped.
				Designation designation = Designation.find_by_id(context, lensDesignation.getDesignation().getId());
				if (designation != null) {
					designations.add(designation);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return designations;
	}

	private static Dao<LensDesignation, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoLensDesignation();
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

	public Designation getDesignation() {
		return designation;
	}

	public void setDesignation(Designation designation) {
		this.designation = designation;
	}
}
