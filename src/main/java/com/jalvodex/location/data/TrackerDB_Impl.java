/*
 * Implements TrackerDB on Room's runtime. It builds the open helper that creates, validates, drops
 * and opens the location_boxes schema, registers that table with the invalidation tracker, empties
 * it on clearAllTables and creates the DAO on first use. Room calls createOpenHelper and
 * createInvalidationTracker while setting up the database built in TrackerDB.getInstance; the
 * delegate's callbacks then run as SQLite creates, upgrades or opens the file. The schema here
 * must agree with LocationBox's annotations, because onValidateSchema compares the real table
 * against it when the database opens.
 */
package com.jalvodex.location.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackerDB_Impl extends TrackerDB {
  // Volatile, so that the unlocked read in locationBoxDao sees a fully built DAO published by
  // another thread.
  private volatile LocationBoxDao _locationBoxDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 7 here must match the version in TrackerDB's @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags mirror the entity. Booleans and bytes are stored as
        // INTEGER and floats and doubles as REAL. Only id may be null, so SQLite assigns it on
        // insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_boxes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `altitude` INTEGER NOT NULL, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `speed` INTEGER NOT NULL, `bearing` REAL NOT NULL, `time` INTEGER NOT NULL, `accuracy` REAL NOT NULL, `satellites` INTEGER NOT NULL, `sendStatus` INTEGER NOT NULL, `gsm_strength` INTEGER NOT NULL, `battery_level` INTEGER NOT NULL, `battery_voltage` INTEGER NOT NULL, `battery_extra_plugged` INTEGER NOT NULL, `location_type` INTEGER NOT NULL, `mock_location` INTEGER NOT NULL, `network_state` INTEGER NOT NULL, `provider` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here is the same string passed to RoomOpenHelper below. The
        // stored and expected hashes are compared when the database opens, so the two must change
        // together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '367ea1e7dabe7be2f164b077cb09746e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs for a destructive migration. The table is dropped first and the registered
        // callbacks are told afterwards, and then Room recreates the tables.
        _db.execSQL("DROP TABLE IF EXISTS `location_boxes`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the callbacks run, so callbacks
        // that query or observe find a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of the table: 18 columns, with id nullable at primary key position 1,
        // every other column NOT NULL and outside the key, and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsLocationBoxes = new HashMap<String, TableInfo.Column>(18);
        _columnsLocationBoxes.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("altitude", new TableInfo.Column("altitude", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("speed", new TableInfo.Column("speed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("bearing", new TableInfo.Column("bearing", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("satellites", new TableInfo.Column("satellites", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("sendStatus", new TableInfo.Column("sendStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("gsm_strength", new TableInfo.Column("gsm_strength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("battery_level", new TableInfo.Column("battery_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("battery_voltage", new TableInfo.Column("battery_voltage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("battery_extra_plugged", new TableInfo.Column("battery_extra_plugged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("location_type", new TableInfo.Column("location_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("mock_location", new TableInfo.Column("mock_location", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("network_state", new TableInfo.Column("network_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationBoxes.put("provider", new TableInfo.Column("provider", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationBoxes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationBoxes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationBoxes = new TableInfo("location_boxes", _columnsLocationBoxes, _foreignKeysLocationBoxes, _indicesLocationBoxes);
        // TableInfo.read builds the same description from the real file, so any difference in a
        // column's name, type, nullability or key position fails the equality check.
        final TableInfo _existingLocationBoxes = TableInfo.read(_db, "location_boxes");
        if (! _infoLocationBoxes.equals(_existingLocationBoxes)) {
          // A failed result makes Room refuse to open the database, with a message that lists the
          // expected and found tables.
          return new RoomOpenHelper.ValidationResult(false, "location_boxes(com.jalvodex.location.data.LocationBox).\n"
                  + " Expected:\n" + _infoLocationBoxes + "\n"
                  + " Found:\n" + _existingLocationBoxes);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "367ea1e7dabe7be2f164b077cb09746e", "d550564b34b919768ae521b89b95b474");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow or view tables. Only location_boxes is watched, so observers are
    // notified only when that table changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "location_boxes");
  }

  @Override
  public void clearAllTables() {
    // This must not run on the main thread, because it deletes, checkpoints and vacuums
    // synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `location_boxes`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally, so they happen even when the delete fails.
      // VACUUM is skipped inside an outer transaction because SQLite cannot vacuum within one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the converter classes its implementation reports that it needs.
    _typeConvertersMap.put(LocationBoxDao.class, LocationBoxDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public LocationBoxDao locationBoxDao() {
    // Double-checked creation: the fast path skips the lock once the DAO exists, and the second
    // null check under the lock stops two threads from building two DAOs.
    if (_locationBoxDao != null) {
      return _locationBoxDao;
    } else {
      synchronized(this) {
        if(_locationBoxDao == null) {
          _locationBoxDao = new LocationBoxDao_Impl(this);
        }
        return _locationBoxDao;
      }
    }
  }
}
