/*
 * Empties each given ORMLite table through the shared database helper's connection, keeping the
 * table definitions.
 */
package home.ethan.lensguide.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class BaseDBhelper {

    private static final String TAG = "BaseDBHelper";

    public static void clearTables(Context context, List<Class> tablesToClear) {
        try {
            ConnectionSource dbConn = LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getConnectionSource();
            for (Class dto : tablesToClear) {
                TableUtils.clearTable(dbConn, dto);
            }
        } catch (SQLException e) {
            // An SQLException ends the loop, so later tables stay filled, and it is only logged,
            // so callers never learn it happened.
            Log.e(TAG, "Cannot clear tables", e);
        }
    }
}
