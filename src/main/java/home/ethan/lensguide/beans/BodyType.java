/*
 * Maps one row of the bodytype table to an object and reads and writes it through an ORMLite DAO.
 * Each helper gets the DAO from the shared database helper via getDao and runs one call. On a
 * database error it logs the error and returns false, -1 or null rather than throwing.
 * getAllAsJSON builds on all, so it inherits the null that all returns on failure.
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

@DatabaseTable(tableName = "bodytype")
public class BodyType {

    private static final String TAG = "BodyType";

    private static final String ID_COLUMN = "_id";

    private static final String NAME_COLUMN = "name";

    /**
     * The primary key is assigned by the caller, not generated, so createOrUpdate matches rows on
     * this value. The one-argument constructor leaves it at 0.
     */
    @DatabaseField(columnName = ID_COLUMN, id = true)
    private long id;

    @DatabaseField(columnName = NAME_COLUMN)
    private String name;

    public BodyType() {
    }

    public BodyType(String name){
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * When all fails and returns null, Gson writes that null as the text null rather than as an
     * empty array.
     */
    public static String getAllAsJSON(Context context){
        Gson gson = new Gson();
        return gson.toJson(all(context));
    }

    /**
     * Returns true only when createOrUpdate reports that a row was inserted or changed; a caught
     * SQLException leaves it false.
     */
    public boolean save(Context context) {

        boolean saved = false;

        try {

            Dao<BodyType, Long> bodyTypeDao = getDao(context);
            Dao.CreateOrUpdateStatus status = bodyTypeDao.createOrUpdate(this);

            if (status.isCreated() || status.isUpdated()) {
                saved = true;
            }

        } catch (SQLException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return saved;

    }

    /**
     * Returns the number of rows removed, matched by id, or -1 when the DAO call throws.
     */
    public int delete(Context context) {

        int result = -1;

        try {

            Dao<BodyType, Long> bodyTypeDao = getDao(context);
            result = bodyTypeDao.delete(this);

        } catch (SQLException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return result;

    }

    public static BodyType find_by_id(Context context, long id) {

        BodyType entry = null;

        try {

            Dao<BodyType, Long> bodyTypeDao = getDao(context);
            entry = bodyTypeDao.queryForId(id);

        } catch (SQLException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return entry;

    }


    public static List<BodyType> all(Context context) {

        List<BodyType> entry = null;

        try {
            Dao<BodyType, Long> bodyTypeDao = getDao(context);
            entry = bodyTypeDao.queryForAll();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return entry;

    }

    private static Dao<BodyType, Long> getDao(Context context) throws SQLException {
        LensGuideDatabaseHelper.DiaphragmDatabaseHelper databaseHelper = LensGuideDatabaseHelper.getDiaphragmDBHelper(context);
        return databaseHelper.getDaoBodyType();
    }

}
