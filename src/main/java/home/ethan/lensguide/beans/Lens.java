/*
 * Maps one camera lens to the "lenses" table through ORMLite, and builds it from a database
 * cursor, from Gson JSON or by DAO lookup. The brand and category are stored as foreign ids.
 * Mounts, designations and reviews have no column of their own: they are read through the
 * LensMount, LensDesignation and LensReview join classes and written back by save, so those lists
 * are only complete after the cursor constructor, find_by_id or an explicit setter. The same
 * fields also feed the display strings for focal length, crop-converted focal length, aperture,
 * filter size and weight. The similar-lens search combines a lens query with a mount join.
 */
package home.ethan.lensguide.beans;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
import home.ethan.lensguide.mounts.MountManager;
import home.ethan.lensguide.utils.Utils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "lenses")
public class Lens extends Item {

	private static final String TAG = "Lens";

	public final static String LENS = "len";

	public final static Uri CONTENT_URI = Uri.parse("content://com.lensguide.data/lenses");

	public static final String ID_COL = "_id";
	public static final String APERTURE_HIGH_COL = "aperture_high";
	public static final String APERTURE_LOW_COL = "aperture_low";
	public static final String DIAPHRAGM_COL = "diaphragm";
	public static final String FILTER_SIZE_COL = "filter_size";
	public static final String FOCAL_HIGH_COL = "focal_high";
	public static final String FOCAL_LOW_COL = "focal_low";
	public static final String MIN_FOCUS_COL = "min_focus";
	public static final String NAME_COL = "name";
	public static final String WEIGHT_COL = "weight";
	public static final String PRICE_COL = "price";
	public static final String RATING_COL = "rating";
	public static final String IMAGE_STABILIZER_COL = "image_stabilizer";
	public static final String IMAGE_URL_COL = "image_url";
	public static final String BRAND_ID_COL = "brand_id";
	public static final String CATEGORY_ID_COL = "category_id";

	private static final String BRAND = "brand";
	private static final String CATEGORY = "category";
	private static final String MOUNTS = "mounts";
	private static final String DESIGNATIONS = "designations";
	private static final String REVIEWS = "reviews";

	@DatabaseField(id = true, columnName = ID_COL)
	private long id;

	@DatabaseField(columnName = APERTURE_HIGH_COL, index = true)
	private double aperture_high;

	@DatabaseField(columnName = APERTURE_LOW_COL, index = true)
	private double aperture_low;

	@DatabaseField(columnName = DIAPHRAGM_COL)
	private int diaphragm;

	@DatabaseField(columnName = FILTER_SIZE_COL)
	private double filter_size;

	@DatabaseField(columnName = FOCAL_HIGH_COL, index = true)
	private double focal_high;

	@DatabaseField(columnName = FOCAL_LOW_COL, index = true)
	private double focal_low;

	@DatabaseField(columnName = MIN_FOCUS_COL)
	private double min_focus;

	@DatabaseField(columnName = NAME_COL, index = true)
	private String name;

	@DatabaseField(columnName = WEIGHT_COL, index = true)
	private int weight;

	@DatabaseField(columnName = PRICE_COL)
	private double price;

	@DatabaseField(columnName = RATING_COL)
	private double rating;

	@DatabaseField(columnName = IMAGE_STABILIZER_COL, index = true)
	private boolean image_stabilizer;

	@DatabaseField(columnName = IMAGE_URL_COL, index = true)
	private String image_url;

	@DatabaseField(columnName = BRAND_ID_COL, foreign = true, index = true)
	private Brand brand;

	@DatabaseField(columnName = CATEGORY_ID_COL, foreign = true, index = true)
	private Category category;

	private List<Mount> mounts;

	private List<Designation> designations;

	private List<Review> reviews;

	public Lens() {
	}

