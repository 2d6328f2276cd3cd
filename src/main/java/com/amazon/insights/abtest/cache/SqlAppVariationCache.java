package com.amazon.insights.abtest.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.insights.abtest.AppVariation;
import com.amazon.insights.core.idresolver.Id;
import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.util.Preconditions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

class SqlAppVariationCache implements AppVariationCache {

  private static Logger logger = Logger.getLogger(SqlAppVariationCache.class);

  // Database constants
  static final String DATABASE_NAME = "com.amazon.insights.android.variationStore";
  /**
   * Raising this value makes onUpgrade drop and rebuild every table.
   */
  static final Integer DATABASE_VERSION = 1;

  // Table names
  static final String VARIATIONS_TABLE = "variations";
  static final String VARIABLES_TABLE = "variables";

  // Trigger names
  static final String DELETE_VARIATION_TRIGGER = "delete_variation";

  // Table creation queries
  static final String CREATE_VARIATIONS_TABLE = "create table " + VARIATIONS_TABLE + " (\n"
      + " projectName text not null,\n" + " variationId integer not null,\n" + " experimentId integer not null,\n"
      + " applicationKey text not null,\n" + " variationName text not null,\n"
      + " expirationDate integer not null,\n" + " uniqueId text not null,\n" + " PRIMARY KEY (projectName ASC));";

  /**
   * The key is (projectName, name), so a project cannot store the same variable name twice. A
   * duplicate insert returns -1 and put fails.
   */
  static final String CREATE_VARIABLES_TABLE = "create table " + VARIABLES_TABLE + " (\n"
      + " projectName text not null,\n" + " name text not null,\n" + " value text not null,\n"
      + " PRIMARY KEY (projectName ASC, name ASC));";

  // Table update queries
  static final String CREATE_DELETE_VARIATION_TRIGGER = "CREATE TRIGGER " + DELETE_VARIATION_TRIGGER + " AFTER DELETE ON "
      + VARIATIONS_TABLE + "\n" + " BEGIN\n" + "  DELETE from " + VARIABLES_TABLE + " where projectName = old.projectName;\n"
      + "  END;\n";

  // Table drop queries
  static final String DROP_VARIATIONS_TABLE = "DROP TABLE IF EXISTS " + VARIATIONS_TABLE;
  static final String DROP_VARIABLES_TABLE = "DROP TABLE IF EXISTS " + VARIABLES_TABLE;
  static final String DROP_DELETE_VARIATION_TRIGGER = "DROP TRIGGER IF EXISTS " + DELETE_VARIATION_TRIGGER;

  // Query String to select all variations and variables from the cache
  static final String GET_ALL_VARIATIONS_QUERY = "SELECT\n" + VARIATIONS_TABLE + ".applicationKey,\n" + VARIATIONS_TABLE
      + ".projectName,\n" + VARIATIONS_TABLE + ".variationId,\n" + VARIATIONS_TABLE + ".experimentId,\n" + VARIATIONS_TABLE
      + ".variationName,\n" + VARIATIONS_TABLE + ".expirationDate,\n" + VARIATIONS_TABLE + ".uniqueId,\n" + VARIABLES_TABLE
      + ".name," + "\n" + VARIABLES_TABLE + ".value\n" + " FROM " + VARIATIONS_TABLE + "\n" + " INNER JOIN "
      + VARIABLES_TABLE + "\n" + " ON " + VARIATIONS_TABLE + ".projectName=" + VARIABLES_TABLE + ".projectName\n"
      + " ORDER BY " + VARIATIONS_TABLE + ".projectName, " + VARIATIONS_TABLE + ".variationName;";

