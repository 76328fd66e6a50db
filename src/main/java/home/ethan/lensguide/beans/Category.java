/*
 * ORMLite bean for the categories table, where each category has a name, a product type string and
 * an id that the caller assigns rather than the database. Every persistence method reaches the
 * table through the DAO from the shared database helper. Each one logs and swallows any exception
 * and signals failure with false, -1 or null.
 */
package home.ethan.lensguide.beans;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import home.ethan.lensguide.database.LensGuideDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "categories")
public class Category {

	private static final String TAG = "Category";
	
	private static final String ID_COL = "_id";
	private static final String NAME_COL = "name";
	private static final String PRODUCT_TYPE_COL = "product_type";	
	
	/**
	 * Primary key supplied by the caller. Saving a second category with the same id updates the
	 * existing row instead of adding a new one.
	 */
	@DatabaseField(id = true, columnName = ID_COL)
	private long id;
	
	@DatabaseField(columnName = NAME_COL)
	private String name;
	
	@DatabaseField(columnName = PRODUCT_TYPE_COL)
	private String product_type;

	public Category() {
		// needed by ormlite
	}
	
	public Category(String name, String product_type, long id) {
		this.name = name;
		this.product_type = product_type;
		this.id = id;
	}	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProduct_type() {
		return product_type;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns true when the row with this id was inserted or updated. Returns false when neither
	 * happened or the DAO threw.
	 */
	public boolean save(Context context) {
		try {
			// Insert the bean
			Dao.CreateOrUpdateStatus status = getDao(context).createOrUpdate(this);
			if (status.isCreated() || status.isUpdated()) {
				return true;
			}
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		 
		return false;		
	}	
	
	/**
	 * Returns the number of rows deleted for this object's id, 0 when no row matches, or -1 when
	 * the DAO throws.
	 */
	public int delete(Context context) {
		try {
			return getDao(context).delete(this);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return -1;
	}
	
	/**
	 * Returns null both when no row has this id and when the lookup fails, so callers cannot tell
	 * these two cases apart.
	 */
	public static Category find_by_id(Context context, long id) {
		try {
			return getDao(context).queryForId(id);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * An empty table yields an empty list, but a failing query yields null, so callers must check
	 * for null.
	 */
	public static List<Category> all(Context context) {
		try {
			return getDao(context).queryForAll();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}	
	
	private static Dao<Category, Long> getDao(Context context) throws SQLException {
		return LensGuideDatabaseHelper.getDiaphragmDBHelper(context).getDaoCategory();
	}	
}
