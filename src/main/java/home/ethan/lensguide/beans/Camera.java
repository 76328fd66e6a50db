/*
 * Maps one row of the cameras table together with its brand, mount, body type, sensor size and
 * reviews, and formats values for display. A camera comes from an Android Cursor, a Gson JSON tree
 * or the ORMLite DAO. DAO loads leave foreign fields holding only the linked id, so find_by_id and
 * findSimilarCameras fetch those objects again. Reviews are not a column: save writes them as
 * CameraReview link rows in one transaction with the camera, and the Cursor constructor and
 * find_by_id read them back through CameraReview.getReviews. Failures are logged and returned as
 * false, -1 or null.
 */
package home.ethan.lensguide.beans;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;

import home.ethan.lensguide.database.LensGuideDatabaseHelper;
import home.ethan.lensguide.utils.Utils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "cameras")
public class Camera extends Item {

    private static final String TAG = "Camera";

    /**
     * These column names are used by the field annotations, the Cursor constructor and
     * findSimilarCameras, so a rename here changes all three.
     */
    public static final String ID_COL = "_id";

    public static final String NAME_COL = "name";

    public static final String ORIGINAL_URL_COL = "original_url";

    public static final String BRAND_ID_COL = "brand_id";

    public static final String MOUNT_ID_COL = "mount_id";

    public static final String BODY_TYPE_ID_COL = "body_type_id";

    public static final String BODY_MATERIAL_COL = "body_material";

    public static final String SENSOR_SIZE_ID_COL = "sensor_size_id";

    public static final String SENSOR_PIXEL_SIZE_COL = "sensor_pixel_size";

    public static final String PROCESSOR_COL = "processor";

    public static final String IS_COL = "is";

    public static final String ISO_MIN_COL = "iso_min";

    public static final String ISO_MAX_COL = "iso_max";

    public static final String ISO_MIN_BOOST_COL = "iso_min_boost";

    public static final String ISO_MAX_BOOST_COL = "iso_max_boost";

    public static final String LCD_COL = "lcd";

    public static final String VIEWFINDER_COL = "viewfinder";

    public static final String AUTOFOCUS_COL = "autofocus";

    public static final String SHUTTERSPEED_MIN_COL = "shutterspeed_min";

    public static final String SHUTTERSPEED_MAX_COL = "shutterspeed_max";

    public static final String FLASH_SYNC_SPEED_COL = "flash_sync_speed";

    public static final String CONTINUOUS_DRIVE_COL = "continuous_drive";

    public static final String SEAL_COL = "seal";

    public static final String WEIGHT_COL = "weight";

    public static final String STORAGE_COL = "storage";

    public static final String OTHER_FEATURES_COL = "other_features";

    public static final String IMAGE_URL_COL = "image_url";

    public static final String VIDEO_FORMAT_COL = "video_format";

    public static final String VIDEO_RESOLUTION_COL = "video_resolution";

    /**
     * JSON keys that fromJSON reads separately for the brand, the mount and the review list.
     */
    private static final String BRAND = "brand";

    private static final String MOUNT = "mount";

    private static final String REVIEWS = "reviews";

    public static final Uri CONTENT_URI = Uri.parse("content://com.lensguide.data/cameras");
    public static final String CAMERA = "camera";

    @DatabaseField(columnName = ID_COL, id = true)
    private long id;

    @DatabaseField(columnName = NAME_COL)
    private String name;

    @DatabaseField(columnName = ORIGINAL_URL_COL)
    private String original_url;

    @DatabaseField(columnName = VIDEO_FORMAT_COL)
    private String video_format;

    @DatabaseField(columnName = VIDEO_RESOLUTION_COL)
    private String video_resolution;

    /**
     * A foreign field stores the linked row's id in the named column. After a DAO query only that
     * id is filled in, so getName on the object returns null until it is fetched again.
     */
    @DatabaseField(columnName = BODY_TYPE_ID_COL, foreign = true)
    private BodyType body_type;