  // Query String to select all variations and variables from the cache that are
  // expired
  static final String GET_EXPIRED_VARIATIONS_QUERY = "SELECT\n" + VARIATIONS_TABLE + ".applicationKey,\n"
      + VARIATIONS_TABLE + ".projectName,\n" + VARIATIONS_TABLE + ".variationId,\n" + VARIATIONS_TABLE + ".experimentId,\n"
      + VARIATIONS_TABLE + ".variationName,\n" + VARIATIONS_TABLE + ".expirationDate,\n" + VARIATIONS_TABLE + ".uniqueId,\n"
      + VARIABLES_TABLE + ".name," + "\n" + VARIABLES_TABLE + ".value\n" + " FROM " + VARIATIONS_TABLE + "\n" + " INNER JOIN "
      + VARIABLES_TABLE + "\n" + " ON " + VARIATIONS_TABLE + ".projectName=" + VARIABLES_TABLE + ".projectName\n" + " WHERE\n"
      + VARIATIONS_TABLE + ".expirationDate<?\n" + " AND " + VARIATIONS_TABLE + ".projectName in (%s)\n" + " ORDER BY "
      + VARIATIONS_TABLE + ".projectName, " + VARIATIONS_TABLE + ".variationName;";

  // Query String to select all variations and variables from the cache that are
  // active or expired
  static final String GET_VARIATIONS_QUERY = "SELECT\n" + VARIATIONS_TABLE + ".applicationKey,\n" + VARIATIONS_TABLE
      + ".projectName,\n" + VARIATIONS_TABLE + ".variationId,\n" + VARIATIONS_TABLE + ".experimentId,\n" + VARIATIONS_TABLE
      + ".variationName,\n" + VARIATIONS_TABLE + ".expirationDate,\n" + VARIATIONS_TABLE + ".uniqueId,\n" + VARIABLES_TABLE
      + ".name," + "\n" + VARIABLES_TABLE + ".value\n" + " FROM " + VARIATIONS_TABLE + "\n" + " INNER JOIN "
      + VARIABLES_TABLE + "\n" + " ON " + VARIATIONS_TABLE + ".projectName=" + VARIABLES_TABLE + ".projectName\n" + " WHERE\n"
      + VARIATIONS_TABLE + ".projectName in (%s)\n" + " ORDER BY " + VARIATIONS_TABLE + ".projectName, " + VARIATIONS_TABLE
      + ".variationName;";

  // Query String to select all active variations from the cache
  static final String GET_ACTIVE_VARIATIONS_QUERY = "SELECT\n" + VARIATIONS_TABLE + ".applicationKey,\n" + VARIATIONS_TABLE
      + ".projectName,\n" + VARIATIONS_TABLE + ".variationId,\n" + VARIATIONS_TABLE + ".experimentId,\n" + VARIATIONS_TABLE
      + ".variationName,\n" + VARIATIONS_TABLE + ".expirationDate,\n" + VARIATIONS_TABLE + ".uniqueId,\n" + VARIABLES_TABLE
      + ".name," + "\n" + VARIABLES_TABLE + ".value\n" + " FROM " + VARIATIONS_TABLE + "\n" + " INNER JOIN "
      + VARIABLES_TABLE + "\n" + " ON " + VARIATIONS_TABLE + ".projectName=" + VARIABLES_TABLE + ".projectName\n" + " WHERE\n"
      + VARIATIONS_TABLE + ".expirationDate>=?\n" + " AND " + VARIATIONS_TABLE + ".projectName in (%s)\n" + " ORDER BY "
      + VARIATIONS_TABLE + ".projectName, " + VARIATIONS_TABLE + ".variationName;";

  // Database related instance variables
  private final SQLiteDatabase database;

  // Lock instance variable
  private final ReentrantLock variationLock = new ReentrantLock(true);

  /**
   * Creates a new SqlAppVariationCache object.
   *
   * @param database
   *          A SQLiteDatabase object to use for cache persistence.
   */
  SqlAppVariationCache(SQLiteDatabase database) {
    Preconditions.checkNotNull(database);
    this.database = database;
  }

  /*********************
   * Cache Interaction *
   *********************/

