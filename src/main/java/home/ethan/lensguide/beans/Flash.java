/*
 * Maps a flash to the "flashes" table through ORMLite and also builds one from a database cursor
 * or a Gson JSON element. A stored row holds scalar columns plus brand and mount ids. The reviews
 * live in the FlashReview join table instead. The static finders and the cursor constructor
 * replace the bare brand and mount with full objects and load the review list. save writes the
 * join rows and the flash row in one transaction, and the finders read them back in that same
 * shape.
 */
package home.ethan.lensguide.beans;

import android.content.Context;
import android.database.Cursor;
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

@DatabaseTable(tableName = "flashes")
public class Flash extends Item {

	private static final String TAG = "Flash";

	public static final String ID_COL = "_id";
	public static final String NAME_COL = "name";
	public static final String WIRELESS_COL = "wireless_flash";
	public static final String BRAND_ID_COL = "brand_id";
	public static final String MOUNT_ID_COL = "mount_id";
	public static final String SEAL_COL = "weather_sealed";
    public static final String EXTERNAL_POWER_COL = "external_power_source";
    public static final String FLASH_COVERAGE_COL = "flash_coverage";
    public static final String FLASH_RANGE_COL = "flash_range";
    public static final String GUIDE_NUMBER_COL = "guide_number";
    public static final String NUMBER_OF_FLASHES_COL = "number_of_flashes";
    public static final String POWER_SOURCE_COL = "power_source";
    public static final String RECYCLING_COL = "recycling_time";
    public static final String ORIGINAL_URL_COL = "original_url";
	public static final String IMAGE_URL_COL = "image_url";
	public static final String WEIGHT_COL = "weight";
	
	/**
	 * Keys of the nested brand, mount and reviews values that fromJSON reads from the JSON object.
	 */
	private static final String BRAND = "brand";
	private static final String MOUNT = "mount";
	private static final String REVIEWS = "reviews";
	
	/**
	 * Not generated: the id comes from the cursor, the JSON or setId. save relies on it being set
	 * before the review links are written.
	 */
	@DatabaseField(columnName = ID_COL, id = true)
    private long id;

	/**
     * The name of the flash.
     */
    @DatabaseField(columnName = NAME_COL)
    private String name;
    
    @DatabaseField(columnName = ORIGINAL_URL_COL)
    private String original_url;
    
    @DatabaseField(columnName = IMAGE_URL_COL)
    private String image_url;
    
    /**
     * The range of the flash.
     */
    @DatabaseField(columnName = FLASH_RANGE_COL)
    private String flash_range;

    /**
     * Any features on the flash.
     */
    @DatabaseField(columnName = WIRELESS_COL)
    private String features;
    
    /**
     * Whether or not the flash is weather sealed.
     */
    @DatabaseField(columnName = SEAL_COL)
    private String sealed;
    
    /**
     * Whether or not the flash has an external power source
     */
    @DatabaseField(columnName = EXTERNAL_POWER_COL)
    private String external_power_source;
    
    /**
     * The flash coverage of the flash
     */
    @DatabaseField(columnName = FLASH_COVERAGE_COL)
    private String flash_coverage;
    
    @DatabaseField(columnName = GUIDE_NUMBER_COL)
    private String guide_number;
    
    @DatabaseField(columnName = NUMBER_OF_FLASHES_COL)
    private String number_of_flashes;
    
    @DatabaseField(columnName = POWER_SOURCE_COL)
    private String power_source;
    
    @DatabaseField(columnName = RECYCLING_COL)
    private String recycling_time;
    
    /**
     * Whole grams, read from the cursor with getInt; getFullWeight builds its display text from
     * this value.
     */
    @DatabaseField(columnName = WEIGHT_COL)
    private int weight;
    
    /**
     * As a foreign field without auto refresh, ORMLite fills only the brand's id when it loads a
     * row. The finders below swap in a full Brand from Brand.find_by_id, and findOtherFlashes
     * filters on that id.
     */
    @DatabaseField(columnName = BRAND_ID_COL, foreign = true)
    private Brand brand;
    
    @DatabaseField(columnName = MOUNT_ID_COL, foreign = true)
    private Mount mount;
    
    /**
     * Not a column: it is loaded from the FlashReview join rows and written back by save. The
     * initializer keeps it an empty list, not null, on instances that ORMLite creates through the
     * no-arg constructor.
     */
    private List<Review> reviews = new ArrayList<Review>();
    
    public Flash() {}
    
