/*
 * Stores the user's gear list in the user database, one row per owned item, pointing at a lens,
 * camera, flash or extender by id. Only the four id columns are persisted; the matching object
 * fields are filled when rows are loaded, by looking each id up in the catalog classes. An id of 0
 * means none, and each constructor sets one id. The list helpers load every row through all and
 * then keep the items of one kind.
 */
package home.ethan.lensguide.beans;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import home.ethan.lensguide.database.LensGuideDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "gearlist")
public class GearItem {
	
	private static final String TAG = "GearItem";

	@DatabaseField(columnName = "_id", generatedId = true)
	private long id;
	
	/**
	 * Read back into a primitive long, so the loaders treat 0 as "no lens"; the other three id
	 * columns follow the same rule.
	 */
	@DatabaseField(columnName = LENS_ID_COLUMN, canBeNull = true)
	private long lens_id;
	
	public static final String LENS_ID_COLUMN = "lens_id";
	
	@DatabaseField(columnName = CAMERA_ID_COLUMN, canBeNull = true)
	private long camera_id;
	
	public static final String CAMERA_ID_COLUMN = "camera_id";
	
	@DatabaseField(columnName = FLASH_ID_COLUMN, canBeNull = true)
	private long flash_id;
	
	public static final String FLASH_ID_COLUMN = "flash_id";
	
	@DatabaseField(columnName = EXTENDER_ID_COLUMN, canBeNull = true)
	private long extender_id;
	
	public static final String EXTENDER_ID_COLUMN = "extender_id";
	
	/**
	 * Not persisted, and setting it does not change the matching id field, so save stores only
	 * what the id fields hold. The same applies to lens, flash and extender.
	 */
	private Camera camera;
	
	private Lens lens;
	
	private Flash flash;
	
	private Extender extender;
	
	public GearItem() {		
	}
	
	/**
	 * Each constructor copies the item's id, so the item must already have its id; the other three
	 * ids stay 0.
	 */
	public GearItem(Lens lens) {
		this.lens = lens;
		this.lens_id = lens.getId();
	}

	public GearItem(Camera camera) {
		this.camera = camera;
		this.camera_id = camera.getId();
	}
	
	public GearItem(Flash flash) {
		this.flash = flash;
		this.flash_id = flash.getId();
	}
	
	public GearItem(Extender extender) {
		this.extender = extender;
		this.extender_id = extender.getId();
	}
	
	public Camera getCamera() {
		return camera;
	}
	
	public void setCamera(Camera camera) {
		this.camera = camera;
	}
	
	public Lens getLens() {
		return lens;
	}
	
	public void setLens(Lens lens) {
		this.lens = lens;
	}
	
	public long getLens_id() {
		return lens_id;
	}
	
	public void setLens_id(long lens_id) {
		this.lens_id = lens_id;
	}

	public long getCamera_id() {
		return camera_id;
	}

	public void setCamera_id(long camera_id) {
		this.camera_id = camera_id;
	}

	public long getFlash_id() {
		return flash_id;
	}

	public void setFlash_id(long flash_id) {
		this.flash_id = flash_id;
	}
	
	public long getExtender_id() {
		return extender_id;
	}

	public void setExtender_id(long extender_id) {
		this.extender_id = extender_id;
	}

	public Flash getFlash() {
		return flash;
	}

	public void setFlash(Flash flash) {
		this.flash = flash;
	}
	
	public Extender getExtender() {
		return extender;
	}

	public void setExtender(Extender extender) {
		this.extender = extender;
	}