  @Override
  public boolean put(AppVariation appVariation) {
    Preconditions.checkNotNull(appVariation);
    // Default variations are never stored.
    Preconditions.checkArgument(!appVariation.isDefault());
    boolean result = true;

    // Obtain the lock
    variationLock.lock();
    try {
      // Enable transaction-based mode of operation for the database
      database.beginTransaction();
      boolean doesContain = false;

      // Wrap actions that might throw exceptions with try-catch
      try {

        // Determine if the variation is already in the store
        if (contains(appVariation)) {
          doesContain = true;
        }

        // Delete the old version if necessary
        if (doesContain) {
          // If the row exists but nothing is deleted, result is false and the insert is skipped.
          result = deleteVariation(appVariation);
        }

        // Insert new variation
        if (result) {
          result = insertVariation(appVariation);
        }

        // Indicate that database interactions were successful
        if (result) {
          // The delete and insert commit only when both succeed. Otherwise endTransaction rolls
          // back, and the old variation stays in place.
          database.setTransactionSuccessful();
        }
      } catch (Exception ex) {
        logger.e("Error deleting variation from store", ex);
        result = false;
      } finally {
        // End transaction-based database interactions
        database.endTransaction();
      }
    } finally {
      // Release the lock
      variationLock.unlock();
    }

    // Return the result
    return result;
  }

  @Override
  public Map<String, AppVariation> getActive(Set<String> projects) {
    Preconditions.checkNotNull(projects);

    // Declare variables
    final Cursor cursor;
    final Date currentDate;
    final Map<String, AppVariation> appVariations = new ConcurrentHashMap<String, AppVariation>();

    // Obtain the lock
    variationLock.lock();

    try {
      // Only return results if the projects is not empty
      if (!projects.isEmpty()) {
        currentDate = new Date(); // Properly sets time to be 'now'
        // For projects A and B the params are [now, A, B]. The timestamp takes one ?, so the IN
        // list gets length - 1 = 2 placeholders.
        final String[] queryParams = generateGetQueryParameters(currentDate.getTime(), projects);

        cursor = database.rawQuery(String.format(GET_ACTIVE_VARIATIONS_QUERY, generatePlaceholders(queryParams.length - 1)),
            queryParams);

        // Any error is only logged, and the caller gets whatever was collected so far, possibly an
        // empty map.
        populateResults(cursor, appVariations);
      }
    } catch (Exception ex) {
      logger.e("Failed to get active variations from store", ex);
    } finally {
      // Release the lock
      variationLock.unlock();
    }

    // Return the variations
    return appVariations;
  }

  @Override
  public Map<String, AppVariation> getExpired(Set<String> projects) {
    Preconditions.checkNotNull(projects);

    // Declare variables
    final Cursor cursor;
    final Date currentDate;
    final Map<String, AppVariation> appVariations = new ConcurrentHashMap<String, AppVariation>();

    // Obtain the lock
    variationLock.lock();

    try {
      // Only return results if the projects is not empty
      if (!projects.isEmpty()) {
        currentDate = new Date(); // Properly sets time to be 'now'
        final String[] queryParams = generateGetQueryParameters(currentDate.getTime(), projects);

        cursor = database.rawQuery(String.format(GET_EXPIRED_VARIATIONS_QUERY, generatePlaceholders(queryParams.length - 1)),
            queryParams);

        populateResults(cursor, appVariations);
      }
    } catch (Exception ex) {
      logger.e("Failed to get expired variations from store", ex);
    } finally {
      // Release the lock
      variationLock.unlock();
    }

    // Return the variations
    return appVariations;
  }

  @Override
  public Map<String, AppVariation> get(Set<String> projects) {
    Preconditions.checkNotNull(projects);

    // Declare variables
    final Cursor cursor;
    final Map<String, AppVariation> appVariations = new ConcurrentHashMap<String, AppVariation>();

    // Obtain the lock
    variationLock.lock();

    try {
      // Only return results if the projects is not empty
      if (!projects.isEmpty()) {
        // No timestamp is passed here, so every parameter is a project name and all of them go
        // into the IN list.
        final String[] queryParams = generateGetQueryParameters(null, projects);

        cursor = database.rawQuery(String.format(GET_VARIATIONS_QUERY, generatePlaceholders(queryParams.length)), queryParams);

        populateResults(cursor, appVariations);
      }
    } catch (Exception ex) {
      logger.e("Failed to get variations from store", ex);
    } finally {
      // Release the lock
      variationLock.unlock();
    }

    // Return the variations
    return appVariations;
  }

