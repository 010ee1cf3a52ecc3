/*
 * Implements ReceiverDao over a RoomDatabase. The constructor builds one insertion adapter and two
 * shared, reusable write statements. Each write runs inside its own transaction. All reads that
 * return Receiver objects go through __readReceivers, which maps cursor rows column by column.
 * userType passes through one UserTypeConverter in both directions. The two LiveData methods
 * register on the "receiver" table, so the invalidation tracker re-runs their query after writes
 * to it.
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

import com.jalvodex.message.repository.db.converter.UserTypeConverter;
import com.jalvodex.message.repository.db.entity.Receiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReceiverDao_Impl implements ReceiverDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Receiver> __insertionAdapterOfReceiver;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsFavorite;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // One converter instance serves both bind() on insert and __readReceivers on read, so userType
  // is stored and read back as the same string form.
  private final UserTypeConverter __userTypeConverter = new UserTypeConverter();

  public ReceiverDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReceiver = new EntityInsertionAdapter<Receiver>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 10 in bind() below; adding a column
        // means changing both together.
        return "INSERT OR REPLACE INTO `receiver` (`id`,`name`,`userType`,`phones`,`showPlanner`,`showMessenger`,`photoId`,`lastMessageSendId`,`isContact`,`isFavorite`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Receiver value) {
        __bindString(stmt, 1, value.getId());
        __bindString(stmt, 2, value.getName());
        // The converter's string result goes through __bindString, so a null from the converter is
        // stored as SQL NULL.
        __bindString(stmt, 3, __userTypeConverter.fromUserType(value.getUserType()));
        __bindString(stmt, 4, value.getPhones());
        // Booleans are stored as 0 or 1; __readReceivers turns any non-zero value back into true.
        stmt.bindLong(5, value.isShowPlanner() ? 1 : 0);
        stmt.bindLong(6, value.isShowMessenger() ? 1 : 0);
        __bindString(stmt, 7, value.getPhotoId());
        __bindString(stmt, 8, value.getLastMessageSendId());
        stmt.bindLong(9, value.isContact() ? 1 : 0);
        stmt.bindLong(10, value.isFavorite() ? 1 : 0);
      }
    };
    this.__preparedStmtOfUpdateIsFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE receiver SET isFavorite = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM receiver";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds SQL NULL for a null value and the string otherwise, so nullable String fields never
  // reach bindString as null.
  private static void __bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertReceiverList(final List<Receiver> receiverList) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction. If any row throws, endTransaction runs without
    // setTransactionSuccessful and no row from the list is kept. An empty list commits with
    // nothing written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfReceiver.insert(receiverList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIsFavorite(final String id, final boolean isFavorite) {
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed from the shared statement and handed back in __execute's finally
    // block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsFavorite.acquire();
    // Index 1 is isFavorite and index 2 is id, in the order of the placeholders in "SET isFavorite
    // = ? WHERE id = ?". An id with no row updates nothing and raises no error.
    _stmt.bindLong(1, isFavorite ? 1 : 0);
    __bindString(_stmt, 2, id);
    __execute(__preparedStmtOfUpdateIsFavorite, _stmt);
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    __execute(__preparedStmtOfDeleteAll, __preparedStmtOfDeleteAll.acquire());
  }

  // Runs an update or delete in a transaction. The statement is released after endTransaction even
  // when the execute throws, so the shared statement can be acquired again.
  private void __execute(SharedSQLiteStatement shared, SupportSQLiteStatement _stmt) {
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      shared.release(_stmt);
    }
  }

  @Override
  public Receiver getReceiverById(final String id) {
    final RoomSQLiteQuery _statement = __byId(id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Receiver> _list = __readReceivers(_cursor);
      // Only the first row is returned, and null when the query finds nothing.
      return _list.isEmpty() ? null : _list.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getFavoriteIdList() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM receiver WHERE isFavorite = 1", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Null ids become null entries in the list instead of being skipped.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Receiver> getReceiverLiveDataById(final String id) {
    // The query is bound once and reused by every re-run of call(). It is released only in
    // finalize, because the LiveData may query again each time the table changes.
    final RoomSQLiteQuery _statement = __byId(id);
    // "receiver" is the table whose writes make the tracker re-run call(). false means the query
    // is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"receiver"}, false, new Callable<Receiver>() {
      @Override
      public Receiver call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Receiver> _list = __readReceivers(_cursor);
          return _list.isEmpty() ? null : _list.get(0);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Receiver>> getMessengerReceiverList() {
    // Same pattern as the by-id LiveData: one bound statement, re-queried on each change to the
    // receiver table, released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM receiver WHERE showMessenger = 1 ORDER BY name", 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"receiver"}, false, new Callable<List<Receiver>>() {
      @Override
      public List<Receiver> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readReceivers(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Builds the by-id query shared by both by-id methods. A null id binds NULL, and "id = NULL"
  // matches no row in SQL, so both callers then get null.
  private static RoomSQLiteQuery __byId(String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM receiver WHERE id = ?", 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return _statement;
  }

  // Looks up each column index by name once, then reads every row. getColumnIndexOrThrow throws if
  // the result lacks one of the ten columns.
  private List<Receiver> __readReceivers(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
    final int _cursorIndexOfPhones = CursorUtil.getColumnIndexOrThrow(_cursor, "phones");
    final int _cursorIndexOfShowPlanner = CursorUtil.getColumnIndexOrThrow(_cursor, "showPlanner");
    final int _cursorIndexOfShowMessenger = CursorUtil.getColumnIndexOrThrow(_cursor, "showMessenger");
    final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
    final int _cursorIndexOfLastMessageSendId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageSendId");
    final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
    final List<Receiver> _result = new ArrayList<Receiver>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(new Receiver(
          _cursor.getString(_cursorIndexOfId),
          _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
          __userTypeConverter.toUserType(_cursor.isNull(_cursorIndexOfUserType) ? null : _cursor.getString(_cursorIndexOfUserType)),
          _cursor.isNull(_cursorIndexOfPhones) ? null : _cursor.getString(_cursorIndexOfPhones),
          _cursor.getInt(_cursorIndexOfShowPlanner) != 0,
          _cursor.getInt(_cursorIndexOfShowMessenger) != 0,
          _cursor.isNull(_cursorIndexOfPhotoId) ? null : _cursor.getString(_cursorIndexOfPhotoId),
          _cursor.isNull(_cursorIndexOfLastMessageSendId) ? null : _cursor.getString(_cursorIndexOfLastMessageSendId),
          _cursor.getInt(_cursorIndexOfIsContact) != 0,
          _cursor.getInt(_cursorIndexOfIsFavorite) != 0));
    }
    return _result;
  }
}
