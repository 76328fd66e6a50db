/*
 * Gives access to two SQLite databases through OrmLite helpers. One is a reference database of
 * lenses, cameras, flashes, extenders and their reviews; its helper copies a bundled asset over
 * the local file whenever it is constructed. The other is a user database of gear list and wish
 * list rows. Each nested helper is a lazily built singleton returned by getHelper, and it caches
 * its DAOs and one read-only connection after first use. The outer class maps content URIs to
 * integer codes with a static UriMatcher so that notifyChange broadcasts only for collection URIs.
 */
package home.ethan.lensguide.database;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;

import home.ethan.lensguide.beans.BodyType;
import home.ethan.lensguide.beans.Brand;
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.beans.CameraReview;
import home.ethan.lensguide.beans.Category;
import home.ethan.lensguide.beans.Designation;
import home.ethan.lensguide.beans.Extender;
import home.ethan.lensguide.beans.ExtenderReview;
import home.ethan.lensguide.beans.Flash;
import home.ethan.lensguide.beans.FlashReview;
import home.ethan.lensguide.beans.GearItem;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.beans.LensDesignation;
import home.ethan.lensguide.beans.LensMount;
import home.ethan.lensguide.beans.LensReview;
import home.ethan.lensguide.beans.Mount;
import home.ethan.lensguide.beans.Review;
import home.ethan.lensguide.beans.ReviewSite;
import home.ethan.lensguide.beans.SensorSize;
import home.ethan.lensguide.beans.WishListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class LensGuideDatabaseHelper {

	/**
	 * Log tag shared by the outer class and both nested helpers.
	 */
	private static final String TAG = "VikiDatabaseHelper";
	public static final String TABLE_LENS = "lenses";
	public static final String TABLE_CATEGORY = "categories";
	public static final String TABLE_DESIGNATION = "designations";
	public static final String TABLE_BRAND = "brands";
	public static final String TABLE_MOUNT = "mounts";
	public static final String TABLE_REVIEW = "reviews";
	public static final String TABLE_REVIEW_SITE = "review_sites";
	public static final String TABLE_LENS_MOUNTS = "lensesmounts";
	public static final String TABLE_LENS_DESIGNATIONS = "lensesdesignations";
	public static final String TABLE_LENS_REVIEWS = "lensesreviews";
	public static final String TABLE_GEAR_ITEM = "gearlist";
	public static final String TABLE_WISH_LIST = "wishlist";
	public static final String TABLE_BODY_TYPE = "bodytype";
	public static final String TABLE_SENSOR_SIZE = "sensorsize";
	public static final String TABLE_CAMERAS = "cameras";
	public static final String TABLE_CAMERA_REVIEWS = "camerareviews";
	public static final String TABLE_FLASHES = "flashes";
	public static final String TABLE_FLASH_REVIEW = "flashreviews";
	public static final String TABLE_EXTENDERS = "extenders";
	public static final String TABLE_EXTENDER_REVIEW = "extenderreview";


	/**
	 * Host part every URI registered in the static block must carry to match anything.
	 */
	public static final String AUTHORITY = "com.lensguide.data";
	/**
	 * Created empty here and filled by the static block at the end of the class, which runs after
	 * this initializer because static initializers run in textual order.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);    

	/**
	 * Returns the shared user database helper; each call goes through getHelper and so also bumps
	 * that helper's usage counter.
	 */
	public static UserDatabaseHelper getUserDbHelper(Context context) {
		return UserDatabaseHelper.getHelper(context);
	}

	public static DiaphragmDatabaseHelper getDiaphragmDBHelper(Context context) {
		return DiaphragmDatabaseHelper.getHelper(context);
	}

	/**
	 * The URI is checked by getNotificationUri first, so a single-row or unknown URI throws before
	 * any observer is told; a null observer means no registered observer is skipped.
	 */
	public static void notifyChange(Context context, Uri uri) {
		context.getContentResolver().notifyChange(getNotificationUri(uri), null);
	}

	public static Uri getNotificationUri(Uri uri) {
		int match = sUriMatcher.match(uri);
		switch(match) {
		case LENSES:
		case GEAR_ITEMS:
		case WISH_LIST_ITEMS:
		case CAMERAS:
		case FLASHES:
		case EXTENDERS:
			return uri;
		default:
			throw new IllegalArgumentException("Unhandled match: " + match);
		}
	}

	/**
	 * Holds no state; every member used from outside is static.
	 */
	public LensGuideDatabaseHelper() {	
	}

	/**
	 * Open helper for the reference database file diaphragm.db, whose contents come from the app
	 * assets rather than from inserts made by this code.
	 */
	public static class DiaphragmDatabaseHelper extends OrmLiteSqliteOpenHelper {

		private static final String DIAPHRAGM_DATABASE_NAME = "diaphragm.db";
		/**
		 * Passed to the open helper; since onUpgrade is empty, raising it changes no schema by
		 * itself.
		 */
		private static final int DIAPHRAGM_DATABASE_VERSION = 2;

		private static final AtomicInteger usageCounter = new AtomicInteger(0);
		private static DiaphragmDatabaseHelper helper = null;
		/**
		 * Every DAO field starts null and is filled on the first call to its getter, then reused.
		 */
		private Dao<Lens, Long> daoLens;
		private Dao<Brand, Long> daoBrand;
		private Dao<Category, Long> daoCategory;
		private Dao<Designation, Long> daoDesignation;
		private Dao<Mount, Long> daoMount;
		private Dao<Review, Long> daoReview;
		private Dao<ReviewSite, Long> daoReviewSite;
		private Dao<LensMount, Long> daoLensMount;
		private Dao<LensDesignation, Long> daoLensDesignation;
		private Dao<LensReview, Long> daoLensReview;
		private Dao<BodyType, Long> daoBodyType;
		private Dao<SensorSize, Long> daoSensorSize;
		private Dao<Camera, Long> daoCamera;
		private Dao<CameraReview, Long> daoCameraReview;
		private Dao<Flash, Long> daoFlash;
		private Dao<FlashReview, Long> daoFlashReview;
		private Dao<Extender, Long> daoExtender;
		private Dao<ExtenderReview, Long> daoExtenderReview;

		private Context context;
		/**
		 * One read-only connection, opened on first request and handed to every later caller.
		 */
		private DatabaseConnection readableConnectionSrc;

		public DiaphragmDatabaseHelper(Context context) {
			super(context, DIAPHRAGM_DATABASE_NAME, null, DIAPHRAGM_DATABASE_VERSION);
			this.context = context;
			// The copy runs after super has set the database name, because copyDatabase may open
			// the database through this helper to create the file first.
			Log.i(TAG, "Database is copied in create");
			copyDatabase(context);
		}

		/**
		 * Synchronized so that concurrent first calls build only one instance; the context from
		 * the first call is the one kept, and contexts passed later are ignored.
		 */
		public synchronized static DiaphragmDatabaseHelper getHelper(Context context) {
			if (helper == null) {
				helper = new DiaphragmDatabaseHelper(context);
			}
			usageCounter.incrementAndGet();
			return helper;
		}

		/**
		 * Called when the open helper finds a new database. All 18 tables are created inside one
		 * try, so the first failing createTable is logged and the tables after it in this list are
		 * not created.
		 */
		@Override
		public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
			try {
				TableUtils.createTable(connectionSource, Lens.class);
				TableUtils.createTable(connectionSource, Brand.class);
				TableUtils.createTable(connectionSource, Category.class);
				TableUtils.createTable(connectionSource, Designation.class);
				TableUtils.createTable(connectionSource, Mount.class);
				TableUtils.createTable(connectionSource, Review.class);
				TableUtils.createTable(connectionSource, ReviewSite.class);
				TableUtils.createTable(connectionSource, LensMount.class);
				TableUtils.createTable(connectionSource, LensDesignation.class);
				TableUtils.createTable(connectionSource, LensReview.class);
				TableUtils.createTable(connectionSource, BodyType.class);
				TableUtils.createTable(connectionSource, SensorSize.class);
				TableUtils.createTable(connectionSource, Camera.class);
				TableUtils.createTable(connectionSource, CameraReview.class);
				TableUtils.createTable(connectionSource, Flash.class);
				TableUtils.createTable(connectionSource, FlashReview.class);
				TableUtils.createTable(connectionSource, Extender.class);
				TableUtils.createTable(connectionSource, ExtenderReview.class);
			} catch (Exception e) {
				Log.e(TAG, "Could not classreate new table", e);
			}
		}

		/**
		 * Leaves the schema alone; the file's contents are replaced by the asset copy in the
		 * constructor instead.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		}

		/**
		 * Helper method to confirm that a valid database exists
		 * @return true if a valid database exists, false if it doesn't exist
		 */
		private boolean hasValidDatabase(Context context) {
			File databasePath = context.getDatabasePath(DIAPHRAGM_DATABASE_NAME);
			if(!databasePath.exists()) {
				return false;
			} else {
				SQLiteDatabase database = this.getReadableDatabase();
				Cursor cursor = database.rawQuery("PRAGMA table_info(brands);", null);
				boolean hasValidDatabase = true;
				if(cursor.getCount() == 0) {
					hasValidDatabase = false;
				}
				cursor.close();
				database.close();
				return hasValidDatabase;
			}
		}
		/**
		 * Helper method to copy the bundled database from the assets over the app's database file
		 * @param context The context used for loading
		 */
		private void copyDatabase(Context context) {
			try {
				File databasePath = context.getDatabasePath(DIAPHRAGM_DATABASE_NAME);
				// When the file is missing, opening and closing a readable database makes the open
				// helper create it, so the stream below writes to an existing path in an existing
				// directory.
				if(!databasePath.exists()) {
					SQLiteDatabase database = this.getReadableDatabase();
					database.close();
					// Error is not an IOException, so it escapes the catch below and fails the
					// constructor and getHelper.
					if(!databasePath.exists()) {
						throw new Error("Couldn't create database.");
					}
				}
				// FileOutputStream truncates the file, so the asset replaces the whole database
				// file rather than merging into it.
				OutputStream databaseOutputStream = new FileOutputStream(databasePath);
				InputStream databaseInputStream = context.getAssets().open(DIAPHRAGM_DATABASE_NAME);
				// The asset is copied in chunks of up to 8096 bytes until read returns -1; a
				// 20000-byte asset goes out as 8096, 8096 and 3808 bytes.
				byte[] buffer = new byte[8096];
				int length;
				while ((length = databaseInputStream.read(buffer))>0){
					databaseOutputStream.write(buffer, 0, length);
				}
				// Flushing before close pushes the last partial chunk to the file.
				databaseOutputStream.flush();
				databaseOutputStream.close();
				databaseInputStream.close();
			} catch (IOException e) {
				// An IOException, such as a missing asset, is only logged, so construction carries
				// on with whatever file is on disk.
				Log.i(TAG, e.getMessage(), e);
			}
		}

		/**
		 * getDao builds the OrmLite DAO for the class and may throw SQLException; storing it makes
		 * every later call return the same DAO, the pattern all the getters below follow.
		 */
		public Dao<Lens, Long> getDaoLens() throws SQLException {
			if (daoLens == null) {
				daoLens = getDao(Lens.class);
			}

			return daoLens;
		}

		public Dao<Brand, Long> getDaoBrand() throws SQLException {
			if (daoBrand == null) {
				daoBrand = getDao(Brand.class);
			}

			return daoBrand;
		}

		public Dao<Category, Long> getDaoCategory() throws SQLException {
			if (daoCategory == null) {
				daoCategory = getDao(Category.class);
			}

			return daoCategory;
		}

		public Dao<Designation, Long> getDaoDesignation() throws SQLException {
			if (daoDesignation == null) {
				daoDesignation = getDao(Designation.class);
			}

			return daoDesignation;
		}

		public Dao<Mount, Long> getDaoMount() throws SQLException {
			if (daoMount == null) {
				daoMount = getDao(Mount.class);
			}

			return daoMount;
		}

		public Dao<Review, Long> getDaoReview() throws SQLException {
			if (daoReview == null) {
				daoReview = getDao(Review.class);
			}

			return daoReview;
		}

		public Dao<ReviewSite, Long> getDaoReviewSite() throws SQLException {
			if (daoReviewSite == null) {
				daoReviewSite = getDao(ReviewSite.class);
			}

			return daoReviewSite;
		}

		public Dao<LensMount, Long> getDaoLensMount() throws SQLException {
			if (daoLensMount == null) {
				daoLensMount = getDao(LensMount.class);
			}

			return daoLensMount;
		}

		public Dao<LensDesignation, Long> getDaoLensDesignation() throws SQLException {
			if (daoLensDesignation == null) {
				daoLensDesignation = getDao(LensDesignation.class);
			}

			return daoLensDesignation;
		}

		public Dao<LensReview, Long> getDaoLensReview() throws SQLException {
			if (daoLensReview == null) {
				daoLensReview = getDao(LensReview.class);
			}

			return daoLensReview;
		}

		/**
		 * The connection comes from the helper's own connection source, so it reads the same
		 * diaphragm.db file the DAOs use.
		 */
		public DatabaseConnection getReadableConnectionSource() throws SQLException {
			if (readableConnectionSrc == null) {
				readableConnectionSrc = getConnectionSource().getReadOnlyConnection();
			}		
			return readableConnectionSrc;	
		}

		public Dao<BodyType, Long> getDaoBodyType() throws SQLException {
			if (daoBodyType == null) {
				daoBodyType = getDao(BodyType.class);
			}		
			return daoBodyType;		
		}

		public Dao<SensorSize, Long> getDaoSensorSize() throws SQLException {
			if (daoSensorSize == null) {
				daoSensorSize = getDao(SensorSize.class);
			}		
			return daoSensorSize;		
		}

		public Dao<Camera, Long> getDaoCamera() throws SQLException {
			if (daoCamera == null) {
				daoCamera = getDao(Camera.class);
			}		
			return daoCamera;		
		}

		public Dao<CameraReview, Long> getDaoCameraReview() throws SQLException {
			if (daoCameraReview == null) {
				daoCameraReview = getDao(CameraReview.class);
			}		
			return daoCameraReview;		
		}

		public Dao<Flash, Long> getDaoFlash() throws SQLException {
			if (daoFlash == null) {
				daoFlash = getDao(Flash.class);
			}		
			return daoFlash;		
		}

		public Dao<FlashReview, Long> getDaoFlashReview() throws SQLException {
			if (daoFlashReview == null) {
				daoFlashReview = getDao(FlashReview.class);
			}		
			return daoFlashReview;		
		}

		public Dao<Extender, Long> getDaoExtender() throws SQLException {
			if (daoExtender == null) {
				daoExtender = getDao(Extender.class);
			}		
			return daoExtender;		
		}

		public Dao<ExtenderReview, Long> getDaoExtenderReview() throws SQLException {
			if (daoExtenderReview == null) {
				daoExtenderReview = getDao(ExtenderReview.class);
			}		
			return daoExtenderReview;		
		}

	}

	/**
	 * Open helper for lensguide.db, which holds the user's gear and wish list rows; unlike the
	 * reference helper it copies nothing, so those rows are kept across launches.
	 */
	public static class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {
		private static final String USER_DATABASE_NAME = "lensguide.db";
		private static final int USER_DATABASE_VERSION = 3;

		private static final AtomicInteger usageCounter = new AtomicInteger(0);
		private static UserDatabaseHelper helper = null;
		private Dao<GearItem, Long> daoGearItem;
		private Dao<WishListItem, Long> daoWishListItem;
		private DatabaseConnection readableConnectionSrc;

		/**
		 * The context goes only to the open helper and is not stored here.
		 */
		public UserDatabaseHelper(Context context) {
			super(context, USER_DATABASE_NAME, null, USER_DATABASE_VERSION);
		}

		/**
		 * Same singleton rule as the reference helper: one instance, built with the first caller's
		 * context.
		 */
		public synchronized static UserDatabaseHelper getHelper(Context context) {
			if (helper == null) {
				helper = new UserDatabaseHelper(context);
			}
			usageCounter.incrementAndGet();
			return helper;
		}

		/**
		 * Creates only the two user tables; the reference tables live in the other database.
		 */
		@Override
		public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
			try {
				TableUtils.createTable(connectionSource, GearItem.class);
				TableUtils.createTable(connectionSource, WishListItem.class);
			} catch (Exception e) {
				Log.e(TAG, "Could not classreate new table", e);
			}					
		}

		/**
		 * Removes the ten lens-related reference tables from the user file if they exist, then
		 * adds id columns according to the starting version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_LENS);
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_DESIGNATION);
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_BRAND);
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_MOUNT);
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_REVIEW);
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_LENS_DESIGNATIONS);
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_LENS_MOUNTS);
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_LENS_REVIEWS);
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_REVIEW_SITE);

			// From version 1 all three BIGINT columns, camera_id, flash_id and extender_id, go
			// onto both tables (six statements). From version 2 camera_id is taken as present and
			// only flash_id and extender_id are added. Any other old version gets only the drops
			// above.
			if(oldVersion == 1) {
				database.execSQL("ALTER TABLE " + TABLE_GEAR_ITEM + " ADD camera_id BIGINT");
				database.execSQL("ALTER TABLE " + TABLE_GEAR_ITEM + " ADD flash_id BIGINT");
				database.execSQL("ALTER TABLE " + TABLE_GEAR_ITEM + " ADD extender_id BIGINT");
				database.execSQL("ALTER TABLE " + TABLE_WISH_LIST + " ADD camera_id BIGINT");
				database.execSQL("ALTER TABLE " + TABLE_WISH_LIST + " ADD flash_id BIGINT");
				database.execSQL("ALTER TABLE " + TABLE_WISH_LIST + " ADD extender_id BIGINT");
			} else if(oldVersion == 2) {
				database.execSQL("ALTER TABLE " + TABLE_GEAR_ITEM + " ADD flash_id BIGINT");
				database.execSQL("ALTER TABLE " + TABLE_GEAR_ITEM + " ADD extender_id BIGINT");
				database.execSQL("ALTER TABLE " + TABLE_WISH_LIST + " ADD flash_id BIGINT");
				database.execSQL("ALTER TABLE " + TABLE_WISH_LIST + " ADD extender_id BIGINT");
			}
		}

		/**
		 * Separate from the reference helper's connection; this one reads lensguide.db and is
		 * likewise opened once and reused.
		 */
		public DatabaseConnection getReadableConnectionSource() throws SQLException {
			if (readableConnectionSrc == null) {
				readableConnectionSrc = getConnectionSource().getReadOnlyConnection();
			}		
			return readableConnectionSrc;	
		}

		/**
		 * Lazily built and cached like the reference DAOs; the wish list getter below follows the
		 * same rule.
		 */
		public Dao<GearItem, Long> getDaoGearItem() throws SQLException {
			if (daoGearItem == null) {
				daoGearItem = getDao(GearItem.class);
			}		
			return daoGearItem;		
		}

		public Dao<WishListItem, Long> getDaoWishListItem() throws SQLException {
			if (daoWishListItem == null) {
				daoWishListItem = getDao(WishListItem.class);
			}		
			return daoWishListItem;		
		}

	}	    

	/**
	 * Odd codes name collections and the even code after each names one row of it; only the
	 * collection codes are accepted by getNotificationUri.
	 */
	private static final int LENSES = 1;
	private static final int LENS_ID = 2;
	private static final int GEAR_ITEMS = 3;
	private static final int GEAR_ITEM_ID = 4;
	private static final int WISH_LIST_ITEMS = 5;
	private static final int WISH_LIST_ITEM_ID = 6;
	private static final int CAMERAS = 7;
	private static final int CAMERA_ID = 8;
	private static final int FLASHES = 9;
	private static final int FLASH_ID = 10;
	private static final int EXTENDERS = 11;
	private static final int EXTENDER_ID = 12;
	/**
	 * Each pattern is registered under AUTHORITY, and "#" matches a path segment of digits only.
	 */
	static 
	{
		// Collection paths map to the list codes, "/#" paths to the single-row codes
		sUriMatcher.addURI(AUTHORITY, LensGuideDatabaseHelper.TABLE_LENS, LENSES);
		sUriMatcher.addURI(AUTHORITY, LensGuideDatabaseHelper.TABLE_LENS + "/#", LENS_ID);
		sUriMatcher.addURI(AUTHORITY, LensGuideDatabaseHelper.TABLE_CAMERAS, CAMERAS);
		sUriMatcher.addURI(AUTHORITY, LensGuideDatabaseHelper.TABLE_CAMERAS + "/#", CAMERA_ID);
		sUriMatcher.addURI(AUTHORITY, LensGuideDatabaseHelper.TABLE_FLASHES, FLASHES);
		sUriMatcher.addURI(AUTHORITY, LensGuideDatabaseHelper.TABLE_FLASHES + "/#", FLASH_ID);
		sUriMatcher.addURI(AUTHORITY, LensGuideDatabaseHelper.TABLE_EXTENDERS, EXTENDERS);
		sUriMatcher.addURI(AUTHORITY, LensGuideDatabaseHelper.TABLE_EXTENDERS + "/#", EXTENDER_ID);
		// Gear and wish list URIs use the paths gear_items and wish_list_items, which differ from
		// their table names gearlist and wishlist.
		sUriMatcher.addURI(AUTHORITY, "gear_items", GEAR_ITEMS);
		sUriMatcher.addURI(AUTHORITY, "gear_items/#", GEAR_ITEM_ID);
		sUriMatcher.addURI(AUTHORITY, "wish_list_items", WISH_LIST_ITEMS);
		sUriMatcher.addURI(AUTHORITY, "wish_list_items/#", WISH_LIST_ITEM_ID);
	}
}