  @Override
  public Map<String, AppVariation> getAll() {

    // Declare variables
    final Cursor cursor;
    final Map<String, AppVariation> appVariations = new ConcurrentHashMap<String, AppVariation>();

    // Obtain the lock
    variationLock.lock();

    try {
      // Exceptions are logged and an empty or partial map is returned.
      cursor = database.rawQuery(GET_ALL_VARIATIONS_QUERY, null);
      populateResults(cursor, appVariations);
    } catch (Exception ex) {
      logger.e("Failed to get variations from store", ex);
    } finally {
      // Release the lock
      variationLock.unlock();
    }

    // Return the variations
    return appVariations;
  }

  @Override
  public boolean contains(AppVariation appVariation) {
    Preconditions.checkNotNull(appVariation);
    Preconditions.checkArgument(!appVariation.isDefault());

    // Declare variables
    long numVariations;
    Cursor cursor;
    boolean result = false;

    // Obtain the lock
    if (appVariation.getProjectName() != null) {
      variationLock.lock();
      try {
        // Wrap actions that might throw exceptions with try-catch
        try {
          // Query the database
          cursor = database.rawQuery("SELECT COUNT(*) AS variationsFound FROM " + VARIATIONS_TABLE + "\n" + " WHERE "
              + "projectName=?", new String[] { appVariation.getProjectName() });

          // Grab result from the cursor
          numVariations = getCountFromCursor(cursor);

          // See if the key is stored
          if (numVariations > 0) {
            result = true;
          }
        } catch (Exception ex) {
          logger.e("Failed to determine if variation is contained in store", ex);
          result = false;
        }
      } finally {
        // Release the lock
        variationLock.unlock();
      }
    }
    return result;
  }

  /**
   * Deletes persisted variation data based on the provided {@link AppVariation}
   * object. Deletion is performed by matching on project name.
   *
   * @param appVariation
   *          The AppVariation to delete from the cache.
   * @return True if the variation was deleted successfully, false otherwise.
   */
  boolean deleteVariation(AppVariation appVariation) {
    Preconditions.checkNotNull(appVariation);
    Preconditions.checkArgument(!appVariation.isDefault());

    // Delete all entries matching this project name
    if (appVariation.getProjectName() != null) {
      // Matching rows in the variables table are removed by the delete trigger.
      final int rowsAffected = database.delete(VARIATIONS_TABLE, "projectName=?", new String[] { appVariation.getProjectName() });

      // See if anything was actually deleted
      return (rowsAffected > 0);
    } else {
      return false;
    }

  }

  /**
   * Inserts the provided {@link AppVariation} into the cache.
   *
   * @param appVariation
   *          The {@link AppVariation} to insert into the cache.
   * @return True if the {@link AppVariation} was successfully inserted into the
   *         cache, false otherwise.
   */
  boolean insertVariation(AppVariation appVariation) {
    Preconditions.checkNotNull(appVariation);
    boolean result = true;

    // Insert the variation into the database
    ContentValues values = buildVariationValues(appVariation);
    // insert returns -1 on failure, for example a primary-key conflict.
    long id = database.insert(VARIATIONS_TABLE, null, values);

    // Logging errors that occur while inserting the variation
    if (-1 == id) {
      result = false;
      logger.e("Failed to insert variation. values:" + values.toString());
    } else {
      // Insert variation variables into the cache if there are variables to be
      // inserted
      final Iterator<Map.Entry<String, String>> variablesIterator = appVariation.variablesIterator();
      // A null iterator means the variation has no variables. It is stored with no variable rows,
      // so the INNER JOIN queries will not return it.
      if (null != variablesIterator) {
        while (variablesIterator.hasNext()) {
          final Map.Entry<String, String> variablePair = variablesIterator.next();

          // Build the variable's values for the database
          values = buildVariableValues(appVariation.getProjectName(), variablePair.getKey(), variablePair.getValue());

          // Persist the variable in the database
          id = database.insert(VARIABLES_TABLE, null, values);

          // Logging errors that occur while inserting the variations
          // associated variables
          if (-1 == id) {
            result = false;
            logger.e("Failed to insert variable. values:" + values.toString());
            // The loop stops at the first failed variable. Inside put, the false result skips
            // setTransactionSuccessful, so the variation row is rolled back too.
            break;
          }
        }
      }
    }

    return result;
  }

