/*
 * Stores and reads rows of the `file` table through Room's SQLite support API. Writes go through
 * three entity adapters (insert-or-replace, delete by id, update by id), which fill their
 * statements with __bindFile or __bindNullable. Other writes use five reusable shared statements
 * that __execute runs and then releases. Reads build a RoomSQLiteQuery, bind its arguments and map
 * the cursor with __readFiles, either once for getFileById or again after each table change
 * through __liveList. One FileStateConverter turns FileState into the stored state text on write
 * and back into FileState on read.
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
import com.jalvodex.message.repository.db.entity.File;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each write runs in a transaction that commits only when setTransactionSuccessful is reached, so
 * an exception during the write leaves the table as it was.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileDao_Impl implements FileDao {
  // Database that owns every adapter and statement below; all transactions and queries run on it.
  private final RoomDatabase __db;

  // Writes a whole row; with INSERT OR REPLACE, a row that clashes on a unique key is deleted and
  // replaced instead of making the insert fail.
  private final EntityInsertionAdapter<File> __insertionAdapterOfFile;

  // Deletes by id alone, so only getId of the passed File is read.
  private final EntityDeletionOrUpdateAdapter<File> __deletionAdapterOfFile;

  // Rewrites all ten columns of the row that has the File's id; OR ABORT makes a constraint
  // violation fail the statement.
  private final EntityDeletionOrUpdateAdapter<File> __updateAdapterOfFile;

  // Each shared statement holds fixed SQL with ? placeholders; a call acquires it, binds it and
  // hands it to __execute, which gives it back.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPointIdAndTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIdAndPathAfterUpload;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileStatePath;

  // Maps FileState to the text of the state column and back; the same instance serves both binds
  // and reads.
  private final FileStateConverter __fileStateConverter = new FileStateConverter();

  // Only the SQL text of each adapter and statement is set up here; values are bound on each call.
  public FileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFile = new EntityInsertionAdapter<File>(__db) {
      @Override
      public String createQuery() {
        // The column order here is the bind order of __bindFile: index 1 is id, 7 is the converted
        // state and 10 is task_id_2.
        return "INSERT OR REPLACE INTO `file` (`id`,`sendId`,`name`,`url`,`size`,`path`,`state`,`pointId`,`vehicleId`,`task_id_2`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, File value) {
        __bindFile(stmt, value);
      }
    };
    this.__deletionAdapterOfFile = new EntityDeletionOrUpdateAdapter<File>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `file` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, File value) {
        // A null id binds NULL, and because `id = NULL` is never true in SQL, nothing is deleted.
        __bindNullable(stmt, 1, value.getId());
      }
    };
    this.__updateAdapterOfFile = new EntityDeletionOrUpdateAdapter<File>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 10 set the columns as in the insert, and the eleventh selects the row;
        // both take getId, so id is rewritten with its own value.
        return "UPDATE OR ABORT `file` SET `id` = ?,`sendId` = ?,`name` = ?,`url` = ?,`size` = ?,`path` = ?,`state` = ?,`pointId` = ?,`vehicleId` = ?,`task_id_2` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, File value) {
        __bindFile(stmt, value);
        __bindNullable(stmt, 11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByPointIdAndTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM File WHERE pointId = ? AND task_id_2 = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM File";
      }
    };
    this.__preparedStmtOfUpdateIdAndPathAfterUpload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first ? is the new id, the second is the new path and the third is the old id that
        // selects the row.
        return "UPDATE File SET id = ?, path = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfUpdateFileState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE File SET state = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfUpdateFileStatePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE File SET state = ?, path = ? WHERE id = ?";
      }
    };
  }

  // The list is empty because no converter has to be supplied from outside; FileStateConverter is
  // created directly in a field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds indexes 1 to 10 in the INSERT column order, and the update adapter reuses it before
  // adding index 11. size and task_id_2 are primitives bound with bindLong, while nullable values
  // go through the helpers, so a File with a null id gets NULL at index 1.
  private void __bindFile(SupportSQLiteStatement stmt, File value) {
    __bindNullable(stmt, 1, value.getId());
    __bindString(stmt, 2, value.getSendId());
    __bindString(stmt, 3, value.getName());
    __bindString(stmt, 4, value.getUrl());
    stmt.bindLong(5, value.getSize());
    __bindString(stmt, 6, value.getPath());
    __bindString(stmt, 7, __fileStateConverter.fromFileState(value.getState()));
    __bindString(stmt, 8, value.getPointId());
    __bindString(stmt, 9, value.getVehicleId());
    stmt.bindLong(10, value.getTask_id_2());
  }

  // A null value binds NULL; otherwise it is unboxed and bound as a long, so 42 becomes
  // bindLong(index, 42L).
  private static void __bindNullable(SupportSQLiteStatement stmt, int index, Integer value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  // Keeps null away from bindString by binding NULL instead.
  private static void __bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertFile(final File file) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFile.insert(file);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list is inserted in one transaction, so if one row throws, setTransactionSuccessful
  // is skipped and none of the rows stay written.
  @Override
  public void insertFileList(final List<File> fileList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFile.insert(fileList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The number of changed rows is discarded, so an id with no matching row changes nothing and
  // raises no error.
  @Override
  public void update(final File file) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFile.handle(file);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final File file) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFile.handle(file);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A null pointId binds NULL and matches no row, because `pointId = NULL` is never true.
  @Override
  public void deleteByPointIdAndTaskId(final String pointId, final int taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPointIdAndTaskId.acquire();
    __bindString(_stmt, 1, pointId);
    _stmt.bindLong(2, taskId);
    __execute(__preparedStmtOfDeleteByPointIdAndTaskId, _stmt);
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    __execute(__preparedStmtOfDeleteAll, __preparedStmtOfDeleteAll.acquire());
  }

  // The parameter order differs from the bind order: newId goes to ?1, newPath to ?2 and oldId to
  // ?3. For example, (5, "/a", 9) turns row 5 into row 9 with path "/a".
  @Override
  public void updateIdAndPathAfterUpload(final int oldId, final String newPath, final int newId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIdAndPathAfterUpload.acquire();
    _stmt.bindLong(1, newId);
    __bindString(_stmt, 2, newPath);
    _stmt.bindLong(3, oldId);
    __execute(__preparedStmtOfUpdateIdAndPathAfterUpload, _stmt);
  }

  // The state passes through the converter before binding; a null id binds NULL, so no row
  // changes.
  @Override
  public void updateFileState(final Integer id, final FileState fileState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileState.acquire();
    __bindString(_stmt, 1, __fileStateConverter.fromFileState(fileState));
    __bindNullable(_stmt, 2, id);
    __execute(__preparedStmtOfUpdateFileState, _stmt);
  }

  // Binds the state at 1, the path at 2 and the id that selects the row at 3.
  @Override
  public void updateFileStatePath(final Integer id, final FileState fileState, final String path) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileStatePath.acquire();
    __bindString(_stmt, 1, __fileStateConverter.fromFileState(fileState));
    __bindString(_stmt, 2, path);
    __bindNullable(_stmt, 3, id);
    __execute(__preparedStmtOfUpdateFileStatePath, _stmt);
  }

  // Runs one shared statement in its own transaction and hands it back to its pool.
  private void __execute(SharedSQLiteStatement shared, SupportSQLiteStatement _stmt) {
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs in finally after endTransaction, so the statement goes back to its pool even when
      // executeUpdateDelete throws.
      shared.release(_stmt);
    }
  }

  // A null id is bound as NULL, so it finds no row and the method returns null.
  @Override
  public File getFileById(final Integer id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM File WHERE id = ?", 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<File> _list = __readFiles(_cursor);
      // Takes the first mapped row, or null when the cursor is empty.
      return _list.isEmpty() ? null : _list.get(0);
    } finally {
      _cursor.close();
      // The statement is released only after the cursor is closed, and it must not be used again
      // after this.
      _statement.release();
    }
  }

  // A null pointId binds NULL, so the observed list stays empty.
  @Override
  public LiveData<List<File>> getFileListByPointId(final String pointId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM File WHERE pointId = ?", 1);
    __bindQueryString(_statement, 1, pointId);
    return __liveList(_statement);
  }

  @Override
  public LiveData<List<File>> getFileListByPointIdAndTaskId2NotEmpty(final String pointId) {
    // `task_id_2 != 0` keeps only rows whose task_id_2 holds a non-zero value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM File WHERE pointId = ? AND task_id_2 != 0", 1);
    __bindQueryString(_statement, 1, pointId);
    return __liveList(_statement);
  }

  // Adds one placeholder per list entry and binds the entries in list order from index 1. For
  // example, ["p1","p2"] gives "IN (?,?)" with p1 at 1 and p2 at 2, and acquire receives the same
  // count so every placeholder has an argument slot.
  @Override
  public LiveData<List<File>> getFileListByPointIdList(final List<String> pointIdList) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM File WHERE pointId IN (");
    final int _inputSize = pointIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND (task_id_2 IS NOT NULL OR task_id_2 != '')");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    for (String _item : pointIdList) {
      __bindQueryString(_statement, _argIndex, _item);
      _argIndex++;
    }
    return __liveList(_statement);
  }

  // Applies the same null-to-NULL rule as __bindString, but for a RoomSQLiteQuery.
  private static void __bindQueryString(RoomSQLiteQuery statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  // The list is queried again whenever the file table changes while it is observed.
  private LiveData<List<File>> __liveList(final RoomSQLiteQuery _statement) {
    // The tracker watches the table named "File", and false means the callable does not run inside
    // a transaction. The statement is released in finalize rather than after each call because
    // every re-query reuses the same bound statement.
    return __db.getInvalidationTracker().createLiveData(new String[]{"File"}, false, new Callable<List<File>>() {
      @Override
      public List<File> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readFiles(_cursor);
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

  // Columns are found by name, so the column order of SELECT * does not matter, and a missing
  // column throws. The File constructor takes its arguments in its own order (id, name, url, size,
  // path, sendId, ...), not the table order, so sendId is passed sixth. size and task_id_2 are
  // read without a null check.
  private List<File> __readFiles(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
    final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
    final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
    final int _cursorIndexOfTaskId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id_2");
    // Sizing the list from getCount avoids regrowth while rows are added.
    final List<File> _result = new ArrayList<File>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // id is a nullable Integer, so a NULL column becomes null rather than 0.
      final Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
      _result.add(new File(_tmpId,
          _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
          _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl),
          _cursor.getLong(_cursorIndexOfSize),
          _cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath),
          _cursor.isNull(_cursorIndexOfSendId) ? null : _cursor.getString(_cursorIndexOfSendId),
          __fileStateConverter.toFileState(_cursor.isNull(_cursorIndexOfState) ? null : _cursor.getString(_cursorIndexOfState)),
          _cursor.isNull(_cursorIndexOfPointId) ? null : _cursor.getString(_cursorIndexOfPointId),
          _cursor.isNull(_cursorIndexOfVehicleId) ? null : _cursor.getString(_cursorIndexOfVehicleId),
          _cursor.getInt(_cursorIndexOfTaskId2)));
    }
    // An empty cursor yields an empty list, not null.
    return _result;
  }
}
