/*
 * Stores wish-list entries in the "wishlist" table through ORMLite, each row pointing at a lens,
 * camera, flash or extender by id. Only the generated key and the four id columns are stored. The
 * lens, camera, flash and extender objects live only in memory; find_by_id and all fill them in by
 * passing each nonzero id to the matching class's find_by_id. The find_by_*_id lookups return the
 * first raw row for one column and leave those objects unset. Every database call goes through
 * getDao, and failures are logged and returned as null, false or -1 rather than thrown.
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

@DatabaseTable(tableName = "wishlist")
public class WishListItem {

	/**
	 * Generated by the database on first save, and createOrUpdate in save uses it to choose
	 * between insert and update.
	 */
	@DatabaseField(columnName = "_id", generatedId = true)
	private long id;
	/**
	 * Being a primitive, an unset reference holds 0, and the loading code below treats 0 as "no
	 * lens"; the same holds for the other three id columns.
	 */
	@DatabaseField(columnName = LENS_ID_COLUMN, canBeNull = true)
	private long lens_id;
	@DatabaseField(columnName = CAMERA_ID_COLUMN, canBeNull = true)
	private long camera_id;
	@DatabaseField(columnName = FLASH_ID_COLUMN, canBeNull = true)
	private long flash_id;
	@DatabaseField(columnName = EXTENDER_ID_COLUMN, canBeNull = true)
	private long extender_id;

	/**
	 * Not annotated, so never stored: it is set by the lens constructor or resolved from lens_id
	 * when loaded, and the same holds for the three fields below.
	 */
	private Lens lens;
	private Camera camera;
	private Flash flash;
	private Extender extender;

	private static final String TAG = "WishListItem";

	public static final String LENS_ID_COLUMN = "lens_id";
	public static final String CAMERA_ID_COLUMN = "camera_id";
	public static final String FLASH_ID_COLUMN = "flash_id";
	public static final String EXTENDER_ID_COLUMN = "extender_id";

	/**
	 * No-argument constructor that ORMLite needs to build instances from rows.
	 */
	public WishListItem(){}
	
	/**
	 * Each single-item constructor sets both the object and its id so that save writes the
	 * reference; the other three ids stay 0.
	 */
	public WishListItem(Lens lens){
		this.lens = lens;
		this.lens_id = lens.getId();
	}
	
	public WishListItem(Camera camera){
		this.camera = camera;
		this.camera_id = camera.getId();
	}
	
	public WishListItem(Flash flash){
		this.flash = flash;
		this.flash_id = flash.getId();
	}
	
	public WishListItem(Extender extender){
		this.extender = extender;
		this.extender_id = extender.getId();
	}

	public Lens getLens() {
		return lens;
	}

	/**
	 * Changes only the in-memory object; lens_id, which is what save writes, keeps its old value,
	 * and the same holds for the other object setters.
	 */
	public void setLens(Lens lens) {
		this.lens = lens;
	}

	public Camera getCamera() {
		return camera;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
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
	 * Only cameras and lenses are matched, with camera checked first; any other item gives null.
	 * The returned row has its objects unloaded, as with the two lookups it calls.
	 */
	public static WishListItem find_by_item_id(Context context, Item item) {
		if (item.isCamera())
			return find_by_camera_id(context, item.getId());
		else if (item.isLens())
			return find_by_lens_id(context, item.getId());
		return null;
	}

	/**
	 * Returns the first row whose lens_id equals id, or null when none match or the query throws;
	 * the lens object is not loaded.
	 */
	public static WishListItem find_by_lens_id(Context context, long id) {
		try {
			Dao<WishListItem, Long> dao = getDao(context);
			List<WishListItem> lensList = dao.queryBuilder().where()
					.eq(LENS_ID_COLUMN, id).query();
			if (lensList != null && !lensList.isEmpty()) {
				return lensList.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Same as find_by_lens_id, on the camera_id column.
	 */
	public static WishListItem find_by_camera_id(Context context, long id) {
		try {
			Dao<WishListItem, Long> dao = getDao(context);
			List<WishListItem> cameraList = dao.queryBuilder().where()
					.eq(CAMERA_ID_COLUMN, id).query();
			if (cameraList != null && !cameraList.isEmpty()) {
				return cameraList.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Same as find_by_lens_id, on the flash_id column.
	 */
	public static WishListItem find_by_flash_id(Context context, long id) {
		try {
			Dao<WishListItem, Long> dao = getDao(context);
			List<WishListItem> flashList = dao.queryBuilder().where()
					.eq(FLASH_ID_COLUMN, id).query();
			if (flashList != null && !flashList.isEmpty()) {
				return flashList.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Same as find_by_lens_id, on the extender_id column.
	 */
	public static WishListItem find_by_extender_id(Context context, long id) {
		try {
			Dao<WishListItem, Long> dao = getDao(context);
			List<WishListItem> extenderList = dao.queryBuilder().where()
					.eq(EXTENDER_ID_COLUMN, id).query();
			if (extenderList != null && !extenderList.isEmpty()) {
				return extenderList.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Inserts the row when it is new and updates it otherwise; returns true if either is reported,
	 * and false on SQLException or when neither is reported.
	 */
	public boolean save(Context context) {
		try {
			Dao.CreateOrUpdateStatus status = getDao(context)
					.createOrUpdate(this);
			if (status.isCreated() || status.isUpdated()) {
				return true;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return false;
	}

	/**
	 * Returns the row count reported by the delete, or -1 when it throws, so callers can tell a
	 * failure from a count of 0.
	 */
	public int delete(Context context) {
		int count = -1;
		try {
			Dao<WishListItem, Long> dao = getDao(context);
			count = dao.delete(this);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return count;
	}

	/**
	 * Loads a row by key and fills in its objects. Lens and camera are each resolved when nonzero,
	 * but flash and extender form an else-if: with flash_id 1 and extender_id 2, only the flash is
	 * loaded. Returns null when no row has the key or an SQLException occurs.
	 */
	public static WishListItem find_by_id(Context context, long id) {
		WishListItem wishlistItem = null;
		try {
			Dao<WishListItem, Long> dao = getDao(context);
			wishlistItem = dao.queryForId(id);

			if (wishlistItem != null) {
				if (wishlistItem.getLens_id() != 0)
					wishlistItem.setLens(Lens.find_by_id(context,
							wishlistItem.getLens_id()));
				if (wishlistItem.getCamera_id() != 0)
					wishlistItem.setCamera(Camera.find_by_id(context,
							wishlistItem.getCamera_id()));
				if (wishlistItem.getFlash_id() != 0)
					wishlistItem.setFlash(Flash.find_by_id(context,
							wishlistItem.getFlash_id()));
				else if (wishlistItem.getExtender_id() != 0)
					wishlistItem.setExtender(Extender.find_by_id(context,
							wishlistItem.getExtender_id()));
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
			wishlistItem = null;
		}
		return wishlistItem;
	}

	/**
	 * Returns every row with its object loaded, or null if anything throws during the query or the
	 * lookups.
	 */
	public static List<WishListItem> all(Context context) {
		List<WishListItem> wishlist = null;
		try {
			Dao<WishListItem, Long> dao = getDao(context);
			wishlist = dao.queryForAll();

			// Retrieves the objects based on the IDs, so not stores in the db
			for (WishListItem item : wishlist) {
				// Only the first nonzero id is resolved, in the order lens, camera, flash,
				// extender; a row with lens_id 3 and camera_id 5 gets only its lens.
				if (item.getLens_id() != 0)
					item.setLens(Lens.find_by_id(context, item.getLens_id()));
				else if (item.getCamera_id() != 0)
					item.setCamera(Camera.find_by_id(context,
							item.getCamera_id()));
				else if (item.getFlash_id() != 0)
					item.setFlash(Flash.find_by_id(context, item.getFlash_id()));
				else if (item.getExtender_id() != 0)
					item.setExtender(Extender.find_by_id(context, item.getExtender_id()));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			wishlist = null;
		}

		return wishlist;
	}
	
	/**
	 * Collects the lenses of the entries returned by all, skipping entries whose lens was left
	 * null, such as camera entries. The camera, flash and extender versions below follow the same
	 * pattern.
	 */
	public static List<Lens> getLensFromWishList(Context context){
		List<WishListItem> wishlist = all(context);
		List<Lens> lensList = new ArrayList<Lens>();
		for(WishListItem item : wishlist){
			if (item.getLens() != null)
				lensList.add(item.getLens());
		}
		
		return lensList;
	}
	
	public static List<Camera> getCameraFromWishList(Context context){
		List<WishListItem> wishlist = all(context);
		List<Camera> cameraList = new ArrayList<Camera>();
		for(WishListItem item : wishlist){
			if (item.getCamera() != null)
				cameraList.add(item.getCamera());
		}
		
		return cameraList;
	}
	
	public static List<Flash> getFlashFromWishList(Context context){
		List<WishListItem> wishlist = all(context);
		List<Flash> flashList = new ArrayList<Flash>();
		for(WishListItem item : wishlist){
			if (item.getFlash() != null)
				flashList.add(item.getFlash());
		}
		
		return flashList;
	}
	
	public static List<Extender> getExtenderFromWishList(Context context){
		List<WishListItem> wishlist = all(context);
		List<Extender> extList = new ArrayList<Extender>();
		for(WishListItem item : wishlist){
			if (item.getExtender() != null)
				extList.add(item.getExtender());
		}
		
		return extList;
	}

	/**
	 * Fetches the wish-list DAO from the user database helper on each call; its SQLException is
	 * caught by every caller.
	 */
	private static final Dao<WishListItem, Long> getDao(Context context)
			throws SQLException {
		LensGuideDatabaseHelper.UserDatabaseHelper db = LensGuideDatabaseHelper
				.getUserDbHelper(context);
		return db.getDaoWishListItem();
	}

}