  /*********************
   * Utility Functions *
   *********************/

  /**
   * Creates a new instance of {@link ContentValues}.
   *
   * @return {@link ContentValues} object.
   */
  static ContentValues createContentValues() {
    return new ContentValues();
  }

  /**
   * Builds database {@link ContentValues} for variations based on the provided
   * {@link AppVariation}.
   *
   * @param appVariation
   *          Provided the {@link AppVariation} that will have its information
   *          stored in the database.
   * @return Returns the database {@link ContentValues} for the variation.
   */
  ContentValues buildVariationValues(AppVariation appVariation) {
    Preconditions.checkNotNull(appVariation);
    ContentValues values = createContentValues();

    values.put("variationId", appVariation.getVariationId());
    values.put("experimentId", appVariation.getExperimentId());
    values.put("applicationKey", appVariation.getApplicationKey());
    values.put("projectName", appVariation.getProjectName());
    values.put("variationName", appVariation.getVariationName());
    // The date is stored as epoch milliseconds, matching the timestamp compared in the get
    // queries.
    values.put("expirationDate", appVariation.getExpirationDate().getTime());
    values.put("uniqueId", appVariation.getUniqueId().getValue());

    return values;
  }

  /**
   * Builds database {@link ContentValues} for variables based on the provided
   * variable, value, and projectName.
   *
   * @param projectName
   *          The name of the project associated with the variable to create
   *          {@link ContentValues} for.
   * @param name
   *          The name of the variable to create {@link ContentValues} for.
   * @param value
   *          The value of the variable to create {@link ContentValues} for.
   * @return Returns the database {@link ContentValues} for the variable.
   */
  ContentValues buildVariableValues(String projectName, String name, String value) {
    Preconditions.checkNotNull(projectName);
    Preconditions.checkNotNull(name);
    Preconditions.checkNotNull(value);
    ContentValues values = new ContentValues();

    values.put("name", name);
    values.put("value", value);
    values.put("projectName", projectName);

    return values;
  }

  /**
   * Generates the parameters array to be used in the "get" queries.
   *
   * @param timestamp
   *          The current timestamp. Only relevant when doing an ACTIVE/EXPIRED
   *          variations query.
   * @param projects
   *          Generate the parameters which a "get" query ought to return.
   * @return String[] array containing the query parameters that can be used to
   *         perform the "get" queries.
   */
  String[] generateGetQueryParameters(Long timestamp, Set<String> projects) {
    Preconditions.checkNotNull(projects);

    final List<String> queryParams = new ArrayList<String>();

    // Add timestamp to the parameter list
    if (timestamp != null) {
      // The timestamp must come first, to line up with the ? before the IN clause.
      queryParams.add(timestamp.toString());
    }

    // Add all of the projectNames to the parameter list
    for (String projectName : projects) {
      queryParams.add(projectName);
    }

    return queryParams.toArray(new String[queryParams.size()]);
  }