    /**
     * Reads the row the cursor is already positioned on, and every column named by the constants
     * must be present. Brand, mount and reviews are each fetched again through the context, so one
     * call runs three further lookups.
     */
    public Flash(Context context, Cursor c) {
    	id = c.getLong(c.getColumnIndex(ID_COL));
    	name = c.getString(c.getColumnIndex(NAME_COL));
    	original_url = c.getString(c.getColumnIndex(ORIGINAL_URL_COL));
        image_url = c.getString(c.getColumnIndex(IMAGE_URL_COL));
        flash_range = c.getString(c.getColumnIndex(FLASH_RANGE_COL));
        features = c.getString(c.getColumnIndex(WIRELESS_COL));
        sealed = c.getString(c.getColumnIndex(SEAL_COL));
        external_power_source = c.getString(c.getColumnIndex(EXTERNAL_POWER_COL));
        flash_coverage = c.getString(c.getColumnIndex(FLASH_COVERAGE_COL));
        guide_number = c.getString(c.getColumnIndex(GUIDE_NUMBER_COL));
        number_of_flashes = c.getString(c.getColumnIndex(NUMBER_OF_FLASHES_COL));
        power_source = c.getString(c.getColumnIndex(POWER_SOURCE_COL));
        recycling_time = c.getString(c.getColumnIndex(RECYCLING_COL));
        weight = c.getInt(c.getColumnIndex(WEIGHT_COL));
        brand = Brand.find_by_id(context, c.getLong(c.getColumnIndex(BRAND_ID_COL)));
    	mount = Mount.find_by_id(context, c.getLong(c.getColumnIndex(MOUNT_ID_COL)));
    	reviews = FlashReview.getReviews(context, id);
    }
    
    /**
     * Parses with Gson's default field naming, so JSON keys must match the Java field names (for
     * example "features" and "flash_range"), not the column names. Brand, mount and the review
     * list are then parsed from their own keys and set explicitly. Any exception, such as an
     * element that is not a JSON object, is logged and null is returned.
     */
    public static Flash fromJSON(JsonElement element) {
		Flash flash = null;
		try {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			flash = gson.fromJson(element, Flash.class);
			
			// A missing key gives a null element, which Gson turns into a null brand; the same
			// holds for mount and reviews below.
			JsonElement brandJson = element.getAsJsonObject().get(BRAND);
			Brand brand = gson.fromJson(brandJson, Brand.class);
			flash.setBrand(brand);
			
			JsonElement mountJson = element.getAsJsonObject().get(MOUNT);
			Mount mount = gson.fromJson(mountJson, Mount.class);
			flash.setMount(mount);
			
			// The TypeToken keeps the generic element type, so Gson builds Review objects rather
			// than untyped maps.
			Type collectionType = new TypeToken<Collection<Review>>(){}.getType();
			List<Review> reviews = gson.fromJson(element.getAsJsonObject().get(REVIEWS), collectionType);
			flash.setReviews(reviews);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			flash = null;
		}
		return flash;
	}
    
