/*
 * Implements TrafficDao over a RoomDatabase. It inserts single traffic rows and empties the table,
 * each inside a transaction. It reads raw rows in an inclusive time window and returns LiveData of
 * per-day totals. The per-day LiveData holds one bound query for its whole life and re-runs it
 * whenever the "traffic" table is invalidated.
 */
package com.jalvodex.message.repository.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalvodex.message.repository.db.entity.Traffic;
import com.jalvodex.message.repository.db.entity.TrafficDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrafficDao_Impl implements TrafficDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Traffic> __insertionAdapterOfTraffic;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TrafficDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTraffic = new EntityInsertionAdapter<Traffic>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint clash makes the insert throw, and insert() then ends the
        // transaction without marking it successful.
        return "INSERT OR ABORT INTO `traffic` (`id`,`time`,`bytesTransmitted`,`bytesReceived`,`network`,`operator`,`url`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Traffic value) {
        // The nullable id is bound as SQL NULL. time and the two byte counts are primitives and
        // are bound directly.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getTime());
        stmt.bindLong(3, value.getBytesTransmitted());
        stmt.bindLong(4, value.getBytesReceived());
        __bindString(stmt, 5, value.getNetwork());
        __bindString(stmt, 6, value.getOperator());
        __bindString(stmt, 7, value.getUrl());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM traffic";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private static void __bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final Traffic traffic) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTraffic.insert(traffic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // The delete runs in a transaction. The statement goes back to the shared statement in
    // finally, after endTransaction, even on failure.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Traffic> getTrafficList(final long from, final long to) {
    // BETWEEN includes both ends: from=1000, to=2000 returns rows at 1000 and at 2000. With from
    // greater than to the list is empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM traffic WHERE time BETWEEN ? AND ? ORDER BY time", 2);
    _statement.bindLong(1, from);
    _statement.bindLong(2, to);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfBytesTransmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesTransmitted");
      final int _cursorIndexOfBytesReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesReceived");
      final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final List<Traffic> _result = new ArrayList<Traffic>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Only id and the three strings are null-checked. time and the byte counts are read as
        // longs directly.
        _result.add(new Traffic(
            _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId),
            _cursor.getLong(_cursorIndexOfTime),
            _cursor.getLong(_cursorIndexOfBytesTransmitted),
            _cursor.getLong(_cursorIndexOfBytesReceived),
            _cursor.isNull(_cursorIndexOfNetwork) ? null : _cursor.getString(_cursorIndexOfNetwork),
            _cursor.isNull(_cursorIndexOfOperator) ? null : _cursor.getString(_cursorIndexOfOperator),
            _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<TrafficDay>> getTrafficDayList(final long from, final long to) {
    // time is in milliseconds, and time / 1000 gives seconds for 'unixepoch', so rows are grouped
    // by local calendar date. The per-day sum is integer-divided: 1500 sent plus 900 received is
    // 2400 bytes, giving 2 KB.
    final String _sql = "SELECT MIN(time) AS time, SUM(bytesTransmitted + bytesReceived) / 1000 AS totalKB FROM traffic"
        + " WHERE time BETWEEN ? AND ? GROUP BY date(time / 1000, 'unixepoch', 'localtime') ORDER BY time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, from);
    _statement.bindLong(2, to);
    // from and to stay bound for the life of this LiveData. Each write to "traffic" re-runs call()
    // with the same window.
    return __db.getInvalidationTracker().createLiveData(new String[]{"traffic"}, false, new Callable<List<TrafficDay>>() {
      @Override
      public List<TrafficDay> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<TrafficDay> _result = new ArrayList<TrafficDay>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TrafficDay _item = new TrafficDay();
            // Columns are read by position, 0 for time and 1 for totalKB, matching the SELECT
            // order. Reordering the SELECT breaks this mapping.
            _item.setTime(_cursor.getLong(0));
            _item.setTotalKB(_cursor.getLong(1));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is finalized, since call() reuses it
        // on every re-run.
        _statement.release();
      }
    });
  }
}