    @DatabaseField(columnName = BODY_MATERIAL_COL)
    private String body_material;

    @DatabaseField(columnName = SENSOR_SIZE_ID_COL, foreign = true)
    private SensorSize sensor_size;

    @DatabaseField(columnName = SENSOR_PIXEL_SIZE_COL)
    private double sensor_pixel;

    @DatabaseField(columnName = PROCESSOR_COL)
    private String processor;

    /**
     * Stored as a boolean column; the Cursor constructor reads it as an int and treats any value
     * above 0 as true.
     */
    @DatabaseField(columnName = IS_COL)
    private boolean is;

    @DatabaseField(columnName = ISO_MIN_COL)
    private int iso_min;

    @DatabaseField(columnName = ISO_MAX_COL)
    private int iso_max;

    @DatabaseField(columnName = ISO_MIN_BOOST_COL)
    private int iso_min_boost;

    @DatabaseField(columnName = ISO_MAX_BOOST_COL)
    private int iso_max_boost;

    @DatabaseField(columnName = LCD_COL)
    private String lcd;

    @DatabaseField(columnName = VIEWFINDER_COL)
    private String viewfinder;

    @DatabaseField(columnName = AUTOFOCUS_COL)
    private String autofocus;

    @DatabaseField(columnName = SHUTTERSPEED_MIN_COL)
    private int shutter_speed_min;

    @DatabaseField(columnName = SHUTTERSPEED_MAX_COL)
    private int shutter_speed_max;

    @DatabaseField(columnName = FLASH_SYNC_SPEED_COL)
    private int flash_sync_speed;

    @DatabaseField(columnName = CONTINUOUS_DRIVE_COL)
    private double continuous_drive;

    @DatabaseField(columnName = SEAL_COL)
    private String seal;

    @DatabaseField(columnName = WEIGHT_COL)
    private int weight;

    @DatabaseField(columnName = STORAGE_COL)
    private String storage;

    @DatabaseField(columnName = OTHER_FEATURES_COL)
    private String other_features;

    @DatabaseField(columnName = IMAGE_URL_COL)
    private String image_url;

    /**
     * Brand and mount are foreign keys like body type and sensor size; fromJSON sets them from
     * nested JSON objects rather than from ids.
     */
    @DatabaseField(columnName = BRAND_ID_COL, foreign = true)
    private Brand brand;

    @DatabaseField(columnName = MOUNT_ID_COL, foreign = true)
    private Mount mount;

    /**
     * Not annotated, so the cameras table does not hold reviews. DAO-loaded cameras keep this
     * empty list unless setReviews is called, as find_by_id does.
     */
    private List<Review> reviews = new ArrayList<Review>();

    public Camera() {
    }

