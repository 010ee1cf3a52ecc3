/*
 * Maps LocationBox objects to and from rows of the location_boxes table through a RoomDatabase,
 * implementing each LocationBoxDao operation. Writes go through Room helpers that are built once
 * in the constructor and reused on every call: an insertion adapter, an update adapter and two
 * shared delete statements. Reads build a query per call and turn each cursor row into a
 * LocationBox by looking up its eighteen columns by name. Every write runs inside its own begin,
 * mark-successful and end transaction block, so a failing statement leaves the table unchanged.
 * The same eighteen-column order is repeated in the insert, the update and the four readers, so a
 * column added to the entity must be added in each of them.
 */
package com.jalvodex.location.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance is bound to the one RoomDatabase passed to its constructor. Apart from its
 * reusable statements, it keeps no row data between calls.
 */
public final class LocationBoxDao_Impl implements LocationBoxDao {
  /**
   * Database whose transactions and statements every DAO method uses; all four helpers below are
   * created against it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one entity with INSERT OR REPLACE; the helper compiles its statement when first used
   * and reuses it on later calls.
   */
  private final EntityInsertionAdapter<LocationBox> __insertionAdapterOfLocationBox;

  /**
   * Writes one entity with UPDATE OR ABORT keyed on its id and reports how many rows changed.
   */
  private final EntityDeletionOrUpdateAdapter<LocationBox> __updateAdapterOfLocationBox;