	/**
	 * Reads every column by name, so the cursor must include all of them. It then makes one lookup
	 * each for the brand and the category and three join-table queries, so building a single row
	 * costs several database reads.
	 */
	public Lens(Context context, Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndex(ID_COL));
		aperture_high = cursor.getDouble(cursor.getColumnIndex(APERTURE_HIGH_COL));
		aperture_low = cursor.getDouble(cursor.getColumnIndex(APERTURE_LOW_COL));
		diaphragm = cursor.getInt(cursor.getColumnIndex(DIAPHRAGM_COL));
		filter_size = cursor.getDouble(cursor.getColumnIndex(FILTER_SIZE_COL));
		focal_high = cursor.getDouble(cursor.getColumnIndex(FOCAL_HIGH_COL));
		focal_low = cursor.getDouble(cursor.getColumnIndex(FOCAL_LOW_COL));
		min_focus = cursor.getDouble(cursor.getColumnIndex(MIN_FOCUS_COL));
		name = cursor.getString(cursor.getColumnIndex(NAME_COL));
		weight = cursor.getInt(cursor.getColumnIndex(WEIGHT_COL));
		price = cursor.getDouble(cursor.getColumnIndex(PRICE_COL));
		rating = cursor.getDouble(cursor.getColumnIndex(RATING_COL));
		// Only a stored 1 counts as stabilized; 0 or any other integer gives false.
		image_stabilizer = cursor.getInt(cursor.getColumnIndex(IMAGE_STABILIZER_COL)) == 1 ? true : false;
		image_url = cursor.getString(cursor.getColumnIndex(IMAGE_URL_COL));

		long brand_id = cursor.getLong(cursor.getColumnIndex(BRAND_ID_COL));
		this.brand = Brand.find_by_id(context, brand_id);

		long category_id = cursor.getLong(cursor.getColumnIndex(CATEGORY_ID_COL));
		this.category = Category.find_by_id(context, category_id);

