/*
 * Maps one row of the brands table and reads and writes it through an ORMLite DAO, fetched on each
 * call from the shared database helper. Instance methods save and delete this object; static ones
 * look up one row by id or list every row, and getAllAsJSON serializes what all returns. Any
 * Exception is logged and turned into false, -1 or null rather than thrown. Extending
 * BaseSimpleObject also gives each brand its own toJSON.
 */
package home.ethan.lensguide.beans;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import home.ethan.lensguide.database.LensGuideDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "brands")
public class Brand extends BaseSimpleObject {

    private static final String TAG = "Brand";

    private static final String ID_COL = "_id";

    private static final String NAME_COL = "name";

    /**
     * The id is supplied by the caller, not generated, so two brands saved with the same id end up
     * in one row.
     */
    @DatabaseField(columnName = ID_COL, id = true)
    private long id;

    @DatabaseField(columnName = NAME_COL)
    private String name;

    public Brand() {
    }

    public Brand(long id, String name) {
        this.name = name;
        this.id = id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static String getAllAsJSON(Context context) {
        Gson gson = new Gson();
        return gson.toJson(all(context));
    }

    /**
     * True when the row was inserted or updated; any caught exception leaves it false.
     */
    public boolean save(Context context) {

        boolean result = false;

        try {
            Dao<Brand, Long> brandDao = getDao(context);
            Dao.CreateOrUpdateStatus status = brandDao.createOrUpdate(this);

            if (status.isUpdated() || status.isCreated()) {
                result = true;
            }

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return result;

    }

    public int delete(Context context) {

        int result = -1;

        try {
            Dao<Brand, Long> brandDao = getDao(context);
            result = brandDao.delete(this);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return result;

    }

    /**
     * Null both when no row has this id and when the query throws, so callers cannot tell the two
     * apart.
     */
    public static Brand find_by_id(Context context, long id) {

        Brand result = null;

        try {

            Dao<Brand, Long> brandDao = getDao(context);
            result = brandDao.queryForId(id);

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return result;

    }


    public static List<Brand> all(Context context) {

        List<Brand> result = null;

        try {
            Dao<Brand, Long> brandDao = getDao(context);
            result = brandDao.queryForAll();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return result;

    }

    private static Dao<Brand, Long> getDao(Context context) throws SQLException {
        LensGuideDatabaseHelper.DiaphragmDatabaseHelper databaseHelper = LensGuideDatabaseHelper.getDiaphragmDBHelper(context);
        return databaseHelper.getDaoBrand();
    }
}