  /**
   * Shared delete-by-id statement; it is acquired and released around each call, so a bound id
   * does not carry over to the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocationBoxById;

  /**
   * Parameterless statement that empties the table, reused across calls like the one above.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearLocationBoxTable;

  /**
   * Only builds the helpers; no SQL runs here, and each statement is compiled the first time it is
   * acquired.
   */
  public LocationBoxDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationBox = new EntityInsertionAdapter<LocationBox>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row whose id, or any other unique key, already exists is deleted
        // and replaced by this one instead of raising a constraint error. For ids already stored,
        // insertLocationBox therefore overwrites the row. The 18 placeholders are filled by bind
        // below in this exact column order.
        return "INSERT OR REPLACE INTO `location_boxes` (`id`,`altitude`,`longitude`,`latitude`,`speed`,`bearing`,`time`,`accuracy`,`satellites`,`sendStatus`,`gsm_strength`,`battery_level`,`battery_voltage`,`battery_extra_plugged`,`location_type`,`mock_location`,`network_state`,`provider`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter positions are 1-based and follow the column list above exactly: id is 1,
      // altitude 2 and so on up to provider at 18. Reordering one side without the other writes
      // values into the wrong columns without any error.
      @Override
      public void bind(SupportSQLiteStatement stmt, LocationBox value) {
        // id is a nullable Long; a null id is bound as SQL NULL, and the stored id then depends on
        // the table's id column definition.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Integer-like fields go through bindLong and fractional ones (longitude, latitude,
        // bearing, accuracy) through bindDouble. This matches the getInt or getLong and getDouble
        // or getFloat calls the readers use for the same columns.
        stmt.bindLong(2, value.getAltitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getLatitude());
        stmt.bindLong(5, value.getSpeed());
        stmt.bindDouble(6, value.getBearing());
        stmt.bindLong(7, value.getTime());
        stmt.bindDouble(8, value.getAccuracy());
        stmt.bindLong(9, value.getSatellites());
        stmt.bindLong(10, value.getSendStatus());
        stmt.bindLong(11, value.getGsmStrength());
        stmt.bindLong(12, value.getBatteryLevel());
        stmt.bindLong(13, value.getBatteryVoltage());
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // readers turn any non-zero value back into true.
        final int _tmp = value.isBatteryExtraPlugged() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        stmt.bindLong(15, value.getLocationType());
        // Same encoding for mock_location: a mocked fix is stored as 1 and any other as 0.
        final int _tmp_1 = value.isMockLocation() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        stmt.bindLong(17, value.getNetworkState());
        stmt.bindLong(18, value.getProvider());
      }
    };
    this.__updateAdapterOfLocationBox = new EntityDeletionOrUpdateAdapter<LocationBox>(__db) {
      @Override
      public String createQuery() {
        // Every column, including id itself, is rewritten, and the row is found by the 19th
        // parameter, the entity's own id. OR ABORT makes a constraint conflict undo this statement
        // and throw. updateLocationBox then never marks its transaction successful, so the whole
        // transaction is rolled back.
        return "UPDATE OR ABORT `location_boxes` SET `id` = ?,`altitude` = ?,`longitude` = ?,`latitude` = ?,`speed` = ?,`bearing` = ?,`time` = ?,`accuracy` = ?,`satellites` = ?,`sendStatus` = ?,`gsm_strength` = ?,`battery_level` = ?,`battery_voltage` = ?,`battery_extra_plugged` = ?,`location_type` = ?,`mock_location` = ?,`network_state` = ?,`provider` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationBox value) {
        // Positions 1 to 18 mirror the insert binding exactly, so the SET columns receive the same
        // values an insert of this entity would store.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getAltitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getLatitude());
        stmt.bindLong(5, value.getSpeed());
        stmt.bindDouble(6, value.getBearing());
        stmt.bindLong(7, value.getTime());
        stmt.bindDouble(8, value.getAccuracy());
        stmt.bindLong(9, value.getSatellites());
        stmt.bindLong(10, value.getSendStatus());
        stmt.bindLong(11, value.getGsmStrength());
        stmt.bindLong(12, value.getBatteryLevel());
        stmt.bindLong(13, value.getBatteryVoltage());
        final int _tmp = value.isBatteryExtraPlugged() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        stmt.bindLong(15, value.getLocationType());
        final int _tmp_1 = value.isMockLocation() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        stmt.bindLong(17, value.getNetworkState());
        stmt.bindLong(18, value.getProvider());
        // Position 19 feeds the WHERE clause. With a null id the clause becomes id = NULL, which
        // SQL never treats as true, so no row changes and the update reports 0.
        if (value.getId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getId());
        }
      }
    };
    // The query text never changes, only the bound id does, which is why one shared statement can
    // be reused for every delete.
    this.__preparedStmtOfDeleteLocationBoxById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM location_boxes WHERE id = ?";
        return _query;
      }
    };
    // No WHERE clause: every row is removed, whatever its sendStatus.
    this.__preparedStmtOfClearLocationBoxTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM location_boxes";
        return _query;
      }
    };
  }

  /**
   * Returns nothing, so the caller cannot learn the row id assigned. If the insert throws,
   * endTransaction runs without the success mark and the insert is rolled back.
   */
  @Override
  public void insertLocationBox(final LocationBox locationBox) {
    // Throws if called from inside a Room suspending transaction, where this blocking,
    // thread-bound transaction is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its cached statement, binds this entity, executes the insert and
      // releases the statement before returning.
      __insertionAdapterOfLocationBox.insert(locationBox);
      // Marking success before endTransaction is what commits the change; an exception from the
      // insert skips this line.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed, which is 0 when no row has the entity's id or the id is
   * null.
   */
  @Override
  public int updateLocationBox(final LocationBox locationBox) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the entity, runs the update and returns the affected-row count; starting from
      // 0, one matching row gives a total of 1.
      _total +=__updateAdapterOfLocationBox.handle(locationBox);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows were deleted, so 0 tells the caller that no row had this id.
   */
  @Override
  public int deleteLocationBoxById(final int id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement, or a fresh one if it is already in use; it must be
    // paired with the release in the finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocationBoxById.acquire();
    int _argIndex = 1;
    // The int id is widened to long here, and the binding happens before the transaction opens;
    // only the execution runs inside it.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and also runs when the delete throws, so the shared
      // statement is always returned for the next call.
      __preparedStmtOfDeleteLocationBoxById.release(_stmt);
    }
  }

  /**
   * Deletes every row in one transaction. The count from executeUpdateDelete is discarded, so
   * callers cannot tell whether the table was already empty.
   */
  @Override
  public void clearLocationBoxTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearLocationBoxTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearLocationBoxTable.release(_stmt);
    }
  }

  /**
   * Reads the whole table with no ORDER BY, so the list order is whatever SQLite returns. An empty
   * table gives an empty list, not null.
   */
  @Override
  public List<LocationBox> getLocationBoxes() {
    final String _sql = "SELECT * FROM location_boxes";
    // Room pools query objects; acquire takes one sized for zero arguments, and release in the
    // finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs outside any transaction and with no cancellation signal; false asks Room not to copy
    // the cursor into memory first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name rather than by position, so the column order of SELECT * does
      // not matter. A missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfSatellites = CursorUtil.getColumnIndexOrThrow(_cursor, "satellites");
      final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
      final int _cursorIndexOfGsmStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "gsm_strength");
      final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
      final int _cursorIndexOfBatteryVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_voltage");
      final int _cursorIndexOfBatteryExtraPlugged = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_extra_plugged");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      final int _cursorIndexOfMockLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "mock_location");
      final int _cursorIndexOfNetworkState = CursorUtil.getColumnIndexOrThrow(_cursor, "network_state");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      // Pre-sizing with the row count avoids regrowth; a result of 250 rows gives a list with room
      // for exactly 250.
      final List<LocationBox> _result = new ArrayList<LocationBox>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits each row once and is skipped
      // entirely on an empty result.
      while(_cursor.moveToNext()) {
        final LocationBox _item;
        final Long _tmpId;
        // id is the only field read into an object type, so it is the only column checked with
        // isNull. A NULL id becomes a null Long rather than 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpAltitude;
        _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final int _tmpSpeed;
        _tmpSpeed = _cursor.getInt(_cursorIndexOfSpeed);
        final float _tmpBearing;
        _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final byte _tmpSatellites;
        // satellites is read as a short and narrowed to byte. Stored values from -128 to 127 come
        // back unchanged, while larger ones wrap: for example, 300 becomes 44.
        _tmpSatellites = (byte) (_cursor.getShort(_cursorIndexOfSatellites));
        final int _tmpSendStatus;
        _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
        final int _tmpGsmStrength;
        _tmpGsmStrength = _cursor.getInt(_cursorIndexOfGsmStrength);
        final int _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
        final int _tmpBatteryVoltage;
        _tmpBatteryVoltage = _cursor.getInt(_cursorIndexOfBatteryVoltage);
        final boolean _tmpIsBatteryExtraPlugged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBatteryExtraPlugged);
        // Reverses the write-side encoding: 0 gives false and any other integer, not only 1, gives
        // true.
        _tmpIsBatteryExtraPlugged = _tmp != 0;
        final int _tmpLocationType;
        _tmpLocationType = _cursor.getInt(_cursorIndexOfLocationType);
        final boolean _tmpMockLocation;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMockLocation);
        _tmpMockLocation = _tmp_1 != 0;
        final int _tmpNetworkState;
        _tmpNetworkState = _cursor.getInt(_cursorIndexOfNetworkState);
        final byte _tmpProvider;
        // provider is narrowed to byte in the same way as satellites, so the same -128 to 127
        // range applies.
        _tmpProvider = (byte) (_cursor.getShort(_cursorIndexOfProvider));
        // Arguments follow the same 18-field order as the insert binding; a reordered LocationBox
        // constructor must be matched here and in the other three readers.
        _item = new LocationBox(_tmpId,_tmpAltitude,_tmpLongitude,_tmpLatitude,_tmpSpeed,_tmpBearing,_tmpTime,_tmpAccuracy,_tmpSatellites,_tmpSendStatus,_tmpGsmStrength,_tmpBatteryLevel,_tmpBatteryVoltage,_tmpIsBatteryExtraPlugged,_tmpLocationType,_tmpMockLocation,_tmpNetworkState,_tmpProvider);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query also run when a column lookup throws, so
      // neither is left open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same row mapping as getLocationBoxes, filtered to rows whose sendStatus equals the argument.
   * setLocationBoxesAsSent stores 1 there, so passing 1 selects rows already marked sent.
   */
  @Override
  public List<LocationBox> getLocationBoxesBySendStatus(final int sendStatus) {
    final String _sql = "SELECT * FROM location_boxes where sendStatus = ?";
    // Sized for one argument, which is bound at index 1 just below before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sendStatus);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfSatellites = CursorUtil.getColumnIndexOrThrow(_cursor, "satellites");
      final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
      final int _cursorIndexOfGsmStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "gsm_strength");
      final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
      final int _cursorIndexOfBatteryVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_voltage");
      final int _cursorIndexOfBatteryExtraPlugged = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_extra_plugged");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      final int _cursorIndexOfMockLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "mock_location");
      final int _cursorIndexOfNetworkState = CursorUtil.getColumnIndexOrThrow(_cursor, "network_state");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final List<LocationBox> _result = new ArrayList<LocationBox>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationBox _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpAltitude;
        _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final int _tmpSpeed;
        _tmpSpeed = _cursor.getInt(_cursorIndexOfSpeed);
        final float _tmpBearing;
        _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final byte _tmpSatellites;
        _tmpSatellites = (byte) (_cursor.getShort(_cursorIndexOfSatellites));
        final int _tmpSendStatus;
        _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
        final int _tmpGsmStrength;
        _tmpGsmStrength = _cursor.getInt(_cursorIndexOfGsmStrength);
        final int _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
        final int _tmpBatteryVoltage;
        _tmpBatteryVoltage = _cursor.getInt(_cursorIndexOfBatteryVoltage);
        final boolean _tmpIsBatteryExtraPlugged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBatteryExtraPlugged);
        _tmpIsBatteryExtraPlugged = _tmp != 0;
        final int _tmpLocationType;
        _tmpLocationType = _cursor.getInt(_cursorIndexOfLocationType);
        final boolean _tmpMockLocation;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMockLocation);
        _tmpMockLocation = _tmp_1 != 0;
        final int _tmpNetworkState;
        _tmpNetworkState = _cursor.getInt(_cursorIndexOfNetworkState);
        final byte _tmpProvider;
        _tmpProvider = (byte) (_cursor.getShort(_cursorIndexOfProvider));
        _item = new LocationBox(_tmpId,_tmpAltitude,_tmpLongitude,_tmpLatitude,_tmpSpeed,_tmpBearing,_tmpTime,_tmpAccuracy,_tmpSatellites,_tmpSendStatus,_tmpGsmStrength,_tmpBatteryLevel,_tmpBatteryVoltage,_tmpIsBatteryExtraPlugged,_tmpLocationType,_tmpMockLocation,_tmpNetworkState,_tmpProvider);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with the highest id, or null when the table is empty.
   */
  @Override
  public LocationBox getLastLocationBox() {
    // The query picks the largest id: stored ids 3, 7 and 12 give the row with id 12. This is the
    // last row by id, not necessarily the one with the latest time value.
    final String _sql = "SELECT * FROM location_boxes ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfSatellites = CursorUtil.getColumnIndexOrThrow(_cursor, "satellites");
      final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
      final int _cursorIndexOfGsmStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "gsm_strength");
      final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
      final int _cursorIndexOfBatteryVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_voltage");
      final int _cursorIndexOfBatteryExtraPlugged = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_extra_plugged");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      final int _cursorIndexOfMockLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "mock_location");
      final int _cursorIndexOfNetworkState = CursorUtil.getColumnIndexOrThrow(_cursor, "network_state");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final LocationBox _result;
      // moveToFirst returns false on an empty result, and that leads to the null below instead of
      // an exception.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpAltitude;
        _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final int _tmpSpeed;
        _tmpSpeed = _cursor.getInt(_cursorIndexOfSpeed);
        final float _tmpBearing;
        _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final byte _tmpSatellites;
        _tmpSatellites = (byte) (_cursor.getShort(_cursorIndexOfSatellites));
        final int _tmpSendStatus;
        _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
        final int _tmpGsmStrength;
        _tmpGsmStrength = _cursor.getInt(_cursorIndexOfGsmStrength);
        final int _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
        final int _tmpBatteryVoltage;
        _tmpBatteryVoltage = _cursor.getInt(_cursorIndexOfBatteryVoltage);
        final boolean _tmpIsBatteryExtraPlugged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBatteryExtraPlugged);
        _tmpIsBatteryExtraPlugged = _tmp != 0;
        final int _tmpLocationType;
        _tmpLocationType = _cursor.getInt(_cursorIndexOfLocationType);
        final boolean _tmpMockLocation;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMockLocation);
        _tmpMockLocation = _tmp_1 != 0;
        final int _tmpNetworkState;
        _tmpNetworkState = _cursor.getInt(_cursorIndexOfNetworkState);
        final byte _tmpProvider;
        _tmpProvider = (byte) (_cursor.getShort(_cursorIndexOfProvider));
        _result = new LocationBox(_tmpId,_tmpAltitude,_tmpLongitude,_tmpLatitude,_tmpSpeed,_tmpBearing,_tmpTime,_tmpAccuracy,_tmpSatellites,_tmpSendStatus,_tmpGsmStrength,_tmpBatteryLevel,_tmpBatteryVoltage,_tmpIsBatteryExtraPlugged,_tmpLocationType,_tmpMockLocation,_tmpNetworkState,_tmpProvider);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by id and returns null if none matches; the int argument is widened to long
   * when bound.
   */
  @Override
  public LocationBox getLocationBoxById(final int id) {
    final String _sql = "SELECT * FROM location_boxes WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfSatellites = CursorUtil.getColumnIndexOrThrow(_cursor, "satellites");
      final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
      final int _cursorIndexOfGsmStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "gsm_strength");
      final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
      final int _cursorIndexOfBatteryVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_voltage");
      final int _cursorIndexOfBatteryExtraPlugged = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_extra_plugged");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      final int _cursorIndexOfMockLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "mock_location");
      final int _cursorIndexOfNetworkState = CursorUtil.getColumnIndexOrThrow(_cursor, "network_state");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final LocationBox _result;
      // Only the first row of the result is mapped; the cursor is not advanced further.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpAltitude;
        _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final int _tmpSpeed;
        _tmpSpeed = _cursor.getInt(_cursorIndexOfSpeed);
        final float _tmpBearing;
        _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final byte _tmpSatellites;
        _tmpSatellites = (byte) (_cursor.getShort(_cursorIndexOfSatellites));
        final int _tmpSendStatus;
        _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
        final int _tmpGsmStrength;
        _tmpGsmStrength = _cursor.getInt(_cursorIndexOfGsmStrength);
        final int _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
        final int _tmpBatteryVoltage;
        _tmpBatteryVoltage = _cursor.getInt(_cursorIndexOfBatteryVoltage);
        final boolean _tmpIsBatteryExtraPlugged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBatteryExtraPlugged);
        _tmpIsBatteryExtraPlugged = _tmp != 0;
        final int _tmpLocationType;
        _tmpLocationType = _cursor.getInt(_cursorIndexOfLocationType);
        final boolean _tmpMockLocation;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMockLocation);
        _tmpMockLocation = _tmp_1 != 0;
        final int _tmpNetworkState;
        _tmpNetworkState = _cursor.getInt(_cursorIndexOfNetworkState);
        final byte _tmpProvider;
        _tmpProvider = (byte) (_cursor.getShort(_cursorIndexOfProvider));
        _result = new LocationBox(_tmpId,_tmpAltitude,_tmpLongitude,_tmpLatitude,_tmpSpeed,_tmpBearing,_tmpTime,_tmpAccuracy,_tmpSatellites,_tmpSendStatus,_tmpGsmStrength,_tmpBatteryLevel,_tmpBatteryVoltage,_tmpIsBatteryExtraPlugged,_tmpLocationType,_tmpMockLocation,_tmpNetworkState,_tmpProvider);
      } else {
        // An unknown id yields null, so callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets sendStatus to 1 for every row whose id is in the list, all in one statement. Ids not
   * present in the table are skipped without error.
   */
  @Override
  public void setLocationBoxesAsSent(final List<Long> idList) {
    __db.assertNotSuspendingTransaction();
    // The IN list's length depends on the input, so the SQL text is built on each call instead of
    // being held in a shared statement.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE location_boxes SET sendStatus = 1  WHERE id IN (");
    final int _inputSize = idList.size();
    // Appends one placeholder per element, separated by commas; three ids give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call, because the text differs with the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Arguments are bound in list order starting at 1, one per placeholder. A duplicate id just
    // repeats a value, and the matching row is still updated once.
    for (Long _item : idList) {
      // A null element binds NULL, which no id compares equal to, so it marks nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only the execution is wrapped in the transaction; building the SQL and binding the ids
    // happen before it starts.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because every field is stored through plain bindLong or bindDouble calls
   * and needs no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
