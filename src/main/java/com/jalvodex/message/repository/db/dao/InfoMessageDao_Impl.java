/*
 * Keeps InfoMessage rows, keyed by string ids, through Room's SQLite support API. Writes go
 * through an insert-or-replace adapter and an update adapter, both of which fill columns 1 to 10
 * with __bindInfoMessage. Other writes use three shared statements run by __execute, plus
 * resetIsNew, which compiles its own statement for a set of ids of any size. Reads either run once
 * through __query, which releases the statement afterwards, or feed a LiveData that queries again
 * after each change to the InfoMessage table. Two converters map the state and data columns to and
 * from text, and isNew and inFolder are stored as 1 or 0.
 */
package com.jalvodex.message.repository.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.repository.db.converter.FileStateConverter;
import com.jalvodex.message.repository.db.converter.InfoMessageConverter;
import com.jalvodex.message.repository.db.entity.InfoMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Each write commits only when setTransactionSuccessful is reached, so an exception rolls it back.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InfoMessageDao_Impl implements InfoMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InfoMessage> __insertionAdapterOfInfoMessage;

  private final EntityDeletionOrUpdateAdapter<InfoMessage> __updateAdapterOfInfoMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileStatePath;

  private final FileStateConverter __fileStateConverter = new FileStateConverter();

  // Turns the data object into the text of the data column and back.
  private final InfoMessageConverter __infoMessageConverter = new InfoMessageConverter();

  public InfoMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binding a folder stores its entries as "id,id" and marks each of them inFolder, so the
    // entries of a list must come after their folder to be stored with that mark.
    this.__insertionAdapterOfInfoMessage = new EntityInsertionAdapter<InfoMessage>(__db) {
      @Override
      public String createQuery() {
        // The ten columns are bound in this order by __bindInfoMessage; a row that clashes on a
        // unique key is replaced.
        return "INSERT OR REPLACE INTO `InfoMessage` (`id`,`boardId`,`text`,`url`,`name`,`file_path`,`state`,`isNew`,`data`,`inFolder`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoMessage value) {
        __bindInfoMessage(stmt, value);
      }
    };
    this.__updateAdapterOfInfoMessage = new EntityDeletionOrUpdateAdapter<InfoMessage>(__db) {
      @Override
      public String createQuery() {
        // The eleventh ? holds the id that selects the row to rewrite.
        return "UPDATE OR ABORT `InfoMessage` SET `id` = ?,`boardId` = ?,`text` = ?,`url` = ?,`name` = ?,`file_path` = ?,`state` = ?,`isNew` = ?,`data` = ?,`inFolder` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoMessage value) {
        __bindInfoMessage(stmt, value);
        __bindString(stmt, 11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM InfoMessage";
      }
    };
    this.__preparedStmtOfUpdateFileState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE InfoMessage SET state = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfUpdateFileStatePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE InfoMessage SET state = ?, file_path = ? WHERE id = ?";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Booleans become 1 or 0, so isNew true and inFolder false bind 1 at index 8 and 0 at index 10.
  // Text values that may be null bind NULL through __bindString, and state and data pass through
  // their converters first.
  private void __bindInfoMessage(SupportSQLiteStatement stmt, InfoMessage value) {
    __bindString(stmt, 1, value.getId());
    __bindString(stmt, 2, value.getBoardId());
    __bindString(stmt, 3, value.getText());
    __bindString(stmt, 4, value.getUrl());
    __bindString(stmt, 5, value.getName());
    __bindString(stmt, 6, value.getFilePath());
    __bindString(stmt, 7, __fileStateConverter.fromFileState(value.getState()));
    stmt.bindLong(8, value.isNew() ? 1 : 0);
    __bindString(stmt, 9, __infoMessageConverter.fromInfoMessage(value.getData()));
    stmt.bindLong(10, value.isInFolder() ? 1 : 0);
  }

  private static void __bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // The whole list goes in one transaction, so if a row throws, none of the list stays written.
  @Override
  public void insert(final List<InfoMessage> infoMessage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInfoMessage.insert(infoMessage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final InfoMessage infoMessage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInfoMessage.handle(infoMessage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    __execute(__preparedStmtOfDeleteAll, __preparedStmtOfDeleteAll.acquire());
  }

  // A null id binds NULL and matches no row, so nothing changes.
  @Override
  public void updateFileState(final String id, final FileState fileState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileState.acquire();
    __bindString(_stmt, 1, __fileStateConverter.fromFileState(fileState));
    __bindString(_stmt, 2, id);
    __execute(__preparedStmtOfUpdateFileState, _stmt);
  }

  // Binds the state at 1, the path at 2 and the id that selects the row at 3.
  @Override
  public void updateFileStatePath(final String id, final FileState fileState, final String path) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileStatePath.acquire();
    __bindString(_stmt, 1, __fileStateConverter.fromFileState(fileState));
    __bindString(_stmt, 2, path);
    __bindString(_stmt, 3, id);
    __execute(__preparedStmtOfUpdateFileStatePath, _stmt);
  }

  // Releases the statement in finally after the transaction ends, so it goes back to its pool even
  // when execution throws.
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

  // Compiles a new statement on each call, because the number of placeholders follows the set
  // size. Ids are bound in the set's iteration order, so a set of two ids gives "IN (?,?)" with
  // one id at 1 and the other at 2. Compiling happens before the transaction begins.
  @Override
  public void resetIsNew(final Set<String> unreadInfoMsgId) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE InfoMessage SET isNew = 0 WHERE id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, unreadInfoMsgId.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : unreadInfoMsgId) {
      __bindString(_stmt, _argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A null id binds NULL, so no row matches and null is returned.
  @Override
  public InfoMessage getInfoMessageById(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM InfoMessage WHERE id = ?", 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final List<InfoMessage> _list = __query(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  // Returns only rows with isNew = 1, not the whole table.
  @Override
  public List<InfoMessage> getAll() {
    return __query(RoomSQLiteQuery.acquire("SELECT * FROM InfoMessage WHERE isNew = 1", 0));
  }

  // COUNT without GROUP BY returns exactly one row, so this yields 0 when no message is new; null
  // comes back only if that row is missing or NULL.
  @Override
  public Integer getNewInfoMessageCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM InfoMessage WHERE isNew = 1", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The same count as a LiveData, recomputed after each InfoMessage change. The statement is kept
  // until the callable is finalized because every re-run reuses it.
  @Override
  public LiveData<Integer> getNewInfoMessageCountLiveData() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM InfoMessage WHERE isNew = 1", 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"InfoMessage"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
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
  public LiveData<List<InfoMessage>> getInfoMessageList() {
    // Covers the whole table, sorted by id in descending order, and the list is rebuilt after each
    // InfoMessage change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM InfoMessage ORDER BY id DESC", 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"InfoMessage"}, false, new Callable<List<InfoMessage>>() {
      @Override
      public List<InfoMessage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readInfoMessages(_cursor);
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

  // Runs a one-off query, maps the rows, then closes the cursor and releases the statement, so
  // each caller must pass a freshly acquired statement.
  private List<InfoMessage> __query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readInfoMessages(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // A folder's entries are read back through the converter, one query per entry id.
  private List<InfoMessage> __readInfoMessages(Cursor _cursor) {
    // Columns are found by name, so their order in the result does not matter; a missing column
    // throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "boardId");
    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
    final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
    final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
    final int _cursorIndexOfInFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "inFolder");
    final List<InfoMessage> _result = new ArrayList<InfoMessage>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(new InfoMessage(
          _cursor.getString(_cursorIndexOfId),
          _cursor.isNull(_cursorIndexOfBoardId) ? null : _cursor.getString(_cursorIndexOfBoardId),
          _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
          _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl),
          _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
          _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
          __fileStateConverter.toFileState(_cursor.isNull(_cursorIndexOfState) ? null : _cursor.getString(_cursorIndexOfState)),
          _cursor.getInt(_cursorIndexOfIsNew) != 0,
          __infoMessageConverter.toInfoMessage(_cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData)),
          _cursor.getInt(_cursorIndexOfInFolder) != 0));
    }
    // An empty cursor yields an empty list, not null.
    return _result;
  }
}
