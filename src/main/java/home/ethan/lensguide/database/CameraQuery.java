/*
 * Builds and runs a filtered camera search on the ORMLite camera table and returns a raw Android
 * Cursor. Callers set filters through chained setters; executeGetQuery turns each set filter into
 * a where clause and ANDs them. It then adds a mount clause taken from MountManager, sorts by body
 * type and compiles the statement on the readable connection. Unset filters are marked by -1 for
 * ids and 0 for numeric limits, so a limit of exactly zero cannot be asked for. An SQL failure
 * returns null instead of a cursor.
 */
package home.ethan.lensguide.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.mounts.MountManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CameraQuery {
    /**
     * A value of -1 leaves the brand, body type or sensor size filter off; executeGetQuery
     * compares these ids against -1.
     */
    private long brand_id = -1;
    private long mount_id = -1;
    private long bodyType_id = -1;
    private long sensorSize_id = -1;
    /**
     * 0 means unset. Otherwise iso_min keeps cameras whose lowest ISO is at or below it, and
     * iso_max keeps those whose highest ISO is at or above it. For example, setIso_max(6400)
     * admits a camera reaching 12800.
     */
    private int iso_min;
    private int iso_max;

    /**
     * Same 0-means-unset rule: boost limits work like the ISO limits above, continuous_drive is a
     * lower bound, maxWeight an upper bound, and the pixel sizes an inclusive range.
     */
    private int iso_min_boost;
    private int iso_max_boost;
    private double continuous_drive;
    private int maxWeight;
    private int pixel_size_min;
    private int pixel_size_max;

    /**
     * Cameras to leave out, matched by id; null or an empty list adds no clause.
     */
    private List<Camera> not_in_cameras;

    private final static String TAG = "CameraQuery";

    private final static String DEFAULT_SORT = "body_type_id";


    /**
     * Substring searched for in the camera name; null turns the search off.
     */
    private String name;


    /**
     * With no arguments, ORMLite's where.and() changes the builder so the next clause is ANDed
     * with the previous one. The call sites drop the returned value and rely on that change. It is
     * skipped before the first clause, which has nothing to join.
     */
    private Where<Camera, Long> and(boolean hasConditions, Where<Camera, Long> where) {
        if (hasConditions) {
            where = where.and();
        }
        return where;
    }

    public Cursor executeGetQuery(Context context, Uri uri) {
        Cursor cursor;
        try {
            // Records whether any filter clause is on the stack; it decides both the joining in
            // and() and the final and(2).
            boolean hasConditions = false;
            Dao<Camera, Long> dao = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoCamera();
            QueryBuilder<Camera, Long> queryBuilder = dao.queryBuilder();
            Where<Camera, Long> where = queryBuilder.where();


            // The pattern is bound through SelectArg, not pasted into the SQL; "D7" becomes "%D7%"
            // and matches any name containing D7.
            if (name != null) {
                and(hasConditions, where);
                hasConditions = true;
                where.like("name", new SelectArg("%" + name + "%"));
            }

            if (brand_id != -1) {
                and(hasConditions, where);
                hasConditions = true;
                where.eq("brand_id", brand_id);
            }

            if (bodyType_id != -1) {
                and(hasConditions, where);
                hasConditions = true;
                where.eq("body_type_id", bodyType_id);
            }
            if (sensorSize_id != -1) {
                and(hasConditions, where);
                hasConditions = true;
                where.eq("sensor_size_id", sensorSize_id);
            }
            // Both bounds are inclusive, and either can be set alone.
            if (pixel_size_min != 0) {
                and(hasConditions, where);
                hasConditions = true;
                where.ge("sensor_pixel_size", pixel_size_min);
            }
            if (pixel_size_max != 0) {
                and(hasConditions, where);
                hasConditions = true;
                where.le("sensor_pixel_size", pixel_size_max);
            }
            if (iso_min != 0) {
                and(hasConditions, where);
                hasConditions = true;
                where.le("iso_min", iso_min);
            }
            if (iso_max != 0) {
                and(hasConditions, where);
                hasConditions = true;
                where.ge("iso_max", iso_max);
            }

            if (iso_min_boost != 0) {
                and(hasConditions, where);
                hasConditions = true;
                where.le("iso_min_boost", iso_min_boost);
            }
            if (iso_max_boost != 0) {
                and(hasConditions, where);
                hasConditions = true;
                where.ge("iso_max_boost", iso_max_boost);
            }

            // Compared as a double, so fractional frame rates such as 5.5 work as a minimum.
            if (continuous_drive != 0) {
                and(hasConditions, where);
                hasConditions = true;
                where.ge("continuous_drive", continuous_drive);
            }

            // Cameras heavier than maxWeight are dropped; a camera at exactly maxWeight is kept.
            if (maxWeight != 0) {
                and(hasConditions, where);
                hasConditions = true;
                where.le("weight", maxWeight);
            }
            if (not_in_cameras != null && !not_in_cameras.isEmpty()) {
                and(hasConditions, where);
                hasConditions = true;


                // Only the ids of the excluded cameras are collected for the NOT IN on _id.
                List<Long> values = new ArrayList<>();
                for (Camera camera : not_in_cameras) {
                    values.add(camera.getId());
                }
                where.notIn("_id", values.toArray());
            }

            // The mount clause is always added last, then joined to earlier conditions if any.
            // With one related mount, a camera matches on the current mount or that related one.
            if (MountManager.getInstance(context).getRelatedMount().size() == 1) {
                where.or(where.eq("mount_id", MountManager.getInstance(context).getMount().getId()), where.eq("mount_id", MountManager.getInstance(context).getRelatedMount().get(0).getId()));
            } else if (MountManager.getInstance(context).getRelatedMount().size() == 2) {
                // With two related mounts, the clause becomes mount_id = current OR mount_id IN
                // (both related ids); for example, current 5 with related 7 and 9 admits 5, 7 and
                // 9. With no related mounts, or more than two, only the current mount matches.
                List<Long> values = new ArrayList<>();
                values.add(MountManager.getInstance(context).getRelatedMount().get(0).getId());
                values.add(MountManager.getInstance(context).getRelatedMount().get(1).getId());
                where.or(where.eq("mount_id", MountManager.getInstance(context).getMount().getId()), where.in("mount_id", values));
            } else {
                where.eq("mount_id", MountManager.getInstance(context).getMount().getId());
            }
            // and(2) takes the last two clauses off the stack, the joined filters and the mount
            // clause, and ANDs them. Without filters the mount clause is the only clause and must
            // stay unjoined.
            if (hasConditions) {
                where.and(2);
            }
            // Ascending body_type_id, so cameras of the same body type come out together.
            queryBuilder.orderBy(DEFAULT_SORT, true);
            // The compiled statement is cast to AndroidCompiledStatement so its Cursor can be
            // taken directly, giving rows instead of mapped Camera objects.
            DatabaseConnection conn = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getReadableConnectionSource();
            PreparedQuery<Camera> preparedQuery = queryBuilder.prepare();
            AndroidCompiledStatement myStatement = (AndroidCompiledStatement) preparedQuery.compile(conn, StatementBuilder.StatementType.SELECT);
            cursor = myStatement.getCursor();
            // The loaders register a content observer on this cursor, so a change notified on this
            // uri can trigger a reload.
            cursor.setNotificationUri(context.getContentResolver(), LensGuideDatabaseHelper.getNotificationUri(uri));
        } catch (SQLException sqle) {
            // Returning null here makes CameraCursorLoader skip observer registration and hand
            // back no cursor.
            Log.e(TAG, sqle.getMessage(), sqle);
            cursor = null;
        }
        return cursor;
    }

    /**
     * The list is stored as passed, not copied, so later changes to it affect the next query.
     */
    public CameraQuery setNotInIds(List<Camera> values) {
        not_in_cameras = values;
        return this;
    }

    public String getSearchString() {
        return name;
    }

    /**
     * Each setter returns this, so filters chain, for example new
     * CameraQuery().setBrand_id(3).setIso_max(6400).
     */
    public CameraQuery setSearchString(String search) {
        this.name = search;
        return this;
    }

    public long getBrand_id() {
        return brand_id;
    }

    public CameraQuery setBrand_id(long brand_id) {
        this.brand_id = brand_id;
        return this;
    }

    public long getMount_id() {
        return mount_id;
    }

    public CameraQuery setMount_id(long mount_id) {
        this.mount_id = mount_id;
        return this;
    }

    public long getBodyTypeId() {
        return bodyType_id;
    }

    public CameraQuery setBodyTypeId(long bodyTypeId) {
        this.bodyType_id = bodyTypeId;
        return this;
    }

    public long getSensorSizeId() {
        return sensorSize_id;
    }

    /**
     * Passing -1 clears the sensor size filter again, as for the brand and body type ids.
     */
    public CameraQuery setSensorSizeId(long sensorSize) {
        this.sensorSize_id = sensorSize;
        return this;
    }

    public int getIso_min() {
        return iso_min;
    }

    public CameraQuery setIso_min(int iso_min) {
        this.iso_min = iso_min;
        return this;
    }

    public int getIso_max() {
        return iso_max;
    }

    public CameraQuery setIso_max(int iso_max) {
        this.iso_max = iso_max;
        return this;
    }

    public int getIso_min_boost() {
        return iso_min_boost;
    }

    public CameraQuery setIso_min_boost(int iso_min_boost) {
        this.iso_min_boost = iso_min_boost;
        return this;
    }

    public int getIso_max_boost() {
        return iso_max_boost;
    }

    public CameraQuery setIso_max_boost(int iso_max_boost) {
        this.iso_max_boost = iso_max_boost;
        return this;
    }

    public double getContinuous_drive() {
        return continuous_drive;
    }

    public CameraQuery setContinuous_drive(double continuous_drive) {
        this.continuous_drive = continuous_drive;
        return this;
    }

    public int getMaxWeight() {
        return maxWeight;
    }

    public CameraQuery setMaxWeight(int maxWeight) {
        this.maxWeight = maxWeight;
        return this;
    }

    public int getPixelSizeMin() {
        return pixel_size_min;
    }

    /**
     * A value of 0 removes the lower pixel size bound; the value is compared directly with the
     * sensor_pixel_size column.
     */
    public CameraQuery setPixelSizeMin(int pixel_size_min) {
        this.pixel_size_min = pixel_size_min;
        return this;
    }

    public int getPixelSizeMax() {
        return pixel_size_max;
    }

    /**
     * A value of 0 removes the upper bound; a max below the min matches no cameras.
     */
    public CameraQuery setPixelSizeMax(int pixel_size_max) {
        this.pixel_size_max = pixel_size_max;
        return this;
    }


}