    /**
     * Returns true only when the transaction commits. An SQLException rolls back both the link
     * deletion and the flash write and yields false.
     */
    public boolean save(final Context context) {
		try {
			Log.i(TAG, "Saving lens with name " + name);
			ConnectionSource connection = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getConnectionSource();
			TransactionManager.callInTransaction(connection, new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// This flash's review links are deleted before the in-memory list is linked
					// again; the reviews themselves stay.
					DeleteBuilder<FlashReview, Long> links = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoFlashReview().deleteBuilder();
					links.where().eq("flash_id", new SelectArg(getId()));
					links.delete();
					// FlashReview.save logs and swallows its own errors and returns false, which
					// this loop ignores, so a failed link does not abort the transaction.
					if (reviews != null && !reviews.isEmpty()) {
						for (Review review : reviews) {
							// The link stores only this flash's id. That works before the flash
							// row below exists because the id is assigned, not generated.
							FlashReview flashReview = new FlashReview(Flash.this, review);
							flashReview.save(context);
						}
					}
					// Inserts when no row has this id and updates the existing row otherwise.
					getDao(context).createOrUpdate(Flash.this);
					return null;
				}
			});
			return true;
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return false;
	}
    
    /**
     * Returns ORMLite's deleted-row count, 0 when no row has this id, and -1 after a logged
     * failure. Only the flash row is removed; its review links stay.
     */
    public int delete(Context context) {
		int status = -1;
		try {
			status = getDao(context).delete(this);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return status;
	}
    
    /**
     * Lists the flashes that share this brand, excluding this one, and needs brand to be non-null.
     * Results come straight from the query, so their brand and mount hold only ids and their
     * review lists are empty.
     */
    public List<Flash> findOtherFlashes(Context context) {
		List<Flash> flashes = null;
		try {
			QueryBuilder<Flash, Long> qb = getDao(context).queryBuilder();
			qb.where().ne(ID_COL, id).and().eq(BRAND_ID_COL, brand.getId());
			flashes = qb.query();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			flashes = null;
		}
		return flashes;
	}
    
    /**
     * Returns the flash with full brand, mount and reviews. It returns null when no row has the id
     * or when any lookup fails, including a row whose brand or mount reference is null.
     */
    public static Flash find_by_id(Context context, long id) {
		Flash flash = null;
		try {
			flash = getDao(context).queryForId(id);
			if(flash != null) {
				flash.setBrand(Brand.find_by_id(context, flash.getBrand().getId()));
				flash.setMount(Mount.find_by_id(context, flash.getMount().getId()));
				flash.setReviews(FlashReview.getReviews(context, flash.getId()));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			flash = null;
		}
		return flash;
	}
    
    /**
     * Runs one query for all rows plus three lookups per flash. A failure on any flash makes the
     * whole result null rather than a partial list.
     */
    public static List<Flash> all(Context context) {
		List<Flash> flashes = null;
		try {
			flashes = getDao(context).queryForAll();
			for (Flash f : flashes) {
				f.setBrand(Brand.find_by_id(context, f.getBrand().getId()));
				f.setMount(Mount.find_by_id(context, f.getMount().getId()));
				f.setReviews(FlashReview.getReviews(context, f.getId()));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			flashes = null;
		}		
		return flashes;
	}
    
    /**
     * Loads the same way as all, but only rows whose mount_id equals the given id; an unknown id
     * gives an empty list.
     */
    public static List<Flash> getFromMount(Context context, long mount_id) {
		List<Flash> flashes = null;
		try {
			flashes = getDao(context).queryForEq(MOUNT_ID_COL, mount_id);
			for (Flash f : flashes) {
				f.setBrand(Brand.find_by_id(context, f.getBrand().getId()));
				f.setMount(Mount.find_by_id(context, f.getMount().getId()));
				f.setReviews(FlashReview.getReviews(context, f.getId()));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			flashes = null;
		}		
		return flashes;
	}

    /**
     * Flashes live in the database from getDiaphragmDBHelper, while gear items use
     * getUserDbHelper.
     */
    private static Dao<Flash, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoFlash();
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
	
	public String getOriginalUrl() {
		return original_url;
	}

	public void setOriginalUrl(String originalUrl) {
		this.original_url = originalUrl;
	}

	public String getImageUrl() {
		return image_url;
	}

	public void setImageUrl(String imageUrl) {
		this.image_url = imageUrl;
	}

	public String getFlashRange() {
		return flash_range;
	}

	public void setFlashRange(String flashRange) {
		this.flash_range = flashRange;
	}

	/**
	 * Returns the features field, which is stored in the wireless_flash column.
	 */
	public String getWirelessFlash() {
		return features;
	}

	public void setWirelessFlash(String wirelessFlash) {
		this.features = wirelessFlash;
	}

	public String getSeal() {
		return sealed;
	}

	public void setSeal(String seal) {
		this.sealed = seal;
	}

	public String getExternalPowerSource() {
		return external_power_source;
	}

	public void setExternalPowerSource(String externalPowerSource) {
		this.external_power_source = externalPowerSource;
	}

	public String getFlashCoverage() {
		return flash_coverage;
	}

	public void setFlashCoverage(String flashCoverage) {
		this.flash_coverage = flashCoverage;
	}

	public String getGuideNumber() {
		return guide_number;
	}

	public void setGuideNumber(String guideNumber) {
		this.guide_number = guideNumber;
	}

	public String getNumberOfFlashes() {
		return number_of_flashes;
	}

	public void setNumberOfFlashes(String numberOfFlashes) {
		this.number_of_flashes = numberOfFlashes;
	}

	public String getPowerSource() {
		return power_source;
	}

	public void setPowerSource(String powerSource) {
		this.power_source = powerSource;
	}

	public String getRecyclingTime() {
		return recycling_time;
	}

	public void setRecyclingTime(String recyclingTime) {
		this.recycling_time = recyclingTime;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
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
	
	/**
	 * Builds text of the form "<weight> grams / <ounces> ounces". The ounce value comes from
	 * Utils.convertGramToOuz and is formatted by Utils.to2DecimalFormat.
	 */
	public String getFullWeight() {
		return weight + " grams / " + Utils.to2DecimalFormat(Utils.convertGramToOuz(weight)) + " ounces";
	}
    
	public List<Review> getReviews() {
		return reviews;
	}

	public String getTag() {
		return name;
	}

	public void setReviews(List<Review> reviews) {
		this.reviews = reviews;
	}

	@Override
	public String getThumbnail() {
		return getImageUrl();
	}

	@Override
	public String getType() {
		return Item.TYPE_FLASH;
	}

	@Override
	public String getBrandText() {
		// Needs a non-null brand object, or this call throws.
		return getBrand().getName();
	}

	@Override
	public String getCategoryText() {
		// A flash uses its type string as its category label as well.
		return Item.TYPE_FLASH;
	}
}
