/*
 * Joins lenses to mounts: each row of lensesmounts holds a generated id and the ids of one Lens
 * and one Mount. Rows are saved one by one through the DAO of the shared database helper, and
 * getMounts turns a lens id into full Mount objects by reading its link rows and loading each
 * mount by id. Database methods log and swallow their exceptions.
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
@DatabaseTable(tableName = "lensesmounts")
public class LensMount {

	private static final String TAG = "LensMount";

	public static final String LENS_ID_COL = "lens_id";
	public static final String MOUNT_ID_COL = "mount_id";
	
	@DatabaseField(columnName = "_id", generatedId = true)
	private int id;

	@DatabaseField(columnName = LENS_ID_COL, foreign = true)
	private Lens lens;
	
	@DatabaseField(columnName = MOUNT_ID_COL, foreign = true)
	private Mount mount;
	
	/**
	 * No-arg constructor that ORMLite uses to build objects from rows read out of the table.
	 */
	public LensMount() {
		super();
	}
	
	public LensMount(Lens lens, Mount mount) {
		this.lens = lens;
		this.mount = mount;
	}

	/**
	 * Returns true when the row was created or updated. When no row has this id, as for a new link
	 * still at id 0, a row is created and its generated id is set on this object. Any failure
	 * gives false.
	 */
	public boolean save(Context context) {
		boolean result = false;
		
		try {
			Dao<LensMount, Long> dao = getDao(context);
			
			Dao.CreateOrUpdateStatus status = dao.createOrUpdate(this);
			
			if (status.isCreated() || status.isUpdated()) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return result;
	}
	
	public static void deleteAll(Context context) {
		try {
			ConnectionSource connectionSource = LensGuideDatabaseHelper.getDiaphragmDBHelper(context)
					.getConnectionSource();
			TableUtils.clearTable(connectionSource, LensMount.class);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}							
	}
	
	public static List<Mount> getMounts(Context context, long lens_id) {
		List<Mount> mounts = new ArrayList<Mount>();
		
		try {
			QueryBuilder<LensMount, Long> queryBuilder = getDao(context).queryBuilder();
			queryBuilder.where().eq(LENS_ID_COL, lens_id);
			List<LensMount> lensMountList = queryBuilder.query();
			
			for (LensMount lensMount : lensMountList) {
				// The foreign field holds only the mount id, so the full Mount is loaded
				// separately. A missing mount row adds null, and an exception partway through
				// returns the mounts gathered so far.
				Mount mount = Mount.find_by_id(context, lensMount.getMount().getId());
				
				mounts.add(mount);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return mounts;
	}
	
	private static Dao<LensMount, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoLensMount();
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Lens getLens() {
		return lens;
	}

	public void setLens(Lens lens) {
		this.lens = lens;
	}

	public Mount getMount() {
		return mount;
	}

	public void setMount(Mount mount) {
		this.mount = mount;
	}
}
