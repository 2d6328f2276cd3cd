package com.amazon.insights.abtest.cache;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.insights.core.log.Logger;

public class AppVariationCaches {

  /**
   * Only static members are used, so no instances are made.
   */
  private AppVariationCaches() {
    // Do nothing
  }

  private static Logger logger = Logger.getLogger(AppVariationCaches.class);

  /********************
   * Database Helper *
   ********************/

  static class DBHelper extends SQLiteOpenHelper {
    private AppVariationCache variationCache;

    public AppVariationCache getVariationCache() {
      return variationCache;
    }

    /**
     * Opening the writable database here runs onCreate or onUpgrade first. Any SQLException falls
     * back to the shared null cache, so callers always get a usable cache object.
     */
    DBHelper(Context context) {
      // Create/open the database
      super(context, SqlAppVariationCache.DATABASE_NAME, null, SqlAppVariationCache.DATABASE_VERSION);
      try {
        variationCache = new SqlAppVariationCache(this.getWritableDatabase());
      } catch (SQLException e) {
        variationCache = NullAppVariationCache.INSTANCE;
      }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // Create variations table
      db.execSQL(SqlAppVariationCache.CREATE_VARIATIONS_TABLE);

      // Create variables table
      db.execSQL(SqlAppVariationCache.CREATE_VARIABLES_TABLE);

      // Create trigger to delete all variables associated with a variation when
      // the variation is deleted
      db.execSQL(SqlAppVariationCache.CREATE_DELETE_VARIATION_TRIGGER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      logger.i("Upgrading database from version " + oldVersion + " to " + newVersion
          + ", which will destroy all old data");
      // The trigger, the variables table and then the variations table are dropped before being
      // created again. All cached variations are lost on upgrade, which is acceptable for a cache.
      db.execSQL(SqlAppVariationCache.DROP_DELETE_VARIATION_TRIGGER);
      db.execSQL(SqlAppVariationCache.DROP_VARIABLES_TABLE);
      db.execSQL(SqlAppVariationCache.DROP_VARIATIONS_TABLE);
      onCreate(db);
    }
  }

  /**
   * Retrieve an AppVariationCache.
   * 
   * @param context
   *          The current application context.
   * @return A new {@link AppVariationCache} object which will use SQL for its
   *         persistence layer and the {@link NullAppVariationCache} if there
   *         was a problem initializing the SQL persistence layer.
   */
  public static AppVariationCache tryGetSqlVariationCache(Context context) {
    // A new helper is made per call, and the helper itself is not kept.
    return new DBHelper(context).getVariationCache();
  }
}