  /**
   * Retrieves the count from the cursor holding that information.
   *
   * @param cursor
   *          Cursor that is set to the result of a count query.
   * @return The number found when querying for the count of variations.
   */
  long getCountFromCursor(Cursor cursor) {
    Preconditions.checkNotNull(cursor);

    // Declare variables
    long returnValue = 0;

    // Set up the cursor
    cursor.moveToFirst();

    // If there is a first result, return the number
    if (!cursor.isAfterLast()) {
      // The column alias must match the COUNT(*) AS variationsFound in contains.
      returnValue = cursor.getLong(cursor.getColumnIndex("variationsFound"));
    }

    // Free up db/cursor resources and return the found number
    cursor.close();
    return returnValue;
  }

  /**
   * Populates the provided map with the variations and variables retrieved via
   * the query from the database. The variations are from the provided cursor.
   *
   * @param cursor
   *          Cursor that contains all of the results of the query.
   * @param appVariations
   *          Map of variations to be populated with the variables and
   *          variations found in the cursor.
   */
  void populateResults(Cursor cursor, Map<String, AppVariation> appVariations) {
    Preconditions.checkNotNull(cursor);

    // Declare parameters
    String projectName = null;
    AppVariation.Builder builder = null;
    Map<String, String> variablesStringMap = null;

    // Initialize cursor
    cursor.moveToFirst();

    // Read all projects and roll them up
    while (!cursor.isAfterLast()) {
      // The first row never matches the starting null. The query's ORDER BY on projectName keeps
      // each project's rows together, so one builder per project is enough.
      if (!cursor.getString(cursor.getColumnIndex("projectName")).equals(projectName)) {
        // Create a new variation if this one is not the same as the last
        if (builder != null) {
          builder.setVariables(variablesStringMap);
          builder.setAllocationSource(AppVariation.AllocationSource.CACHE);
          appVariations.put(projectName, builder.build());
        }
        builder = new AppVariation.Builder();
        variablesStringMap = new HashMap<String, String>();

        projectName = cursor.getString(cursor.getColumnIndex("projectName"));
        builder.setProjectName(projectName);

        builder.setApplicationKey(cursor.getString(cursor.getColumnIndex("applicationKey")));
        builder.setVariationId(cursor.getLong(cursor.getColumnIndex("variationId")));
        builder.setExperimentId(cursor.getLong(cursor.getColumnIndex("experimentId")));
        builder.setVariationName(cursor.getString(cursor.getColumnIndex("variationName")));
        builder.setExpirationDate(new Date(cursor.getLong(cursor.getColumnIndex("expirationDate"))));
        builder.setUniqueId(Id.valueOf(cursor.getString(cursor.getColumnIndex("uniqueId"))));
      }

      // Add variables if they exist
      if (!cursor.isNull(cursor.getColumnIndex("name"))) {
        variablesStringMap.put(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("value")));
      }
      cursor.moveToNext();
    }

    // Make sure to add the last item in
    if (builder != null) {
      builder.setVariables(variablesStringMap);
      builder.setAllocationSource(AppVariation.AllocationSource.CACHE);
      appVariations.put(projectName, builder.build());
    }

    // Free up db/cursor resources
    cursor.close();
  }

  /**
   * Returns a well formatted string containing a comma separated list of
   * question mark characters ("\\?") demarcating wildcards whose values are to
   * be supplied by the caller at query time.
   * 
   * @param numPlaceholders
   *          The number of parameter place holders to generate for the
   *          returning string.
   * @return A string containing all of the parameters placeholders.
   */
  String generatePlaceholders(int numPlaceholders) {
    // A count of 0 yields an empty string, which would make "in ()" in the SQL.
    Preconditions.checkArgument(numPlaceholders >= 0);

    // If there are no placeholders, return an empty string
    if (numPlaceholders == 0) {
      return "";
    }

    final StringBuilder placeholders = new StringBuilder("?");

    // Add a ", ?" for every placeholder after the first
    for (int placeholdersAdded = 1; placeholdersAdded < numPlaceholders; ++placeholdersAdded) {
      placeholders.append(", ?");
    }

    return placeholders.toString();
  }

}