    /**
     * Requires the cursor to be positioned on a row that has every column named here, because
     * getColumnIndex returns -1 for a missing column and the getter then fails. Each related
     * object is then fetched by its own call, five in all.
     */
    public Camera(Context context, Cursor cursor) {

        // This local is reused for each foreign key read below; the camera's own id stays in
        // this.id, which the reviews lookup needs.
        long id;

        this.id = cursor.getLong(cursor.getColumnIndex(ID_COL));
        this.name = cursor.getString(cursor.getColumnIndex(NAME_COL));
        this.original_url = cursor.getString(cursor.getColumnIndex(ORIGINAL_URL_COL));
        this.video_format = cursor.getString(cursor.getColumnIndex(VIDEO_FORMAT_COL));
        this.video_resolution = cursor.getString(cursor.getColumnIndex(VIDEO_RESOLUTION_COL));
        this.body_material = cursor.getString(cursor.getColumnIndex(BODY_MATERIAL_COL));
        this.sensor_pixel = cursor.getDouble(cursor.getColumnIndex(SENSOR_PIXEL_SIZE_COL));
        this.processor = cursor.getString(cursor.getColumnIndex(PROCESSOR_COL));
        this.is = cursor.getInt(cursor.getColumnIndex(IS_COL)) > 0;
        this.iso_min = cursor.getInt(cursor.getColumnIndex(ISO_MIN_COL));
        this.iso_max = cursor.getInt(cursor.getColumnIndex(ISO_MAX_COL));
        this.iso_min_boost = cursor.getInt(cursor.getColumnIndex(ISO_MIN_BOOST_COL));
        this.iso_max_boost = cursor.getInt(cursor.getColumnIndex(ISO_MAX_BOOST_COL));
        this.lcd = cursor.getString(cursor.getColumnIndex(LCD_COL));
        this.viewfinder = cursor.getString(cursor.getColumnIndex(VIEWFINDER_COL));
        this.autofocus = cursor.getString(cursor.getColumnIndex(AUTOFOCUS_COL));
        this.shutter_speed_min = cursor.getInt(cursor.getColumnIndex(SHUTTERSPEED_MIN_COL));
        this.shutter_speed_max = cursor.getInt(cursor.getColumnIndex(SHUTTERSPEED_MAX_COL));
        this.flash_sync_speed = cursor.getInt(cursor.getColumnIndex(FLASH_SYNC_SPEED_COL));
        this.continuous_drive = cursor.getDouble(cursor.getColumnIndex(CONTINUOUS_DRIVE_COL));
        this.seal = cursor.getString(cursor.getColumnIndex(SEAL_COL));
        this.weight = cursor.getInt(cursor.getColumnIndex(WEIGHT_COL));
        this.storage = cursor.getString(cursor.getColumnIndex(STORAGE_COL));
        this.other_features = cursor.getString(cursor.getColumnIndex(OTHER_FEATURES_COL));
        this.image_url = cursor.getString(cursor.getColumnIndex(IMAGE_URL_COL));

        //body type and sensor size
        id = cursor.getLong(cursor.getColumnIndex(BODY_TYPE_ID_COL));
        // find_by_id returns null when the id has no row, so a dangling key leaves the field null
        // rather than failing.
        this.body_type = BodyType.find_by_id(context, id);
        id = cursor.getLong(cursor.getColumnIndex(SENSOR_SIZE_ID_COL));
        this.sensor_size = SensorSize.find_by_id(context, id);

        //brand and mount
        id = cursor.getLong(cursor.getColumnIndex(BRAND_ID_COL));
        this.brand = Brand.find_by_id(context, id);
        id = cursor.getLong(cursor.getColumnIndex(MOUNT_ID_COL));
        this.mount = Mount.find_by_id(context, id);

        //reviews
        this.reviews = CameraReview.getReviews(context, this.id);

    }

    //no save
    public static Camera fromJSON(JsonElement json) {

        // Gson fills the scalar fields from the whole object. Brand, mount and reviews are then
        // parsed again from their own keys and set explicitly. Any exception, such as a non-object
        // element, discards the partial result and returns null.
        Camera result;

        try {

            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            result = gson.fromJson(json, Camera.class);

            //brand
            JsonElement elem = json.getAsJsonObject().get(BRAND);
            // A missing brand key gives a null element, and Gson returns null for it, so the brand
            // ends up null rather than the parse failing.
            Brand brand = gson.fromJson(elem, Brand.class);
            result.setBrand(brand);

            //mount
            elem = json.getAsJsonObject().get(MOUNT);
            Mount mount = gson.fromJson(elem, Mount.class);
            result.setMount(mount);

            //Review
            Type reviewListType = new TypeToken<Collection<Review>>() {
            }.getType();
            elem = json.getAsJsonObject().get(REVIEWS);
            // The TypeToken type carries the Review element type, so Gson builds Review objects
            // rather than untyped maps.
            List<Review> reviews = gson.fromJson(elem, reviewListType);
            result.setReviews(reviews);

        } catch (Exception ex) {
            result = null;
            Log.e(TAG, ex.getMessage(), ex);
        }

        return result;

    }