	/**
	 * Returns true if a row was created or updated. While the generated id is still 0 a new row is
	 * inserted; otherwise the existing row is updated.
	 */
	public boolean save(Context context) {
		boolean saved = false;
		try {
			Dao.CreateOrUpdateStatus status = getDao(context).createOrUpdate(this);
			if(status.isCreated() || status.isUpdated()) {
				saved = true;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return saved;
	}
	
	/**
	 * Returns the deleted-row count, or -1 after a logged SQLException.
	 */
	public int delete(Context context) {
		int status = -1;
		try {
			status = getDao(context).delete(this);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return status;
	}
	
	/**
	 * Loads the linked object only for the first nonzero id, checked in the order lens, camera,
	 * flash, extender. For example, a row with lens_id 0 and camera_id 12 calls
	 * Camera.find_by_id(12) and leaves the other objects null. Returns null when no row has the id
	 * or the query fails.
	 */
	public static GearItem find_by_id(Context context, long id) {
		GearItem gearItem = null;
		try {
			gearItem = getDao(context).queryForId(id);
			if(gearItem == null) {
				return null;
			}
			if(gearItem.getLens_id() != 0l) {
				gearItem.setLens(Lens.find_by_id(context, gearItem.getLens_id()));
			} else if(gearItem.getCamera_id() != 0l) {
				gearItem.setCamera(Camera.find_by_id(context, gearItem.getCamera_id()));
			} else if(gearItem.getFlash_id() != 0l) {
				gearItem.setFlash(Flash.find_by_id(context, gearItem.getFlash_id()));
			} else if(gearItem.getExtender_id() != 0l) {
				gearItem.setExtender(Extender.find_by_id(context, gearItem.getExtender_id()));
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
			gearItem = null;
		}
		return gearItem;
	}
	
	/**
	 * Picks the lookup from the item's type string; an item whose type matches none of the four
	 * gives null.
	 */
	public static GearItem find_by_item_id(Context context, Item item) {
		GearItem gearItem = null;
		if(item.isCamera()) {
			gearItem = find_by_camera_id(context, item.getId());
		} else if(item.isLens()) {
			gearItem = find_by_lens_id(context, item.getId());
		} else if(item.isFlash()) {
			gearItem = find_by_flash_id(context, item.getId());
		} else if(item.isExtender()) {
			gearItem = find_by_extender_id(context, item.getId());
		}
		return gearItem;
	}
	
	/**
	 * Returns the first row the query yields, or null when none match or the query fails. The
	 * linked object is not loaded, so only the id fields are set. The camera, flash and extender
	 * finders below work the same way on their own columns.
	 */
	public static GearItem find_by_lens_id(Context context, long id) {
		try {
			Dao<GearItem, Long> gearDao = getDao(context);
			QueryBuilder<GearItem, Long> queryBuilder = gearDao.queryBuilder();
			Where<GearItem, Long> where = queryBuilder.where();
			where.eq(GearItem.LENS_ID_COLUMN, id);
			PreparedQuery<GearItem> preparedQuery = queryBuilder.prepare();
			List<GearItem> gearList = gearDao.query(preparedQuery);
			if(gearList != null && !gearList.isEmpty()) {
				return gearList.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}
	
	public static GearItem find_by_camera_id(Context context, long id) {
		try {
			Dao<GearItem, Long> gearDao = getDao(context);
			QueryBuilder<GearItem, Long> queryBuilder = gearDao.queryBuilder();
			Where<GearItem, Long> where = queryBuilder.where();
			where.eq(GearItem.CAMERA_ID_COLUMN, id);
			PreparedQuery<GearItem> preparedQuery = queryBuilder.prepare();
			List<GearItem> gearList = gearDao.query(preparedQuery);
			if(gearList != null && !gearList.isEmpty()) {
				return gearList.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}
	
	public static GearItem find_by_flash_id(Context context, long id) {
		try {
			Dao<GearItem, Long> gearDao = getDao(context);
			QueryBuilder<GearItem, Long> queryBuilder = gearDao.queryBuilder();
			Where<GearItem, Long> where = queryBuilder.where();
			where.eq(GearItem.FLASH_ID_COLUMN, id);
			PreparedQuery<GearItem> preparedQuery = queryBuilder.prepare();
			List<GearItem> gearList = gearDao.query(preparedQuery);
			if(gearList != null && !gearList.isEmpty()) {
				return gearList.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	public static GearItem find_by_extender_id(Context context, long id) {
		try {
			Dao<GearItem, Long> gearDao = getDao(context);
			QueryBuilder<GearItem, Long> queryBuilder = gearDao.queryBuilder();
			Where<GearItem, Long> where = queryBuilder.where();
			where.eq(GearItem.EXTENDER_ID_COLUMN, id);
			PreparedQuery<GearItem> preparedQuery = queryBuilder.prepare();
			List<GearItem> gearList = gearDao.query(preparedQuery);
			if(gearList != null && !gearList.isEmpty()) {
				return gearList.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Loads every row and its linked object, one catalog lookup per row; any failure makes the
	 * whole result null.
	 */
	public static List<GearItem> all(Context context) {
		List<GearItem> gearList = null;
		try {
			gearList = getDao(context).queryForAll();
			for (GearItem gearItem : gearList) {
				if(gearItem.getLens_id() != 0l) {
					gearItem.setLens(Lens.find_by_id(context, gearItem.getLens_id()));
				} else if(gearItem.getCamera_id() != 0l) {
					gearItem.setCamera(Camera.find_by_id(context, gearItem.getCamera_id()));
				} else if(gearItem.getFlash_id() != 0l) {
					gearItem.setFlash(Flash.find_by_id(context, gearItem.getFlash_id()));
				} else if(gearItem.getExtender_id() != 0l) {
					gearItem.setExtender(Extender.find_by_id(context, gearItem.getExtender_id()));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			gearList = null;
		}
		return gearList;
	}
	
	/**
	 * Calls all, so each call reloads the whole gear list. A row whose lens lookup returned null
	 * is left out.
	 */
	public static List<Lens> getLensFromGearList(Context context) {
		List<GearItem> gearList = all(context);
		List<Lens> lenses = new ArrayList<Lens>();
		for (GearItem gearItem : gearList) {
			if(gearItem.getLens() != null) {
				lenses.add(gearItem.getLens());				
			}
		}
		return lenses;
	}
	
	/**
	 * Keeps only rows whose camera was loaded by all, dropping rows of other kinds and cameras
	 * that were not found.
	 */
	public static List<Camera> getCameraFromGearList(Context context) {
		List<GearItem> gearList = all(context);
		List<Camera> cameras = new ArrayList<Camera>();
		for (GearItem gearItem : gearList) {
			if(gearItem.getCamera() != null) {
				cameras.add(gearItem.getCamera());				
			}
		}
		return cameras;
	}
	
	/**
	 * Keeps only rows whose flash was loaded, so it depends on Flash.find_by_id returning a full
	 * flash.
	 */
	public static List<Flash> getFlashFromGearList(Context context) {
		List<GearItem> gearList = all(context);
		List<Flash> flashes = new ArrayList<Flash>();
		for (GearItem gearItem : gearList) {
			if(gearItem.getFlash() != null) {
				flashes.add(gearItem.getFlash());				
			}
		}
		return flashes;
	}	
	
	/**
	 * Keeps only rows whose extender was loaded by all.
	 */
	public static List<Extender> getExtenderFromGearList(Context context) {
		List<GearItem> gearList = all(context);
		List<Extender> extenders = new ArrayList<Extender>();
		for (GearItem gearItem : gearList) {
			if(gearItem.getExtender() != null) {
				extenders.add(gearItem.getExtender());				
			}
		}
		return extenders;
	}	
	
	/**
	 * Gear rows use the user database helper, separate from the catalog database that Flash reads.
	 */
	private static final Dao<GearItem, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getUserDbHelper(context).getDaoGearItem();
	}

}
