/*
 * ORMLite bean for the extenders table, holding a foreign brand and mount and a list of reviews
 * that is kept in ExtenderReview link rows rather than in a column. An extender can be built from
 * a Cursor, from Gson JSON, or from DAO queries. Every query path then reloads brand and mount by
 * id and fills reviews from the link table, because the DAO leaves foreign fields holding only ids
 * and never fills the list. save swaps in the current review links and writes the extender inside
 * one transaction. Failures are logged and reported as false, -1 or null.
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
import com.j256.ormlite.stmt.PreparedQuery;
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

@DatabaseTable(tableName = "extenders")
public class Extender extends Item {
	
	private static final String TAG = "Extender";
	
	public static final String ID_COL = "_id";
	public static final String NAME_COL = "name";
	public static final String ORIGINAL_URL_COL = "original_url";
	public static final String IMAGE_URL_COL = "image_url";
	public static final String FEATURES_COL = "features";
	public static final String COMPATIBLE_LENSES_COL = "compatible_lenses";
	public static final String SEAL_COL = "weather_sealed";
	public static final String CONVERSION_FACTOR_COL = "conversion_factor";
	public static final String FOCUS_COL = "focus";
	public static final String LENS_CONSTRUCTION_COL = "lens_construction";
	public static final String WEIGHT_COL = "weight";
	public static final String BRAND_ID_COL = "brand_id";
	public static final String MOUNT_ID_COL = "mount_id";
	
	private static final String BRAND = "brand";
	private static final String MOUNT = "mount";
	private static final String REVIEWS = "reviews";	

	/**
	 * Primary key supplied by the data, not generated, so saving with an existing id replaces that
	 * extender's row.
	 */
	@DatabaseField(id = true, columnName = ID_COL) 
	private long id;
	
	@DatabaseField(columnName = NAME_COL)
	private String name;
	
	@DatabaseField(columnName = ORIGINAL_URL_COL)
	private String original_url;	
	
	@DatabaseField(columnName = IMAGE_URL_COL)
	private String image_url;	

	@DatabaseField(columnName = FEATURES_COL)
	private String features;	
	
	@DatabaseField(columnName = COMPATIBLE_LENSES_COL)
	private String compatible_lenses;	
	
	@DatabaseField(columnName = SEAL_COL)
	private String seal;	
	
	@DatabaseField(columnName = CONVERSION_FACTOR_COL)
	private String conversion_factor;	
	
	@DatabaseField(columnName = FOCUS_COL)
	private String focus;	
	
	@DatabaseField(columnName = LENS_CONSTRUCTION_COL)
	private String lens_contruction;	
	
	/**
	 * Stored in grams, as getFullWeight assumes.
	 */
	@DatabaseField(columnName = WEIGHT_COL)
	private int weight;	
	
	/**
	 * Only brand_id is stored. After a DAO load the brand holds just its id until the loaders
	 * replace it with Brand.find_by_id.
	 */
	@DatabaseField(columnName = BRAND_ID_COL, foreign = true)
	private Brand brand;
	
	@DatabaseField(columnName = MOUNT_ID_COL, foreign = true)
	private Mount mount;	
	
	/**
	 * Not a database column. save persists it as ExtenderReview rows, and loaders read it back
	 * with ExtenderReview.getReviews. New instances start with an empty list, but setReviews or
	 * fromJSON can leave it null.
	 */
	private List<Review> reviews = new ArrayList<Review>();
	
	public Extender() {
		// needed by ormlite		
	}			
	
	/**
	 * Reads every column by name, so the cursor must sit on a row that has all of these columns.
	 * The brand, mount and reviews each take their own extra query.
	 */
	public Extender(Context context, Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndex(ID_COL));
		name = cursor.getString(cursor.getColumnIndex(NAME_COL));
		original_url = cursor.getString(cursor.getColumnIndex(ORIGINAL_URL_COL));
		image_url = cursor.getString(cursor.getColumnIndex(IMAGE_URL_COL));
		features = cursor.getString(cursor.getColumnIndex(FEATURES_COL));
		compatible_lenses = cursor.getString(cursor.getColumnIndex(COMPATIBLE_LENSES_COL));
		seal = cursor.getString(cursor.getColumnIndex(SEAL_COL));
		conversion_factor = cursor.getString(cursor.getColumnIndex(CONVERSION_FACTOR_COL));
		focus = cursor.getString(cursor.getColumnIndex(FOCUS_COL));
		lens_contruction = cursor.getString(cursor.getColumnIndex(LENS_CONSTRUCTION_COL));
		weight = cursor.getInt(cursor.getColumnIndex(WEIGHT_COL));
		brand = Brand.find_by_id(context, cursor.getLong(cursor.getColumnIndex(BRAND_ID_COL)));
		mount = Mount.find_by_id(context, cursor.getLong(cursor.getColumnIndex(MOUNT_ID_COL)));
		reviews = ExtenderReview.getReviews(context, id);
	}	
	
	/**
	 * Gson first fills the plain fields from JSON members named like the Java fields, such as
	 * original_url. brand, mount and reviews are then parsed from their own members. Any
	 * exception, such as json not being an object, makes the method return null. A missing reviews
	 * member leaves reviews null.
	 */
	public static Extender fromJSON(JsonElement json) {		
		Extender instance = null;
		try {			
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			instance = gson.fromJson(json, Extender.class);
			
			JsonElement brandJson = json.getAsJsonObject().get(BRAND);
			Brand brand = gson.fromJson(brandJson, Brand.class);
			instance.setBrand(brand);
			
			JsonElement mountJsonObject = json.getAsJsonObject().get(MOUNT);
			Mount mount = gson.fromJson(mountJsonObject, Mount.class);
			instance.setMount(mount);				
			
			// The TypeToken keeps the generic element type, so Gson builds Review objects rather
			// than maps for each entry.
			Type revType = new TypeToken<Collection<Review>>(){}.getType();
			JsonElement reviewJsonObject = json.getAsJsonObject().get(REVIEWS);
			List<Review> reviews = gson.fromJson(reviewJsonObject, revType);
			instance.setReviews(reviews);
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			instance = null;
		}
		
		return instance;		
	}
	
	/**
	 * context is final because the anonymous Callable below reads it.
	 */
	public boolean save(final Context context) {
		try {
			Log.i(TAG, "Saving lens with name " + name);
			
			// Get our helper
			ConnectionSource connectionSource = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getConnectionSource();

			// All three steps share one transaction, so an exception rolls back the link removal
			// together with the relinking and the extender write.
			TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {				
				@Override
				public Void call() throws Exception {
					
					// Start by removing this extender's review links
					DeleteBuilder<ExtenderReview, Long> links = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoExtenderReview().deleteBuilder();
					// SelectArg passes the id as a bound argument. Deleting the old links first
					// means reviews removed from the list lose their links, and a repeated save
					// does not duplicate links, since each new ExtenderReview gets a fresh
					// generated id.
					links.where().eq("extender_id", new SelectArg(getId()));
					links.delete();
					
					// Reviews
					if (reviews != null && !reviews.isEmpty()) {
						for (Review review : reviews) {
							// Extender.this names the outer extender; inside the anonymous
							// Callable, a bare this would be the Callable.
							ExtenderReview extenderReview = new ExtenderReview(Extender.this, review);
							// ExtenderReview.save logs and returns false instead of throwing, so a
							// failed link does not roll back this transaction.
							extenderReview.save(context);
						}
					}						
					
					// Insert the extender
					getDao(context).createOrUpdate(Extender.this);
					
					return null;
				}
			});
			// Reached once the transaction commits; the createOrUpdate status for the extender is
			// not checked.
			return true;
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
		}		
		 	
		return false;		
	}	
	
	public int delete(Context context) {
		try {
			return getDao(context).delete(this);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return -1;
	}
	
	/**
	 * Returns null for an unknown id or on any failure. Otherwise it returns the extender with
	 * full brand and mount objects and its linked reviews.
	 */
	public static Extender find_by_id(Context context, long id) {
		try {
			Extender instance = getDao(context).queryForId(id);
			if (instance != null) {				
				instance.setBrand(Brand.find_by_id(context, instance.getBrand().getId()));
				instance.setMount(Mount.find_by_id(context, instance.getMount().getId()));
				instance.setReviews(ExtenderReview.getReviews(context, instance.getId()));
			}
			return instance;			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Needs brand to be set, because it matches on brand.getId(). The result holds every other
	 * extender of the same brand whatever its mount, or null on failure.
	 */
	public List<Extender> findOtherExtenders(Context context) {
		try {
			QueryBuilder<Extender, Long> qb = getDao(context).queryBuilder();
			Where<Extender, Long> where = qb.where();
			           
			// Search for extenders of the same brand but exclude this one
			where.ne(ID_COL, id).and().eq(BRAND_ID_COL, brand.getId());
			
			PreparedQuery<Extender> preparedQuery = qb.prepare();
			List<Extender> instances = getDao(context).query(preparedQuery);
			for (Extender instance : instances) {				
				instance.setBrand(Brand.find_by_id(context, instance.getBrand().getId()));
				instance.setMount(Mount.find_by_id(context, instance.getMount().getId()));
				instance.setReviews(ExtenderReview.getReviews(context, instance.getId()));
			}
			return instances;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}	
	
	/**
	 * Each extender costs two lookups for brand and mount, one link query, and one query per
	 * review.
	 */
	public static List<Extender> all(Context context) {
		try {						
			List<Extender> instances = getDao(context).queryForAll();
			for (Extender instance : instances) {				
				instance.setBrand(Brand.find_by_id(context, instance.getBrand().getId()));
				instance.setMount(Mount.find_by_id(context, instance.getMount().getId()));
				instance.setReviews(ExtenderReview.getReviews(context, instance.getId()));
			}
			return instances;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Example: mountId 3 returns every extender whose mount_id column is 3, fully loaded like all;
	 * failure returns null.
	 */
	public static List<Extender> getFromMount(Context context, long mountId) {
		try {
			List<Extender> instances = getDao(context).queryForEq(MOUNT_ID_COL, mountId);
			for (Extender instance : instances) {				
				instance.setBrand(Brand.find_by_id(context, instance.getBrand().getId()));
				instance.setMount(Mount.find_by_id(context, instance.getMount().getId()));
				instance.setReviews(ExtenderReview.getReviews(context, instance.getId()));
			}			
			return instances;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}	
	
	private static Dao<Extender, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoExtender();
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
	
	public String getFeatures() {
		return features;
	}
	
	public void setFeatures(String features) {
		this.features = features;
	}
	
	public String getCompatibleLenses() {
		return compatible_lenses;
	}
	
	public void setCompatibleLenses(String compatibleLenses) {
		this.compatible_lenses = compatibleLenses;
	}
	
	public String getSeal() {
		return seal;
	}
	
	public void setSeal(String seal) {
		this.seal = seal;
	}
	
	public String getConversionFactor() {
		return conversion_factor;
	}
	
	public void setConversionFactor(String conversionFactor) {
		this.conversion_factor = conversionFactor;
	}
	
	public String getFocus() {
		return focus;
	}
	
	public void setFocus(String focus) {
		this.focus = focus;
	}
	
	public String getLensConstruction() {
		return lens_contruction;
	}
	
	public void setLensConstruction(String lensConstruction) {
		this.lens_contruction = lensConstruction;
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
	
	public List<Review> getReviews() {
		return reviews;
	}
	
	public void setReviews(List<Review> reviews) {
		this.reviews = reviews;
	}	
	
	/**
	 * Shows grams first, then ounces converted by Utils from the same gram value and formatted to
	 * two decimals.
	 */
	public String getFullWeight() {
		return weight + " grams / " + Utils.to2DecimalFormat(Utils.convertGramToOuz(weight)) + " ounces";
	}	
	
	/**
	 * Brand name, a space, then the extender name. brand must be set.
	 */
	public String getTag() {
		return brand.getName() + " " + name;
	}	
	
	@Override
	public String getThumbnail() {
		return getImageUrl();
	}
	
	@Override
	public String getBrandText() {
		return getBrand().getName();
	}
	
	@Override
	public String getCategoryText() {
		// Fixed label, not read from stored data.
		return "Extender";
	}	
	
	@Override
	public String getType() {
		return Item.TYPE_EXTENDER;
	}	
}