		this.mounts = LensMount.getMounts(context, this.id);
		this.designations = LensDesignation.getDesignations(context, this.id);
		this.reviews = LensReview.getReviews(context, this.id);
	}

	/**
	 * The id is left at 0 here and must be set before save. The filter size and focal values
	 * arrive as int and are widened to double.
	 */
	public Lens(double aperture_high, double aperture_low, int diaphragm,
			int filter_size, int focal_high, int focal_low, double min_focus,
			String name, int weight, double price, double rating,
			boolean image_stabilizer, String image_url, Brand brand,
			Category category, List<Mount> mounts,
			List<Designation> designations, List<Review> reviews) {
		this.aperture_high = aperture_high;
		this.aperture_low = aperture_low;
		this.diaphragm = diaphragm;
		this.filter_size = filter_size;
		this.focal_high = focal_high;
		this.focal_low = focal_low;
		this.min_focus = min_focus;
		this.name = name;
		this.weight = weight;
		this.price = price;
		this.rating = rating;
		this.image_stabilizer = image_stabilizer;
		this.image_url = image_url;
		this.brand = brand;
		this.category = category;
		this.mounts = mounts;
		this.designations = designations;
		this.reviews = reviews;
	}

	/**
	 * Gson fills the flat fields first. The brand, category and three lists are then deserialized
	 * again from their nested keys and set explicitly. Any exception, including input that is not
	 * a JSON object, is logged and yields null instead of a partial lens.
	 */
	public static Lens fromJSON(JsonElement jsonobj) {
		Lens lens = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();

			lens = gson.fromJson(jsonobj, Lens.class);

			JsonElement jsonbrand = jsonobj.getAsJsonObject().get(BRAND);
			Brand brand = gson.fromJson(jsonbrand, Brand.class);
			lens.setBrand(brand);

			JsonElement jsoncategory = jsonobj.getAsJsonObject().get(CATEGORY);
			Category category = gson.fromJson(jsoncategory, Category.class);
			lens.setCategory(category);

			// An anonymous TypeToken subclass keeps the generic element type, so Gson builds Mount
			// objects rather than untyped maps. The same pattern is repeated for designations and
			// reviews.
			Type collectionType = new TypeToken<Collection<Mount>>() {

			}.getType();
			JsonElement jsonmounts = jsonobj.getAsJsonObject().get(MOUNTS);
			List<Mount> mounts = gson.fromJson(jsonmounts, collectionType);
			lens.setMounts(mounts);

			collectionType = new TypeToken<Collection<Designation>>() {

			}.getType();
			JsonElement jsondesignations = jsonobj.getAsJsonObject().get(DESIGNATIONS);
			List<Designation> designations = gson.fromJson(jsondesignations, collectionType);
			lens.setDesignations(designations);

			collectionType = new TypeToken<Collection<Review>>() {

			}.getType();
			JsonElement jsonreviews = jsonobj.getAsJsonObject().get(REVIEWS);
			List<Review> reviews = gson.fromJson(jsonreviews, collectionType);
			lens.setReviews(reviews);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			lens = null;
		}
		return lens;
	}

	@Override
	public long getId() {
		return id;
	}

	/**
	 * Needs a loaded brand; a null brand throws here.
	 */
	public String getTag() {
		return brand.getName() + " " + name;
	}

	/**
	 * The focal values are truncated to int, so 24.0 and 70.0 give "<brand> 24-70mm". A prime
	 * lens, where focal_high is not above focal_low, gives "<brand> 50mm".
	 */
	public String getSimpleTag() {
		if (focal_high > focal_low) {
			return brand.getName() + " " + (int) focal_low + "-" + (int) focal_high + "mm";
		} else {
			return brand.getName() + " " + (int) focal_low + "mm";
		}
	}

	public double getApertureHigh() {
		return aperture_high;
	}

	public void setApertureHigh(double apertureHigh) {
		this.aperture_high = apertureHigh;
	}

	public double getApertureLow() {
		return aperture_low;
	}

	public void setApertureLow(double apertureLow) {
		this.aperture_low = apertureLow;
	}

	public int getDiaphragm() {
		return diaphragm;
	}

	public void setDiaphragm(int diaphragm) {
		this.diaphragm = diaphragm;
	}

	public double getFilter_size() {
		return filter_size;
	}
	
	public String getFilterSizeText() {
		// Zero is treated as "no filter thread". Otherwise the raw double is concatenated, so 77
		// prints as "77.0 mm".
		return filter_size == 0 ? "n/a" : filter_size + " mm";
	}

	public void setFilter_size(double filterSize) {
		this.filter_size = filterSize;
	}

	public double getFocal_high() {
		return focal_high;
	}

	public void setFocal_high(double focalHigh) {
		this.focal_high = focalHigh;
	}

	public double getFocal_low() {
		return focal_low;
	}

	public void setFocal_low(double focalLow) {
		this.focal_low = focalLow;
	}

	public double getMin_focus() {
		return min_focus;
	}

	public void setMin_focus(double minFocus) {
		this.min_focus = minFocus;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public boolean isImage_stabilizer() {
		return image_stabilizer;
	}

	public void setImage_stabilizer(boolean imageStabilizer) {
		this.image_stabilizer = imageStabilizer;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String imageUrl) {
		this.image_url = imageUrl;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public List<Mount> getMounts() {
		return mounts;
	}

	public void setMounts(List<Mount> mounts) {
		this.mounts = mounts;
	}

	public List<Designation> getDesignations() {
		return designations;
	}

	public void setDesignations(List<Designation> designations) {
		this.designations = designations;
	}

	public List<Review> getReviews() {
		return reviews;
	}

	public void setReviews(List<Review> reviews) {
		this.reviews = reviews;
	}

	public String getAperture() {
		// A zoom with low 2.8 and high 4.0 gives "2.8 - 4.0". When the high value is not greater,
		// only the low value is shown, e.g. "2.8".
		return aperture_high > aperture_low ? aperture_low + " - " + aperture_high : "" + aperture_low;
	}

	public String getFocalLength() {
		return focal_high > focal_low ? focal_low + " - " + focal_high + " mm" : focal_low + " mm";
	}

	/**
	 * Each end of the range is multiplied by the crop factor from getAPSCFactor, which is looked
	 * up once per end. A 50 mm prime shows as 80 mm when the current mount is named "Canon", and
	 * as 75 mm otherwise.
	 */
	public String getAPSCFocalLength(Context context) {

		return focal_high > focal_low ? Utils.to2DecimalFormat(focal_low * getAPSCFactor(context)) + " - " + Utils.to2DecimalFormat(focal_high * getAPSCFactor(context)) + " mm" : Utils
				.to2DecimalFormat(focal_low * getAPSCFactor(context)) + " mm";
	}
	
	public String getFourThirdFocalLength(Context context) {
		// Uses a fixed factor of 2, so 12-40 becomes 24-80 mm.
		return focal_high > focal_low ? Utils.to2DecimalFormat(focal_low * 2) + " - " + Utils.to2DecimalFormat(focal_high * 2) + " mm" : Utils.to2DecimalFormat(focal_low * 2) + " mm";
	}
	
	public String getNikonCXFocalLength(Context context) {
		// Uses a fixed factor of 2.7, so a 10 mm lens becomes 27 mm.
		return focal_high > focal_low ? Utils.to2DecimalFormat(focal_low * 2.7) + " - " + Utils.to2DecimalFormat(focal_high * 2.7) + " mm" : Utils.to2DecimalFormat(focal_low * 2.7) + " mm";
	}
	
	/**
	 * Depends on the mount currently selected in MountManager, not on this lens's own mounts. Only
	 * an exact match on the name "Canon" switches the factor from 1.5 to 1.6.
	 */
	private static double getAPSCFactor(Context context) {
		double factor = 1.5;
		if (MountManager.getInstance(context).getMount().getName().equals("Canon")) {
			factor = 1.6;
		}
		return factor;
	}

	public String getFullWeight() {
		// The gram value is printed as an integer and the ounce value comes from Utils'
		// gram-to-ounce conversion.
		return weight + " grams / " + Utils.to2DecimalFormat(Utils.convertGramToOuz(weight)) + " ounces";
	}

	/**
	 * Returns lens ids from join rows whose designation is one of the APS-C designation ids. A
	 * lens linked to several such designations appears once per link, so the list can hold
	 * duplicates. On failure it returns whatever was collected, possibly an empty list.
	 */
	public static List<Long> getAPSCLens(Context context) {
		List<Long> lensIds = new ArrayList<Long>();
		try {
			QueryBuilder<LensDesignation, Long> query = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoLensDesignation().queryBuilder();
			query.where().in(LensDesignation.DESIGNATION_ID_COL, Designation.getAPSCDesignationIds(context));
			List<LensDesignation> lensDesignations = query.query();

			for (LensDesignation lensDesignation : lensDesignations) {
				// Only the foreign lens id is read, so no lens row needs to be loaded.
				lensIds.add(lensDesignation.getLens().getId());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return lensIds;
	}

	/**
	 * Runs in one transaction: the lens's current join rows are deleted, new join rows are
	 * written, and only then is the lens row created or updated. Any failure rolls all of it back
	 * and is only logged, so the caller gets no signal.
	 */
	public void save(final Context context) {
		try {
			Log.i(TAG, "Saving lens with name " + name);
			// Retrieve DB helper
			final ConnectionSource dataSource = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getConnectionSource();
			// Wraps all persistence operation in a single database transaction
			TransactionManager.callInTransaction(dataSource, new Callable<Void>() {
				@Override
				public Void call() throws Exception {

					// The id is not generated, so it must already be set before saving: the join
					// rows below are keyed on it before the lens row exists.
					// Only this lens's join rows are deleted; the mounts, designations and reviews
					// themselves stay.
					LensGuideDatabaseHelper.DiaphragmDatabaseHelper db = LensGuideDatabaseHelper.getDiaphragmDBHelper(context);
					DeleteBuilder<LensMount, Long> mountLinks = db.getDaoLensMount().deleteBuilder();
					mountLinks.where().eq(LensMount.LENS_ID_COL, new SelectArg(getId()));
					mountLinks.delete();
					DeleteBuilder<LensDesignation, Long> designationLinks = db.getDaoLensDesignation().deleteBuilder();
					designationLinks.where().eq(LensDesignation.LENS_ID_COL, new SelectArg(getId()));
					designationLinks.delete();
					DeleteBuilder<LensReview, Long> reviewLinks = db.getDaoLensReview().deleteBuilder();
					// The lens column is named by a literal here rather than by a constant.
					reviewLinks.where().eq("lens_id", new SelectArg(getId()));
					reviewLinks.delete();
					if (mounts != null && !mounts.isEmpty()) {
						for (Mount mount : mounts) {
							new LensMount(Lens.this, mount).save(context);
						}
					}
					if (designations != null && !designations.isEmpty()) {
						for (Designation designation : designations) {
							new LensDesignation(Lens.this, designation).save(context);
						}
					}
					if (reviews != null && !reviews.isEmpty()) {
						for (Review review : reviews) {
							new LensReview(Lens.this, review).save(context);
						}
					}
					// Save the lens itself
					getDao(context).createOrUpdate(Lens.this);

					return null;
				}
			});
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Removes only the lens row. It returns the DAO's count of deleted rows, or -1 if an exception
	 * was logged.
	 */
	public int delete(Context context) {
		int affectedOperations = -1;
		try {
			affectedOperations = getDao(context).delete(this);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return affectedOperations;
	}

	/**
	 * Returns null both when no row has the id and on any error.
	 */
	public static Lens find_by_id(Context context, long id) {
		Lens lens = null;
		try {
			lens = getDao(context).queryForId(id);

			if (lens != null) {
				// The DAO fills the foreign brand and category with little more than their ids, so
				// each is re-fetched in full. The join-backed lists are loaded the same way as in
				// the cursor constructor.
				lens.setBrand(Brand.find_by_id(context, lens.getBrand().getId()));
				lens.setCategory(Category.find_by_id(context, lens.getCategory().getId()));
				lens.setMounts(LensMount.getMounts(context, lens.getId()));
				lens.setDesignations(LensDesignation.getDesignations(context, lens.getId()));
				lens.setReviews(LensReview.getReviews(context, lens.getId()));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			lens = null;
		}
		return lens;
	}

	/**
	 * Returns null, not an empty list, on failure. The lenses come straight from the DAO, so their
	 * mounts, designations and reviews are not filled in.
	 */
	public static List<Lens> all(Context context) {
		List<Lens> lenses = null;
		try {
			lenses = getDao(context).queryForAll();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return lenses;
	}

	/**
	 * Every lens whose id differs from this one's; null on failure. The related lists are not
	 * loaded.
	 */
	public List<Lens> all_but_this(Context context) {
		List<Lens> lenses = null;
		try {
			Dao<Lens, Long> dao = getDao(context);
			QueryBuilder<Lens, Long> query = dao.queryBuilder();
			query.where().ne(ID_COL, id);
			lenses = query.query();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return lenses;
	}
	
	/**
	 * Returns lenses other than this one that share its focal range, or its
	 * category and aperture range, restricted by the current mount.
	 */
	public List<Lens> findSimilarLenses(Context context) {
		List<Lens> lenses = null;
		try {
			Dao<Lens, Long> dao = getDao(context);
			QueryBuilder<Lens, Long> query = dao.queryBuilder();
			Where<Lens, Long> where = query.where();
			
			where.and(
				where.ne(ID_COL, id),
				where.or(
					where.and(
						where.eq(Lens.FOCAL_LOW_COL, focal_low),
						where.eq(Lens.FOCAL_HIGH_COL, focal_high)
					),
					where.and(
						where.eq(Lens.CATEGORY_ID_COL, category.getId()),
						where.eq(Lens.APERTURE_LOW_COL, aperture_low),
						where.eq(Lens.APERTURE_HIGH_COL, aperture_high)
					)
				)
			);
			
			// Restricts the join to one mount id. A mount of this lens equal to the current mount
			// wins and ends the loop. Otherwise a mount that appears in the current mount's
			// related list is used. If nothing matches, the join query gets no mount condition.
			QueryBuilder<LensMount, Long> mountQuery = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoLensMount().queryBuilder();
			// Requires mounts to be loaded; a lens built without them cannot run this search.
			for (Mount mount : mounts) {
				if (mount.getId() == MountManager.getInstance(context).getMount().getId()){
					mountQuery.where().eq("mount_id", MountManager.getInstance(context).getMount().getId());
					break;
				} else {
					for (Mount m : MountManager.getInstance(context).getRelatedMount()){
						if (mount.getId() == m.getId()){
							mountQuery.where().eq("mount_id", mount.getId());
							break;
						}
					}					
				}
			}

			// Joining the LensMount query keeps only lenses that have a join row meeting the mount
			// condition.
			query.join(mountQuery);
			
			lenses = query.query();
			// The query returns brands holding only their id, so each result's brand is loaded in
			// full for display.
			for (Lens lens : lenses){
				lens.setBrand(Brand.find_by_id(context, lens.getBrand().getId()));
			}
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			lenses = null;
		}
		return lenses;
	}
	
	/**
	 * Each call resolves the DAO through the shared database helper for the given context.
	 */
	private static Dao<Lens, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoLens();
	}

	@Override
	public String getThumbnail() {
		// Uses the stored image URL as the list thumbnail.
		return this.getImage_url();
	}

	@Override
	public String getBrandText() {
		return this.getBrand().getName();
	}

	@Override
	public String getCategoryText() {
		return this.getCategory().getName();
	}

	@Override
	public String getType() {
		return Item.TYPE_LENS;
	}
}
