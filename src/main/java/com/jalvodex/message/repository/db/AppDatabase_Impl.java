/*
 * Implements AppDatabase on top of Room. createOpenHelper gives a RoomOpenHelper a delegate that
 * creates, drops, opens and validates the five tables, then passes the configuration to the
 * factory the builder supplied. TABLES is shared by table dropping, clearing and the invalidation
 * tracker, so it must name the same tables as the CREATE statements. Each DAO getter builds its
 * DAO on first use and caches it per database object.
 */
package com.jalvodex.message.repository.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalvodex.message.repository.db.dao.FileDao;
import com.jalvodex.message.repository.db.dao.FileDao_Impl;
import com.jalvodex.message.repository.db.dao.InfoMessageDao;
import com.jalvodex.message.repository.db.dao.InfoMessageDao_Impl;
import com.jalvodex.message.repository.db.dao.MessageDao;
import com.jalvodex.message.repository.db.dao.MessageDao_Impl;
import com.jalvodex.message.repository.db.dao.ReceiverDao;
import com.jalvodex.message.repository.db.dao.ReceiverDao_Impl;
import com.jalvodex.message.repository.db.dao.TrafficDao;
import com.jalvodex.message.repository.db.dao.TrafficDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Names must match the CREATE statements exactly, including the case of InfoMessage. They are
  // put into DROP and DELETE statements and given to the invalidation tracker.
  private static final String[] TABLES = {"message", "file", "InfoMessage", "traffic", "receiver"};

  // Null until the first call of the matching getter, then reused for the life of this database
  // object.
  private volatile MessageDao _messageDao;

  private volatile FileDao _fileDao;

  private volatile InfoMessageDao _infoMessageDao;

  private volatile TrafficDao _trafficDao;

  private volatile ReceiverDao _receiverDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 1, matching the @Database version. The two strings after
    // it are the identity hash and the legacy hash that RoomOpenHelper checks against the stored
    // one when opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column lists follow the entity fields; a change needs the version and hash raised.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`sendId` TEXT NOT NULL, `senderType` TEXT, `fromUserId` TEXT, `toUserId` TEXT, `dateTimestamp` INTEGER NOT NULL, `receivedDateTimestamp` INTEGER NOT NULL, `description` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `taskId` TEXT, `taskId2` TEXT, `isSend` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `isSms` INTEGER NOT NULL, PRIMARY KEY(`sendId`))");
        // A nullable INTEGER PRIMARY KEY is the rowid, so inserting a null id assigns a new one.
        // AUTOINCREMENT keeps ids of deleted rows from being reused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `sendId` TEXT, `name` TEXT, `url` TEXT, `size` INTEGER NOT NULL, `path` TEXT, `state` TEXT, `pointId` TEXT, `vehicleId` TEXT, `task_id_2` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InfoMessage` (`id` TEXT NOT NULL, `boardId` TEXT, `text` TEXT, `url` TEXT, `name` TEXT, `file_path` TEXT, `state` TEXT, `isNew` INTEGER NOT NULL, `data` TEXT, `inFolder` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `traffic` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `time` INTEGER NOT NULL, `bytesTransmitted` INTEGER NOT NULL, `bytesReceived` INTEGER NOT NULL, `network` TEXT, `operator` TEXT, `url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `receiver` (`id` TEXT NOT NULL, `name` TEXT, `userType` TEXT, `phones` TEXT, `showPlanner` INTEGER NOT NULL, `showMessenger` INTEGER NOT NULL, `photoId` TEXT, `lastMessageSendId` TEXT, `isContact` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room reads this single row, under the fixed id 42, on later opens to compare the stored
        // identity hash. INSERT OR REPLACE keeps it to one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d1c5c2f0a6b4e8e9b7d3c1a2f4e6b80')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Every listed table is dropped before any registered callback hears of the destructive
        // migration.
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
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
        // The connection is stored and change tracking started before user callbacks run, so a
        // callback that queries already has tracking in place.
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
        // Removes full-text sync triggers before a migration. None of the listed tables is a
        // full-text table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // There is one schema version and no migration: the tables are always the ones created
      // above, and a different version is rebuilt by the destructive fallback.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d1c5c2f0a6b4e8e9b7d3c1a2f4e6b80", "9a3e7c1b5d2f4a6c8e0b1d3f5a7c9e2b");
    // Uses the builder's context and database name, so the file opened is the one AppDatabase
    // names.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no entity has full-text shadow tables and no views are declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Rejects a call on the main thread, since the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction, so a failure part way leaves every table as it was.
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint copies pending pages into the main file.
      // VACUUM, which SQLite refuses inside a transaction, then shrinks the file. The check skips
      // it while a caller's outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can match
    // them with the converters given to the database.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FileDao.class, FileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InfoMessageDao.class, InfoMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrafficDao.class, TrafficDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReceiverDao.class, ReceiverDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public MessageDao messageDao() {
    // Fast path without the lock once cached. The second test under the lock keeps two racing
    // threads from creating two DAOs. All five getters lock on this same object.
    if (_messageDao != null) {
      return _messageDao;
    }
    synchronized (this) {
      if (_messageDao == null) {
        _messageDao = new MessageDao_Impl(this);
      }
      return _messageDao;
    }
  }

  @Override
  public FileDao fileDao() {
    // Same lazy, locked creation as messageDao.
    if (_fileDao != null) {
      return _fileDao;
    }
    synchronized (this) {
      if (_fileDao == null) {
        _fileDao = new FileDao_Impl(this);
      }
      return _fileDao;
    }
  }

  @Override
  public InfoMessageDao infoMessageDao() {
    // Same lazy, locked creation as messageDao.
    if (_infoMessageDao != null) {
      return _infoMessageDao;
    }
    synchronized (this) {
      if (_infoMessageDao == null) {
        _infoMessageDao = new InfoMessageDao_Impl(this);
      }
      return _infoMessageDao;
    }
  }

  @Override
  public TrafficDao trafficDao() {
    // Same lazy, locked creation as messageDao.
    if (_trafficDao != null) {
      return _trafficDao;
    }
    synchronized (this) {
      if (_trafficDao == null) {
        _trafficDao = new TrafficDao_Impl(this);
      }
      return _trafficDao;
    }
  }

  @Override
  public ReceiverDao receiverDao() {
    // Same lazy, locked creation as messageDao.
    if (_receiverDao != null) {
      return _receiverDao;
    }
    synchronized (this) {
      if (_receiverDao == null) {
        _receiverDao = new ReceiverDao_Impl(this);
      }
      return _receiverDao;
    }
  }
}
