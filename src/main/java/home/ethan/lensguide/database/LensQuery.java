/*
 * Builds and runs a filtered lens search against the local database through ORMLite. Callers set
 * criteria with chained setters, each returning the same object, then call executeGetQuery. That
 * method turns each criterion that differs from its unset value into an ANDed condition, adds a
 * fixed ordering, and optionally joins the lens-to-mount table. It then compiles the query into an
 * Android Cursor. Unset values are -1 for brand and category, 0 for the numeric limits, null for
 * the name, IS flag and exclusion list, and false for fullFrameOnly.
 */
package home.ethan.lensguide.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.beans.LensMount;
import home.ethan.lensguide.mounts.MountManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LensQuery {

	private static final String TAG = "LensQuery";

	/**
	 * Passing this to setMount skips the mount join, so lenses of every mount are returned; any
	 * other value except -1 is matched as a mount id.
	 */
	public static final int ALL_MOUNT = 99;

	private String name;
	/**
	 * -1 means no brand filter; category_id uses the same rule.
	 */
	private long brand_id = -1;
	/**
	 * -1 selects the current mount and its related mounts from MountManager; ALL_MOUNT disables
	 * mount filtering.
	 */
	private long mount_id = -1;
	private long category_id = -1;
	/**
	 * For these numeric criteria 0 means no filter, so a limit of exactly 0 can never be searched
	 * for.
	 */
	private int focal_min;
	private int focal_max;
	private double aperture_min;
	private double aperture_max;
	private int diaphragm;
	private int filterSize;
	private int maxWeight;
	/**
	 * Boxed so that null can mean no filter, distinct from true or false.
	 */
	private Boolean withIS;
	private List<Lens> not_in_lenses;

	private boolean fullFrameOnly;

	/**
	 * Column used as the first ascending ordering key.
	 */
	private String sort = "brand_id";

	public LensQuery() {
		super();
	}

	/**
	 * Chains an AND onto the where clause when a condition has already been added.
	 */
	private Where<Lens, Long> and(boolean hasConditions, Where<Lens, Long> where) {
		// hasConditions is true once a condition has been added, so AND is chained. While false, the where
		// is returned as is so the first condition starts the clause.
		if (hasConditions) {
			return where.and();
		} else {
			return where;
		}
	}

	/**
	 * Builds the query from the current criteria and returns a Cursor over the matching lens rows,
	 * or null if ORMLite throws SQLException. The query is rebuilt on every call, so criteria
	 * changed between calls take effect on the next call.
	 */
	public Cursor executeGetQuery(Context ctx, Uri uri) {
		android.database.Cursor cursor = null;
		try {

			QueryBuilder<Lens, Long> qb = LensGuideDatabaseHelper.getDiaphragmDBHelper(ctx).getDaoLens().queryBuilder();
			Where<Lens, Long> where = qb.where();
			// Tracks whether any condition was added; each block below passes it to and() before
			// adding its own condition, so the clause reads c1 AND c2 AND ... with no leading AND.
			boolean hasConditions = false;

			// The search string is bound through a SelectArg and wrapped in % wildcards, so it
			// matches anywhere in the name: a search for 50 matches any name containing 50.
			if (name != null) {
				where = and(hasConditions, where);
				hasConditions = true;
				where.like("name", new SelectArg("%" + name + "%"));
			}

			// Excludes every id in the list returned by Lens.getAPSCLens.
			if (fullFrameOnly) {
				where = and(hasConditions, where);
				hasConditions = true;
				where.notIn("_id", Lens.getAPSCLens(ctx).toArray());
			}

			if (brand_id != -1) {
				where = and(hasConditions, where);
				hasConditions = true;
				where.eq("brand_id", brand_id);
			}

			if (category_id != -1) {
				where = and(hasConditions, where);
				hasConditions = true;
				where.eq("category_id", category_id);
			}

			// focal_low >= focal_min here and focal_high <= focal_max below keep only lenses whose
			// whole range lies inside the requested one: with 24 and 70, a 24-70 lens matches but
			// a 17-55 lens does not.
			if (focal_min != 0) {
				where = and(hasConditions, where);
				hasConditions = true;
				where.ge("focal_low", focal_min);
			}

			if (focal_max != 0) {
				where = and(hasConditions, where);
				hasConditions = true;
				where.le("focal_high", focal_max);
			}

			// Same containment rule for aperture: aperture_low must be at least aperture_min and
			// aperture_high at most aperture_max.
			if (aperture_min != 0) {
				where = and(hasConditions, where);
				hasConditions = true;
				where.ge("aperture_low", aperture_min);
			}

			if (aperture_max != 0) {
				where = and(hasConditions, where);
				hasConditions = true;
				where.le("aperture_high", aperture_max);
			}

			if (diaphragm != 0) {
				where = and(hasConditions, where);
				hasConditions = true;
				where.eq("diaphragm", diaphragm);
			}

			if (filterSize != 0) {
				where = and(hasConditions, where);
				hasConditions = true;
				where.eq("filter_size", filterSize);
			}

			// maxWeight is an upper bound compared with <=, so a lens of exactly that weight still
			// matches.
			if (maxWeight != 0) {
				where = and(hasConditions, where);
				hasConditions = true;
				where.le("weight", maxWeight);
			}

			if (withIS != null) {
				where = and(hasConditions, where);
				hasConditions = true;
				where.eq("image_stabilizer", withIS);
			}

			// An empty list is treated like null; otherwise the ids of the given lenses are
			// collected and excluded from the results.
			if (not_in_lenses != null && !not_in_lenses.isEmpty()) {
				where = and(hasConditions, where);
				hasConditions = true;
				List<Long> not_in_ids = new ArrayList<Long>();
				for (Lens lens : not_in_lenses) {
					not_in_ids.add(lens.getId());
				}
				where.notIn("_id", not_in_ids.toArray());
			}

			// When no condition was added, the where obtained above is still empty, so the builder
			// is replaced by a fresh one with no WHERE clause, selecting every lens before mount
			// filtering.
			if (!hasConditions) {
				qb = LensGuideDatabaseHelper.getDiaphragmDBHelper(ctx).getDaoLens().queryBuilder();
			}
			// Orders ascending by the chosen column first; the calls below add category_id and
			// focal_low as later ascending keys to break ties.
			qb.orderBy(sort, true);
			if (sort != "category_id") {
				qb.orderBy("category_id", true);
			}
			if (sort != "focal_low") {
				qb.orderBy("focal_low", true);
			}

			// Builds a where on the LensMount DAO and joins it, so a lens is kept only if it has a
			// LensMount row with an accepted mount_id.
			if (mount_id != ALL_MOUNT) {
				QueryBuilder<LensMount, Long> mountQb = LensGuideDatabaseHelper.getDiaphragmDBHelper(ctx).getDaoLensMount()
						.queryBuilder();
				Where<LensMount, Long> mountWhere = mountQb.where();
				if (mount_id == -1) {
					// No explicit mount: use the current mount plus its related mounts
					if (MountManager.getInstance(ctx).getRelatedMount().size() == 1) {
						// One related mount: accept the current mount or that related one.
						mountWhere.or(mountWhere.eq("mount_id", MountManager.getInstance(ctx)
								.getMount().getId()), mountWhere.eq(
								"mount_id",
								MountManager.getInstance(ctx).getRelatedMount().get(0).getId()));
					} else if (MountManager.getInstance(ctx).getRelatedMount().size() == 2) {
						// Two related mounts: accept the current mount or either related id
						// through IN.
						List<Long> ids = new ArrayList<Long>();
						ids.add(MountManager.getInstance(ctx).getRelatedMount().get(0).getId());
						ids.add(MountManager.getInstance(ctx).getRelatedMount().get(1).getId());
						mountWhere.or(mountWhere.eq("mount_id", MountManager.getInstance(ctx)
								.getMount().getId()), mountWhere.in("mount_id", ids));
					} else {
						// With no related mounts, or more than two, only the current mount is
						// accepted.
						mountWhere.eq("mount_id", MountManager.getInstance(ctx).getMount()
								.getId());
					}
				} else {
					// An id set explicitly through setMount is matched exactly.
					mountWhere.eq("mount_id", mount_id);
				}
				// Filters lenses to those with a LensMount row matching mountWhere.
				qb.join(mountQb);
			}

			// Compiles the prepared SELECT against the readable connection and takes the
			// underlying Android Cursor from the compiled statement.
			DatabaseConnection connection = LensGuideDatabaseHelper.getDiaphragmDBHelper(ctx).getReadableConnectionSource();
			AndroidCompiledStatement cs = (AndroidCompiledStatement) qb.prepare().compile(connection,
					StatementBuilder.StatementType.SELECT);
			cursor = cs.getCursor();
			// Registers the notification URI derived from uri, so observers of this cursor are
			// told when that URI is notified.
			cursor.setNotificationUri(ctx.getContentResolver(), LensGuideDatabaseHelper.getNotificationUri(uri));
		} catch (SQLException e) {
			// Errors are only logged; cursor stays null and that null is returned.
			Log.e(TAG, e.getMessage(), e);
		}

		return cursor;
	}


	/**
	 * Stores the lenses themselves; their ids are read through getId only when executeGetQuery
	 * runs.
	 */
	public LensQuery setNotInIds(List<Lens> not_in_lenses) {
		this.not_in_lenses = not_in_lenses;
		return this;
	}

	public LensQuery setSearchString(String name) {
		this.name = name;
		return this;
	}

	public LensQuery setBrand(long id) {
		this.brand_id = id;
		return this;
	}

	/**
	 * Use -1 for the current mount and its related mounts, ALL_MOUNT for no mount filter, or any
	 * other value for one exact mount id.
	 */
	public LensQuery setMount(long id) {
		this.mount_id = id;
		return this;
	}

	public LensQuery setCategoryId(long id) {
		this.category_id = id;
		return this;
	}

	public LensQuery setFocalMin(int focalMin) {
		this.focal_min = focalMin;
		return this;
	}

	public LensQuery setFocalMax(int focalMax) {
		this.focal_max = focalMax;
		return this;
	}

	public LensQuery setApertureMin(double apertureMin) {
		this.aperture_min = apertureMin;
		return this;
	}

	public LensQuery setApertureMax(double apertureMax) {
		this.aperture_max = apertureMax;
		return this;
	}

	public LensQuery setDiaphragm(int diaphragm) {
		this.diaphragm = diaphragm;
		return this;
	}

	public LensQuery setFilterSize(int filterSize) {
		this.filterSize = filterSize;
		return this;
	}

	public LensQuery setMaxWeight(int weight) {
		this.maxWeight = weight;
		return this;
	}
	
	/**
	 * Null clears the filter; true or false is matched against image_stabilizer.
	 */
	public LensQuery setWithIS(Boolean is) {
		this.withIS = is;
		return this;
	}

	/**
	 * When true, lenses returned by Lens.getAPSCLens are excluded.
	 */
	public LensQuery setFullFrameOnly(boolean fullframeOnly) {
		this.fullFrameOnly = fullframeOnly;
		return this;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @return the brand_id
	 */
	public long getBrand_id() {
		return brand_id;
	}


	/**
	 * @return the category_id
	 */
	public long getCategory_id() {
		return category_id;
	}


	/**
	 * @return the focal_min
	 */
	public int getFocal_min() {
		return focal_min;
	}


	/**
	 * @return the focal_max
	 */
	public int getFocal_max() {
		return focal_max;
	}


	/**
	 * @return the aperture_min
	 */
	public double getAperture_min() {
		return aperture_min;
	}


	/**
	 * @return the aperture_max
	 */
	public double getAperture_max() {
		return aperture_max;
	}


	/**
	 * @return the diaphragm
	 */
	public int getDiaphragm() {
		return diaphragm;
	}



	/**
	 * @return the filterSize
	 */
	public int getFilterSize() {
		return filterSize;
	}


	/**
	 * @return the maxWeight
	 */
	public int getMaxWeight() {
		return maxWeight;
	}


	/**
	 * @return the withIS
	 */
	public Boolean isWithIS() {
		return withIS;
	}


	/**
	 * @return the sort
	 */
	public String getSort() {
		return sort;
	}

	/**
	 * @param sort the sort to set
	 */
	public void setSort(String sort) {
		// The value is used directly as an ORDER BY column name, so it must name a column of the
		// lens table.
		this.sort = sort;
	}



}