    /**
     * Runs in one transaction so the review link deletions, the new links and the camera row are
     * kept or rolled back together.
     */
    public boolean save(final Context context) {

        // True means the transaction committed; the createOrUpdate status is not checked. A
        // SQLException from any step is logged and gives false.
        try {

            Log.i(TAG, "Saving lens with name " + this.name);

            LensGuideDatabaseHelper.DiaphragmDatabaseHelper databaseHelper = LensGuideDatabaseHelper.getDiaphragmDBHelper(context);
            ConnectionSource connectionSource = databaseHelper.getConnectionSource();

            TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    // This camera's review links are removed first so the stored set ends up
                    // exactly equal to reviews. A null or empty list leaves the camera with none.
                    DeleteBuilder<CameraReview, Long> links = databaseHelper.getDaoCameraReview().deleteBuilder();
                    // The id must be set before saving, because links are matched on camera_id
                    // equal to getId(), passed as a bound SelectArg.
                    links.where().eq("camera_id", new SelectArg(getId()));
                    links.delete();

                    // This guard covers a list that was set to null through setReviews, or by
                    // fromJSON when the reviews key is absent.
                    if (reviews != null && !reviews.isEmpty()) {
                        for (Review rev : reviews) {
                            // One CameraReview is built from this camera and the current review,
                            // and then saved.
                            CameraReview cameraReview = new CameraReview(Camera.this, rev);
                            cameraReview.save(context);
                        }
                    }

                    // The camera row is written last, after its links are in place, keyed on its
                    // caller-supplied id.
                    Dao<Camera, Long> cameraDao = getDao(context);
                    cameraDao.createOrUpdate(Camera.this);
                    return null;
                }
            });
            return true;

        } catch (SQLException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return false;

    }


    /**
     * Returns the number of cameras rows removed by id, or -1 on any exception.
     */
    public int delete(Context context) {

        int result = -1;

        try {

            Dao<Camera, Long> cameraDao = getDao(context);
            result = cameraDao.delete(this);

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return result;

    }


    public static Camera find_by_id(Context context, long id) {

        Camera camera;

        // Loads the row, then replaces each id-only foreign object with a full fetch and attaches
        // the reviews. If any of those calls throws, for example when a foreign column is null,
        // the whole result becomes null rather than a partly filled camera.
        try {

            Dao<Camera, Long> cameraDao = getDao(context);
            camera = cameraDao.queryForId(id);

            // queryForId returns null for an unknown id, and that null is passed back without
            // further lookups.
            if (camera != null) {
                camera.setBrand(Brand.find_by_id(context, camera.getBrand().getId()));
                camera.setMount(Mount.find_by_id(context, camera.getMount().getId()));
                camera.setBody_type(BodyType.find_by_id(context, camera.getBody_type().getId()));
                camera.setSensor_size(SensorSize.find_by_id(context, camera.getSensor_size().getId()));
                // Reviews are looked up through the link rows by this camera's id, replacing the
                // empty list left by the DAO.
                camera.setReviews(CameraReview.getReviews(context, camera.getId()));
            }

        } catch (Exception ex) {
            camera = null;
            Log.e(TAG, ex.getMessage(), ex);
        }

        return camera;

    }


    /**
     * Cameras in this list hold only ids in brand, mount, body type and sensor size, plus an empty
     * reviews list. getTag, getBrandText and getCategoryText therefore read null names from them.
     * The method returns null, not an empty list, on any exception.
     */
    public static List<Camera> all(Context context) {

        List<Camera> result = null;

        try {

            Dao<Camera, Long> cameraDao = getDao(context);
            result = cameraDao.queryForAll();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return result;

    }


    /**
     * Fetches the DAO from the shared database helper on every call; each data method calls this
     * first.
     */
    private static Dao<Camera, Long> getDao(Context context) throws SQLException {
        LensGuideDatabaseHelper.DiaphragmDatabaseHelper databaseHelper = LensGuideDatabaseHelper.getDiaphragmDBHelper(context);
        return databaseHelper.getDaoCamera();
    }


    // Other cameras with the same mount, body type and sensor size
    public List<Camera> findSimilarCameras(Context context) {

        // Needs mount, body_type and sensor_size set on this camera, since their ids go into the
        // query. If one is null, the call throws inside the try and the method returns null.
        List<Camera> result = null;

        try {

            Dao<Camera, Long> cameraDao = getDao(context);

            QueryBuilder<Camera, Long> qb = cameraDao.queryBuilder();
            // Each where.eq or where.ne call pushes a clause, and each two-argument where.and pops
            // and joins two. The nesting therefore yields mount equal AND id different AND body
            // type equal AND sensor size equal, and the ne excludes this camera itself.
            Where<Camera, Long> where = qb.where();

            where.and(
                    where.eq(MOUNT_ID_COL, mount.getId()),
                    where.and(
                            where.ne(ID_COL, id),
                            where.and(
                                    where.eq(BODY_TYPE_ID_COL, body_type.getId()),
                                    where.eq(SENSOR_SIZE_ID_COL, sensor_size.getId())
                            )
                    )
            );

            result = qb.query();
            // Only the brand is fetched in full for each match, so mount, body type and sensor
            // size on these cameras still hold only ids.
            for(Camera camera: result) {
                camera.setBrand(Brand.find_by_id(context, camera.getBrand().getId()));
            }

        } catch (Exception ex) {
            result = null;
            Log.e(TAG, ex.getMessage(), ex);
        }

        return result;

    }


    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public void setOriginal_url(String original_url) {
        this.original_url = original_url;
    }

    public BodyType getBody_type() {
        return body_type;
    }

    public void setBody_type(BodyType body_type) {
        this.body_type = body_type;
    }

    public String getBody_material() {
        return body_material;
    }

    public void setBody_material(String body_material) {
        this.body_material = body_material;
    }

    public SensorSize getSensor_size() {
        return sensor_size;
    }

    public void setSensor_size(SensorSize sensor_size) {
        this.sensor_size = sensor_size;
    }

    public double getSensor_pixel() {
        return sensor_pixel;
    }

    public void setSensor_pixel(double sensor_pixel) {
        this.sensor_pixel = sensor_pixel;
    }

    public String getProcessor() {
        return processor;
    }

    public void setProcessor(String processor) {
        this.processor = processor;
    }

    public boolean isIs() {
        return is;
    }

    public void setIs(boolean is) {
        this.is = is;
    }

    public int getIso_min() {
        return iso_min;
    }

    public void setIso_min(int iso_min) {
        this.iso_min = iso_min;
    }

    public int getIso_max() {
        return iso_max;
    }

    public void setIso_max(int iso_max) {
        this.iso_max = iso_max;
    }

    public int getIso_min_boost() {
        return iso_min_boost;
    }

    public void setIso_min_boost(int iso_min_boost) {
        this.iso_min_boost = iso_min_boost;
    }

    public int getIso_max_boost() {
        return iso_max_boost;
    }

    public void setIso_max_boost(int iso_max_boost) {
        this.iso_max_boost = iso_max_boost;
    }

    public String getLcd() {
        return lcd;
    }

    public void setLcd(String lcd) {
        this.lcd = lcd;
    }

    public String getViewfinder() {
        return viewfinder;
    }

    public void setViewfinder(String viewfinder) {
        this.viewfinder = viewfinder;
    }

    public String getAutofocus() {
        return autofocus;
    }

    public void setAutofocus(String autofocus) {
        this.autofocus = autofocus;
    }

    public int getShutter_speed_min() {
        return shutter_speed_min;
    }

    public void setShutter_speed_min(int shutter_speed_min) {
        this.shutter_speed_min = shutter_speed_min;
    }

    public int getShutter_speed_max() {
        return shutter_speed_max;
    }

    public void setShutter_speed_max(int shutter_speed_max) {
        this.shutter_speed_max = shutter_speed_max;
    }

    public int getFlash_sync_speed() {
        return flash_sync_speed;
    }

    public void setFlash_sync_speed(int flash_sync_speed) {
        this.flash_sync_speed = flash_sync_speed;
    }

    public double getContinuous_drive() {
        return continuous_drive;
    }

    public void setContinuous_drive(double continuous_drive) {
        this.continuous_drive = continuous_drive;
    }

    public String getSeal() {
        return seal;
    }

    public void setSeal(String seal) {
        this.seal = seal;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getOther_features() {
        return other_features;
    }

    public void setOther_features(String other_features) {
        this.other_features = other_features;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public Mount getMount() {
        return mount;
    }

    public void setMount(Mount mount) {
        this.mount = mount;
    }

    public String getVideo_format() {
        // Null and empty both read as n/a, so the getter never returns a stored empty value;
        // setVideo_format still stores whatever it is given.
        if (TextUtils.isEmpty(video_format)) {
            return "n/a";
        } else {
            return video_format;
        }
    }

    public void setVideo_format(String video_format) {
        this.video_format = video_format;
    }

    public String getVideo_resolution() {
        if (TextUtils.isEmpty(video_resolution)) {
            return "n/a";
        } else {
            return video_resolution;
        }
    }

    public void setVideo_resolution(String video_resolution) {
        this.video_resolution = video_resolution;
    }

    public String getIsoRange() {
        // There is no zero check here, unlike the boost range: iso_min 100 and iso_max 25600 give
        // 100 - 25600.
        return iso_min + " - " + iso_max;
    }

    public String getIsoBoostRange() {
        // Zero marks a missing bound. 50 and 102400 give 50 - 102400, 0 and 102400 give just
        // 102400, and both 0 give n/a.
        if (iso_min_boost != 0 && iso_max_boost != 0) {
            return iso_min_boost + " - " + iso_max_boost;
        } else if (iso_min_boost != 0) {
            return iso_min_boost + "";
        } else if (iso_max_boost != 0) {
            return iso_max_boost + "";
        } else {
            return "n/a";
        }
    }

    public String getTag() {
        // With a slash in the name, the text is cut one character before the slash. For example,
        // A1 / B has the slash at index 3, so substring(0, 2) keeps A1 and drops the space. Brand
        // must be loaded with its name.
        return name.indexOf("/") != -1 ? brand.getName() + " " + name.substring(0, name.indexOf("/") - 1) : brand.getName() + " " + name;
    }

    public String getShutterSpeedRange() {
        // shutter_speed_min is used as a fraction denominator and shutter_speed_max as whole
        // seconds: 4000 and 30 give 1/4000 - 30 sec.
        return "1/" + shutter_speed_min + " - " + shutter_speed_max + " sec";
    }

    public String getFullWeight() {
        // Weight is stored in whole grams; the ounce figure comes from Utils.convertGramToOuz and
        // is formatted by Utils.to2DecimalFormat.
        return weight + " grams" + " / " + Utils.to2DecimalFormat(Utils.convertGramToOuz(weight)) + " ounces";
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }

    /**
     * Item hooks: the thumbnail is the image URL, the brand text is the brand name and the
     * category text is the sensor size name. Both name lookups need fully loaded objects.
     */
    @Override
    public String getThumbnail() {
        return this.getImage_url();
    }

    @Override
    public String getBrandText() {
        return this.getBrand().getName();
    }

    @Override
    public String getCategoryText() {
        return this.getSensor_size().getName();
    }

    /**
     * Identifies this item as a camera using the constant defined on Item.
     */
    @Override
    public String getType() {
        return Item.TYPE_CAMERA;
    }
}
