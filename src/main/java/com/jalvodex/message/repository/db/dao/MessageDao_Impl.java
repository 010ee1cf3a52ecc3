/*
 * Stores messages in an SQLite "message" table through Room and reads them back, either as plain
 * Message objects or as MessageWithFiles objects that carry their rows from the "file" table.
 * Writes go through prebuilt insertion and update adapters or reusable shared statements, each
 * wrapped in a transaction on the one RoomDatabase held by the instance. Paged reads return
 * DataSource factories whose data sources re-run a bound query one page at a time. Each page, and
 * getNotSendMessageList, is converted in two passes over the cursor: the first collects sendIds,
 * then one batched IN query loads every matching file before the result list is built. Every
 * one-shot query closes its cursor and releases its query in a finally block.
 */
package com.jalvodex.message.repository.db.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.repository.db.converter.FileStateConverter;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.repository.db.entity.Message;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  // The database that every statement, query and transaction in this class runs against. The
  // adapters and shared statements are bound to it in the constructor, so one instance serves
  // exactly one database.
  private final RoomDatabase __db;

  // Insert adapter shared by insertMessage and insertMessageList. It binds all fourteen message
  // columns in the order its SQL lists them.
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  // Update adapter used by update(). It rewrites every column of the row matched by sendId.
  private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

  // Reusable compiled statement for deleteAll. acquire hands out the cached statement and release
  // gives it back, so every acquire needs a matching release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared statement for updateMessageDescription, with two placeholders: description first, then
  // sendId.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageDescription;

  // Shared statement for setMessageAsSend. The value 1 is fixed in its SQL, so only sendId is
  // bound.
  private final SharedSQLiteStatement __preparedStmtOfSetMessageAsSend;

  // Turns the text stored in file.state into a FileState while file rows are attached to messages.
  // It is created here rather than supplied by the database.
  private final FileStateConverter __fileStateConverter = new FileStateConverter();

  // Builds every adapter and shared statement up front. Their SQL is only requested through
  // createQuery when a statement is actually compiled, so constructing the DAO runs no SQL.
  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that a new row conflicting with an existing one on a unique key
    // deletes the old row and takes its place instead of failing. Storing the same message twice
    // therefore overwrites the earlier copy.
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `message` (`sendId`,`senderType`,`fromUserId`,`toUserId`,`dateTimestamp`,`receivedDateTimestamp`,`description`,`latitude`,`longitude`,`taskId`,`taskId2`,`isSend`,`isNew`,`isSms`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Each nullable text field is bound as SQL NULL when absent, because bindString needs a
        // non-null value. The numbers are 1-based positions that match the column list in
        // createQuery, so adding a column means shifting every later index.
        if (value.getSendId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSendId());
        }
        if (value.getSenderType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderType());
        }
        if (value.getFromUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFromUserId());
        }
        if (value.getToUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getToUserId());
        }
        // Timestamps, latitude and longitude are primitives, so they are always bound and can
        // never be stored as NULL through this adapter.
        stmt.bindLong(5, value.getDateTimestamp());
        stmt.bindLong(6, value.getReceivedDateTimestamp());
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        stmt.bindDouble(8, value.getLatitude());
        stmt.bindDouble(9, value.getLongitude());
        if (value.getTaskId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTaskId());
        }
        if (value.getTaskId2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTaskId2());
        }
        // SQLite has no boolean type, so isSend, isNew and isSms are stored as 1 or 0. The readers
        // below treat any non-zero value as true.
        final int _tmp;
        _tmp = value.isSend() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isNew() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSms() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
      }
    };
    // UPDATE OR ABORT makes a constraint violation stop the statement and throw. That skips
    // setTransactionSuccessful in update(), so the change is rolled back.
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `message` SET `sendId` = ?,`senderType` = ?,`fromUserId` = ?,`toUserId` = ?,`dateTimestamp` = ?,`receivedDateTimestamp` = ?,`description` = ?,`latitude` = ?,`longitude` = ?,`taskId` = ?,`taskId2` = ?,`isSend` = ?,`isNew` = ?,`isSms` = ? WHERE `sendId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Positions 1 to 14 mirror the insert adapter exactly. Position 15, bound at the end, is
        // the WHERE key.
        if (value.getSendId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSendId());
        }
        if (value.getSenderType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderType());
        }
        if (value.getFromUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFromUserId());
        }
        if (value.getToUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getToUserId());
        }
        stmt.bindLong(5, value.getDateTimestamp());
        stmt.bindLong(6, value.getReceivedDateTimestamp());
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        stmt.bindDouble(8, value.getLatitude());
        stmt.bindDouble(9, value.getLongitude());
        if (value.getTaskId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTaskId());
        }
        if (value.getTaskId2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTaskId2());
        }
        final int _tmp;
        _tmp = value.isSend() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isNew() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSms() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        // The same sendId fills the WHERE clause, so the row is found by the message's own sendId
        // and its sendId column is set to that same value. This adapter therefore cannot change a
        // message's key. If no row has that sendId, nothing is written and no error is raised.
        if (value.getSendId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSendId());
        }
      }
    };
    // Removes every message row in one statement, with no filter bound.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message";
        return _query;
      }
    };
    // The placeholder order here (description, then sendId) is the reverse of the
    // updateMessageDescription parameter order, and the binding code below follows the SQL.
    this.__preparedStmtOfUpdateMessageDescription = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update message set description = ? where sendId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetMessageAsSend = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only isSend is touched. Every other column of the matched row keeps its value.
        final String _query = "update message set isSend = 1 where sendId = ?";
        return _query;
      }
    };
  }

  // Reports no converter classes that must be supplied to the database from outside. The
  // file-state converter this class needs is built in its own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertMessageList(final List<Message> messageList) {
    // Rejects use from a thread that is inside a suspending transaction. This check runs before
    // any transaction is opened here.
    __db.assertNotSuspendingTransaction();
    // All messages are written inside one transaction. Either every row of the list lands, or, if
    // any insert throws, none does. An empty list inserts nothing and commits an empty
    // transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(messageList);
      // Success is marked only after the insert returns. If the insert throws, endTransaction in
      // the finally block runs without this flag and rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMessage(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() updates the row whose key equals message's sendId. Other fields are overwritten
      // with the values message carries.
      __updateAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block
    // after it ends. It goes back to the shared slot whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateMessageDescription(final String sendId, final String description) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageDescription.acquire();
    // Binding happens on the acquired statement before the transaction begins: index 1 is
    // description and index 2 is sendId, as in the SQL. A null description clears the column. A
    // null sendId matches no row, because sendId = NULL is never true in SQL.
    int _argIndex = 1;
    if (description == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, description);
    }
    _argIndex = 2;
    if (sendId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sendId);
    }
    __db.beginTransaction();
    try {
      // Changing zero rows is not an error, so an unknown sendId leaves the table as it was and
      // the method returns normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, on both the success and the failure path, so the next
      // caller can reuse the compiled statement.
      __preparedStmtOfUpdateMessageDescription.release(_stmt);
    }
  }

  @Override
  public void setMessageAsSend(final String sendId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMessageAsSend.acquire();
    int _argIndex = 1;
    // A null sendId binds NULL and, since sendId = NULL is never true, updates no row. Marking a
    // message that already has isSend = 1 leaves the row as it was.
    if (sendId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sendId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMessageAsSend.release(_stmt);
    }
  }

  @Override
  public int isMessagePresent(final String sendId) {
    final String _sql = "select count(*) from message where sendId = ?";
    // acquire takes the SQL and the number of bind slots, here 1. The matching release in the
    // finally block returns the query object for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sendId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sendId);
    }
    // No transaction is opened for this single-statement read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY yields exactly one row, so moveToFirst succeeds. The 0
      // branch only covers an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, MessageWithFiles> getMessageFileListByReceiverId(final String receiverId) {
    // The same receiverId is bound to both placeholders, so a message matches when that user is
    // either its sender or its recipient. LIKE uses pattern rules: '%' and '_' inside receiverId
    // act as wildcards, and ASCII letters match regardless of case. Rows come back ordered from
    // the highest receivedDateTimestamp down.
    final String _sql = "select * from message where fromUserId  like ? or toUserId like ? order by receivedDateTimestamp desc";
    // Two bind slots, one per placeholder, even though both receive the same value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null receiverId binds NULL to both placeholders. Since x LIKE NULL is never true, the data
    // source then yields no rows.
    if (receiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiverId);
    }
    _argIndex = 2;
    if (receiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiverId);
    }
    // The factory captures one bound query and hands it to each data source it creates. Each data
    // source loads its pages from that query with its own limit and offset.
    return new DataSource.Factory<Integer, MessageWithFiles>() {
      @Override
      public LimitOffsetDataSource<MessageWithFiles> create() {
        // The first true runs each page load inside a transaction, so a page of messages and the
        // file rows fetched for it come from the same database state. "file" and "message" are the
        // watched tables, so a write to either invalidates the data source and the list reloads.
        return new LimitOffsetDataSource<MessageWithFiles>(__db, _statement, true, true, "file","message") {
          @Override
          protected List<MessageWithFiles> convertRows(Cursor cursor) {
            final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(cursor, "sendId");
            final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(cursor, "senderType");
            final int _cursorIndexOfFromUserId = CursorUtil.getColumnIndexOrThrow(cursor, "fromUserId");
            final int _cursorIndexOfToUserId = CursorUtil.getColumnIndexOrThrow(cursor, "toUserId");
            final int _cursorIndexOfDateTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "dateTimestamp");
            final int _cursorIndexOfReceivedDateTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "receivedDateTimestamp");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
            final int _cursorIndexOfTaskId2 = CursorUtil.getColumnIndexOrThrow(cursor, "taskId2");
            final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(cursor, "isSend");
            final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(cursor, "isNew");
            final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(cursor, "isSms");
            // Keyed by sendId, this map gathers each distinct message key of the page with an
            // empty list for the relation fetch to fill. Rows that share a sendId also share one
            // list.
            final ArrayMap<String, ArrayList<File>> _collectionFiles = new ArrayMap<String, ArrayList<File>>();
            while (cursor.moveToNext()) {
              // A NULL sendId gives a null key, which ArrayMap accepts, so such a message still
              // gets an entry, and its list stays empty.
              final String _tmpKey = cursor.getString(_cursorIndexOfSendId);
              ArrayList<File> _tmpFilesCollection = _collectionFiles.get(_tmpKey);
              if (_tmpFilesCollection == null) {
                _tmpFilesCollection = new ArrayList<File>();
                _collectionFiles.put(_tmpKey, _tmpFilesCollection);
              }
            }
            // Rewinds to before the first row so the second loop's moveToNext starts at row 0
            // again. Without it, the second pass would see no rows and the page would come back
            // empty.
            cursor.moveToPosition(-1);
            // Loads every file of the page's messages with one batched query and appends each file
            // to its message's list in the map. This happens before any MessageWithFiles is built.
            __fetchRelationshipfileAscomBtsMessageRepositoryDbEntityFile(_collectionFiles);
            // Capacity is the page's row count, since each row becomes exactly one item.
            final List<MessageWithFiles> _result = new ArrayList<MessageWithFiles>(cursor.getCount());
            while(cursor.moveToNext()) {
              // Every key was put into the map in the first pass, so this lookup normally finds a
              // list, possibly empty. The fallback keeps files non-null either way.
              final ArrayList<File> _tmpFilesCollection_1 = _collectionFiles.get(cursor.getString(_cursorIndexOfSendId));
              final ArrayList<File> _tmpFiles;
              if (_tmpFilesCollection_1 == null) {
                _tmpFiles = new ArrayList<File>();
              } else {
                _tmpFiles = _tmpFilesCollection_1;
              }
              final MessageWithFiles _item;
              _item = new MessageWithFiles();
              final String _tmpSendId;
              if (cursor.isNull(_cursorIndexOfSendId)) {
                _tmpSendId = null;
              } else {
                _tmpSendId = cursor.getString(_cursorIndexOfSendId);
              }
              _item.setSendId(_tmpSendId);
              final String _tmpSenderType;
              if (cursor.isNull(_cursorIndexOfSenderType)) {
                _tmpSenderType = null;
              } else {
                _tmpSenderType = cursor.getString(_cursorIndexOfSenderType);
              }
              _item.setSenderType(_tmpSenderType);
              final String _tmpFromUserId;
              if (cursor.isNull(_cursorIndexOfFromUserId)) {
                _tmpFromUserId = null;
              } else {
                _tmpFromUserId = cursor.getString(_cursorIndexOfFromUserId);
              }
              _item.setFromUserId(_tmpFromUserId);
              final String _tmpToUserId;
              if (cursor.isNull(_cursorIndexOfToUserId)) {
                _tmpToUserId = null;
              } else {
                _tmpToUserId = cursor.getString(_cursorIndexOfToUserId);
              }
              _item.setToUserId(_tmpToUserId);
              final long _tmpDateTimestamp;
              _tmpDateTimestamp = cursor.getLong(_cursorIndexOfDateTimestamp);
              _item.setDateTimestamp(_tmpDateTimestamp);
              final long _tmpReceivedDateTimestamp;
              _tmpReceivedDateTimestamp = cursor.getLong(_cursorIndexOfReceivedDateTimestamp);
              _item.setReceivedDateTimestamp(_tmpReceivedDateTimestamp);
              final String _tmpDescription;
              if (cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              }
              _item.setDescription(_tmpDescription);
              final double _tmpLatitude;
              _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
              _item.setLatitude(_tmpLatitude);
              final double _tmpLongitude;
              _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
              _item.setLongitude(_tmpLongitude);
              final String _tmpTaskId;
              if (cursor.isNull(_cursorIndexOfTaskId)) {
                _tmpTaskId = null;
              } else {
                _tmpTaskId = cursor.getString(_cursorIndexOfTaskId);
              }
              _item.setTaskId(_tmpTaskId);
              final String _tmpTaskId2;
              if (cursor.isNull(_cursorIndexOfTaskId2)) {
                _tmpTaskId2 = null;
              } else {
                _tmpTaskId2 = cursor.getString(_cursorIndexOfTaskId2);
              }
              _item.setTaskId2(_tmpTaskId2);
              final boolean _tmpIsSend;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsSend);
              // Flags are read back as true for any non-zero integer, which mirrors the 1 or 0 the
              // adapters store.
              _tmpIsSend = _tmp != 0;
              _item.setSend(_tmpIsSend);
              final boolean _tmpIsNew;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsNew);
              _tmpIsNew = _tmp_1 != 0;
              _item.setNew(_tmpIsNew);
              final boolean _tmpIsSms;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsSms);
              _tmpIsSms = _tmp_2 != 0;
              _item.setSms(_tmpIsSms);
              // The list handed over is the same object held in the map, not a copy.
              _item.setFiles(_tmpFiles);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, MessageWithFiles> getMessageFileListByReceiverIdAndTaskId(
      final String receiverId, final String taskId) {
    // The parentheses around the user test make taskId a filter on both sender and recipient
    // matches. For example, with receiverId 'u1' and taskId 't9', a row from u1 whose taskId is
    // 't3' is excluded. taskId is matched with LIKE, so a '%' in it widens the match.
    final String _sql = "select * from message where (fromUserId  like ? or toUserId like ?) and taskId like ? order by receivedDateTimestamp desc";
    // Three bind slots: receiverId twice, then taskId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (receiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiverId);
    }
    _argIndex = 2;
    if (receiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiverId);
    }
    _argIndex = 3;
    // A null taskId binds NULL, and taskId LIKE NULL is never true, so no rows come back whatever
    // receiverId is.
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    return new DataSource.Factory<Integer, MessageWithFiles>() {
      @Override
      public LimitOffsetDataSource<MessageWithFiles> create() {
        // Same page conversion as getMessageFileListByReceiverId, with only the filter different.
        // Because "file" is watched, a newly attached file refreshes the page too.
        return new LimitOffsetDataSource<MessageWithFiles>(__db, _statement, true, true, "file","message") {
          @Override
          protected List<MessageWithFiles> convertRows(Cursor cursor) {
            final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(cursor, "sendId");
            final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(cursor, "senderType");
            final int _cursorIndexOfFromUserId = CursorUtil.getColumnIndexOrThrow(cursor, "fromUserId");
            final int _cursorIndexOfToUserId = CursorUtil.getColumnIndexOrThrow(cursor, "toUserId");
            final int _cursorIndexOfDateTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "dateTimestamp");
            final int _cursorIndexOfReceivedDateTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "receivedDateTimestamp");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
            final int _cursorIndexOfTaskId2 = CursorUtil.getColumnIndexOrThrow(cursor, "taskId2");
            final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(cursor, "isSend");
            final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(cursor, "isNew");
            final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(cursor, "isSms");
            final ArrayMap<String, ArrayList<File>> _collectionFiles = new ArrayMap<String, ArrayList<File>>();
            while (cursor.moveToNext()) {
              final String _tmpKey = cursor.getString(_cursorIndexOfSendId);
              ArrayList<File> _tmpFilesCollection = _collectionFiles.get(_tmpKey);
              if (_tmpFilesCollection == null) {
                _tmpFilesCollection = new ArrayList<File>();
                _collectionFiles.put(_tmpKey, _tmpFilesCollection);
              }
            }
            // Same rewind as in the other pages: the second pass must start again from row 0.
            cursor.moveToPosition(-1);
            // Fills each key's list with its files before the items are assembled below.
            __fetchRelationshipfileAscomBtsMessageRepositoryDbEntityFile(_collectionFiles);
            final List<MessageWithFiles> _result = new ArrayList<MessageWithFiles>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ArrayList<File> _tmpFilesCollection_1 = _collectionFiles.get(cursor.getString(_cursorIndexOfSendId));
              final ArrayList<File> _tmpFiles;
              if (_tmpFilesCollection_1 == null) {
                _tmpFiles = new ArrayList<File>();
              } else {
                _tmpFiles = _tmpFilesCollection_1;
              }
              final MessageWithFiles _item;
              _item = new MessageWithFiles();
              final String _tmpSendId;
              if (cursor.isNull(_cursorIndexOfSendId)) {
                _tmpSendId = null;
              } else {
                _tmpSendId = cursor.getString(_cursorIndexOfSendId);
              }
              _item.setSendId(_tmpSendId);
              final String _tmpSenderType;
              if (cursor.isNull(_cursorIndexOfSenderType)) {
                _tmpSenderType = null;
              } else {
                _tmpSenderType = cursor.getString(_cursorIndexOfSenderType);
              }
              _item.setSenderType(_tmpSenderType);
              final String _tmpFromUserId;
              if (cursor.isNull(_cursorIndexOfFromUserId)) {
                _tmpFromUserId = null;
              } else {
                _tmpFromUserId = cursor.getString(_cursorIndexOfFromUserId);
              }
              _item.setFromUserId(_tmpFromUserId);
              final String _tmpToUserId;
              if (cursor.isNull(_cursorIndexOfToUserId)) {
                _tmpToUserId = null;
              } else {
                _tmpToUserId = cursor.getString(_cursorIndexOfToUserId);
              }
              _item.setToUserId(_tmpToUserId);
              final long _tmpDateTimestamp;
              _tmpDateTimestamp = cursor.getLong(_cursorIndexOfDateTimestamp);
              _item.setDateTimestamp(_tmpDateTimestamp);
              final long _tmpReceivedDateTimestamp;
              _tmpReceivedDateTimestamp = cursor.getLong(_cursorIndexOfReceivedDateTimestamp);
              _item.setReceivedDateTimestamp(_tmpReceivedDateTimestamp);
              final String _tmpDescription;
              if (cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              }
              _item.setDescription(_tmpDescription);
              final double _tmpLatitude;
              _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
              _item.setLatitude(_tmpLatitude);
              final double _tmpLongitude;
              _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
              _item.setLongitude(_tmpLongitude);
              final String _tmpTaskId;
              if (cursor.isNull(_cursorIndexOfTaskId)) {
                _tmpTaskId = null;
              } else {
                _tmpTaskId = cursor.getString(_cursorIndexOfTaskId);
              }
              _item.setTaskId(_tmpTaskId);
              final String _tmpTaskId2;
              if (cursor.isNull(_cursorIndexOfTaskId2)) {
                _tmpTaskId2 = null;
              } else {
                _tmpTaskId2 = cursor.getString(_cursorIndexOfTaskId2);
              }
              _item.setTaskId2(_tmpTaskId2);
              final boolean _tmpIsSend;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsSend);
              _tmpIsSend = _tmp != 0;
              _item.setSend(_tmpIsSend);
              final boolean _tmpIsNew;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsNew);
              _tmpIsNew = _tmp_1 != 0;
              _item.setNew(_tmpIsNew);
              final boolean _tmpIsSms;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsSms);
              _tmpIsSms = _tmp_2 != 0;
              _item.setSms(_tmpIsSms);
              // As in the other readers, the item keeps the map's list object, so messages with
              // the same sendId see the same files.
              _item.setFiles(_tmpFiles);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, MessageWithFiles> getMessageFileListBySenderType(
      final String senderType) {
    // senderType is matched with LIKE, so a '%' or '_' in the argument widens the match. Ordering
    // is newest receivedDateTimestamp first, like the other paged lists.
    final String _sql = "select * from message where senderType  like ? order by receivedDateTimestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null senderType binds NULL, which matches no row.
    if (senderType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderType);
    }
    return new DataSource.Factory<Integer, MessageWithFiles>() {
      @Override
      public LimitOffsetDataSource<MessageWithFiles> create() {
        // The conversion below is identical to the other message pages. Only the query feeding the
        // cursor differs.
        return new LimitOffsetDataSource<MessageWithFiles>(__db, _statement, true, true, "file","message") {
          @Override
          protected List<MessageWithFiles> convertRows(Cursor cursor) {
            final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(cursor, "sendId");
            final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(cursor, "senderType");
            final int _cursorIndexOfFromUserId = CursorUtil.getColumnIndexOrThrow(cursor, "fromUserId");
            final int _cursorIndexOfToUserId = CursorUtil.getColumnIndexOrThrow(cursor, "toUserId");
            final int _cursorIndexOfDateTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "dateTimestamp");
            final int _cursorIndexOfReceivedDateTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "receivedDateTimestamp");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
            final int _cursorIndexOfTaskId2 = CursorUtil.getColumnIndexOrThrow(cursor, "taskId2");
            final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(cursor, "isSend");
            final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(cursor, "isNew");
            final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(cursor, "isSms");
            final ArrayMap<String, ArrayList<File>> _collectionFiles = new ArrayMap<String, ArrayList<File>>();
            while (cursor.moveToNext()) {
              final String _tmpKey = cursor.getString(_cursorIndexOfSendId);
              ArrayList<File> _tmpFilesCollection = _collectionFiles.get(_tmpKey);
              if (_tmpFilesCollection == null) {
                _tmpFilesCollection = new ArrayList<File>();
                _collectionFiles.put(_tmpKey, _tmpFilesCollection);
              }
            }
            cursor.moveToPosition(-1);
            // One batched file query per page, no matter how many messages the page holds, unless
            // the key count exceeds the bind limit.
            __fetchRelationshipfileAscomBtsMessageRepositoryDbEntityFile(_collectionFiles);
            final List<MessageWithFiles> _result = new ArrayList<MessageWithFiles>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ArrayList<File> _tmpFilesCollection_1 = _collectionFiles.get(cursor.getString(_cursorIndexOfSendId));
              final ArrayList<File> _tmpFiles;
              if (_tmpFilesCollection_1 == null) {
                _tmpFiles = new ArrayList<File>();
              } else {
                _tmpFiles = _tmpFilesCollection_1;
              }
              final MessageWithFiles _item;
              _item = new MessageWithFiles();
              final String _tmpSendId;
              if (cursor.isNull(_cursorIndexOfSendId)) {
                _tmpSendId = null;
              } else {
                _tmpSendId = cursor.getString(_cursorIndexOfSendId);
              }
              _item.setSendId(_tmpSendId);
              final String _tmpSenderType;
              if (cursor.isNull(_cursorIndexOfSenderType)) {
                _tmpSenderType = null;
              } else {
                _tmpSenderType = cursor.getString(_cursorIndexOfSenderType);
              }
              _item.setSenderType(_tmpSenderType);
              final String _tmpFromUserId;
              if (cursor.isNull(_cursorIndexOfFromUserId)) {
                _tmpFromUserId = null;
              } else {
                _tmpFromUserId = cursor.getString(_cursorIndexOfFromUserId);
              }
              _item.setFromUserId(_tmpFromUserId);
              final String _tmpToUserId;
              if (cursor.isNull(_cursorIndexOfToUserId)) {
                _tmpToUserId = null;
              } else {
                _tmpToUserId = cursor.getString(_cursorIndexOfToUserId);
              }
              _item.setToUserId(_tmpToUserId);
              final long _tmpDateTimestamp;
              _tmpDateTimestamp = cursor.getLong(_cursorIndexOfDateTimestamp);
              _item.setDateTimestamp(_tmpDateTimestamp);
              final long _tmpReceivedDateTimestamp;
              _tmpReceivedDateTimestamp = cursor.getLong(_cursorIndexOfReceivedDateTimestamp);
              _item.setReceivedDateTimestamp(_tmpReceivedDateTimestamp);
              final String _tmpDescription;
              if (cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              }
              _item.setDescription(_tmpDescription);
              final double _tmpLatitude;
              _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
              _item.setLatitude(_tmpLatitude);
              final double _tmpLongitude;
              _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
              _item.setLongitude(_tmpLongitude);
              final String _tmpTaskId;
              if (cursor.isNull(_cursorIndexOfTaskId)) {
                _tmpTaskId = null;
              } else {
                _tmpTaskId = cursor.getString(_cursorIndexOfTaskId);
              }
              _item.setTaskId(_tmpTaskId);
              final String _tmpTaskId2;
              if (cursor.isNull(_cursorIndexOfTaskId2)) {
                _tmpTaskId2 = null;
              } else {
                _tmpTaskId2 = cursor.getString(_cursorIndexOfTaskId2);
              }
              _item.setTaskId2(_tmpTaskId2);
              final boolean _tmpIsSend;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsSend);
              _tmpIsSend = _tmp != 0;
              _item.setSend(_tmpIsSend);
              final boolean _tmpIsNew;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsNew);
              _tmpIsNew = _tmp_1 != 0;
              _item.setNew(_tmpIsNew);
              final boolean _tmpIsSms;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsSms);
              _tmpIsSms = _tmp_2 != 0;
              _item.setSms(_tmpIsSms);
              // The files list is attached last, after all scalar fields are set.
              _item.setFiles(_tmpFiles);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, MessageWithFiles> getMessageFileListAll() {
    // Each message is joined twice to receiver, once on fromUserId and once on toUserId, under two
    // aliases so that the two name columns stay apart. LEFT JOIN keeps messages whose ids match no
    // receiver, and their fromUserName or toUserName is then NULL.
    final String _sql = "select sendId, senderType, fromUserId, toUserId, dateTimestamp, receivedDateTimestamp, description,  latitude, longitude, taskId, taskId2, isSend, isNew, isSms, r_from.name as fromUserName, r_to.name as toUserName from message m  left join receiver r_from on m.fromUserId = r_from.id  left join receiver r_to on m.toUserId = r_to.id  order by receivedDateTimestamp desc";
    // The query has no placeholders, so it is acquired with 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, MessageWithFiles>() {
      @Override
      public LimitOffsetDataSource<MessageWithFiles> create() {
        // "receiver" is watched as well, so renaming a receiver refreshes the names shown on this
        // list.
        return new LimitOffsetDataSource<MessageWithFiles>(__db, _statement, true, true, "file","message","receiver") {
          @Override
          protected List<MessageWithFiles> convertRows(Cursor cursor) {
            final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(cursor, "sendId");
            final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(cursor, "senderType");
            final int _cursorIndexOfFromUserId = CursorUtil.getColumnIndexOrThrow(cursor, "fromUserId");
            final int _cursorIndexOfToUserId = CursorUtil.getColumnIndexOrThrow(cursor, "toUserId");
            final int _cursorIndexOfDateTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "dateTimestamp");
            final int _cursorIndexOfReceivedDateTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "receivedDateTimestamp");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
            final int _cursorIndexOfTaskId2 = CursorUtil.getColumnIndexOrThrow(cursor, "taskId2");
            final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(cursor, "isSend");
            final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(cursor, "isNew");
            final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(cursor, "isSms");
            // These two columns exist only in this query. The other paged readers leave the names
            // unset on MessageWithFiles.
            final int _cursorIndexOfFromUserName = CursorUtil.getColumnIndexOrThrow(cursor, "fromUserName");
            final int _cursorIndexOfToUserName = CursorUtil.getColumnIndexOrThrow(cursor, "toUserName");
            final ArrayMap<String, ArrayList<File>> _collectionFiles = new ArrayMap<String, ArrayList<File>>();
            while (cursor.moveToNext()) {
              final String _tmpKey = cursor.getString(_cursorIndexOfSendId);
              ArrayList<File> _tmpFilesCollection = _collectionFiles.get(_tmpKey);
              if (_tmpFilesCollection == null) {
                _tmpFilesCollection = new ArrayList<File>();
                _collectionFiles.put(_tmpKey, _tmpFilesCollection);
              }
            }
            // Rewinds before the second pass, as in the other pages.
            cursor.moveToPosition(-1);
            __fetchRelationshipfileAscomBtsMessageRepositoryDbEntityFile(_collectionFiles);
            final List<MessageWithFiles> _result = new ArrayList<MessageWithFiles>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ArrayList<File> _tmpFilesCollection_1 = _collectionFiles.get(cursor.getString(_cursorIndexOfSendId));
              final ArrayList<File> _tmpFiles;
              if (_tmpFilesCollection_1 == null) {
                _tmpFiles = new ArrayList<File>();
              } else {
                _tmpFiles = _tmpFilesCollection_1;
              }
              final MessageWithFiles _item;
              _item = new MessageWithFiles();
              final String _tmpSendId;
              if (cursor.isNull(_cursorIndexOfSendId)) {
                _tmpSendId = null;
              } else {
                _tmpSendId = cursor.getString(_cursorIndexOfSendId);
              }
              _item.setSendId(_tmpSendId);
              final String _tmpSenderType;
              if (cursor.isNull(_cursorIndexOfSenderType)) {
                _tmpSenderType = null;
              } else {
                _tmpSenderType = cursor.getString(_cursorIndexOfSenderType);
              }
              _item.setSenderType(_tmpSenderType);
              final String _tmpFromUserId;
              if (cursor.isNull(_cursorIndexOfFromUserId)) {
                _tmpFromUserId = null;
              } else {
                _tmpFromUserId = cursor.getString(_cursorIndexOfFromUserId);
              }
              _item.setFromUserId(_tmpFromUserId);
              final String _tmpToUserId;
              if (cursor.isNull(_cursorIndexOfToUserId)) {
                _tmpToUserId = null;
              } else {
                _tmpToUserId = cursor.getString(_cursorIndexOfToUserId);
              }
              _item.setToUserId(_tmpToUserId);
              final long _tmpDateTimestamp;
              _tmpDateTimestamp = cursor.getLong(_cursorIndexOfDateTimestamp);
              _item.setDateTimestamp(_tmpDateTimestamp);
              final long _tmpReceivedDateTimestamp;
              _tmpReceivedDateTimestamp = cursor.getLong(_cursorIndexOfReceivedDateTimestamp);
              _item.setReceivedDateTimestamp(_tmpReceivedDateTimestamp);
              final String _tmpDescription;
              if (cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              }
              _item.setDescription(_tmpDescription);
              final double _tmpLatitude;
              _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
              _item.setLatitude(_tmpLatitude);
              final double _tmpLongitude;
              _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
              _item.setLongitude(_tmpLongitude);
              final String _tmpTaskId;
              if (cursor.isNull(_cursorIndexOfTaskId)) {
                _tmpTaskId = null;
              } else {
                _tmpTaskId = cursor.getString(_cursorIndexOfTaskId);
              }
              _item.setTaskId(_tmpTaskId);
              final String _tmpTaskId2;
              if (cursor.isNull(_cursorIndexOfTaskId2)) {
                _tmpTaskId2 = null;
              } else {
                _tmpTaskId2 = cursor.getString(_cursorIndexOfTaskId2);
              }
              _item.setTaskId2(_tmpTaskId2);
              final boolean _tmpIsSend;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsSend);
              _tmpIsSend = _tmp != 0;
              _item.setSend(_tmpIsSend);
              final boolean _tmpIsNew;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsNew);
              _tmpIsNew = _tmp_1 != 0;
              _item.setNew(_tmpIsNew);
              final boolean _tmpIsSms;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsSms);
              _tmpIsSms = _tmp_2 != 0;
              _item.setSms(_tmpIsSms);
              final String _tmpFromUserName;
              if (cursor.isNull(_cursorIndexOfFromUserName)) {
                _tmpFromUserName = null;
              } else {
                _tmpFromUserName = cursor.getString(_cursorIndexOfFromUserName);
              }
              // The names come straight from the joined columns and stay null when the join found
              // no receiver.
              _item.setFromUserName(_tmpFromUserName);
              final String _tmpToUserName;
              if (cursor.isNull(_cursorIndexOfToUserName)) {
                _tmpToUserName = null;
              } else {
                _tmpToUserName = cursor.getString(_cursorIndexOfToUserName);
              }
              _item.setToUserName(_tmpToUserName);
              _item.setFiles(_tmpFiles);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public List<Message> getNewMessageList(final String receiverId) {
    // The parentheses make isNew = 1 apply to both alternatives. The one receiverId is compared
    // with fromUserId and, separately, with senderType. For example, with receiverId 'u4', a new
    // row with fromUserId 'u4' matches, and so does a new row whose senderType text is 'u4'.
    final String _sql = "select * from message where isNew = 1 and (fromUserId like ? or senderType like ? )";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (receiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiverId);
    }
    _argIndex = 2;
    if (receiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiverId);
    }
    // This read is wrapped in a transaction even though it only selects. setTransactionSuccessful
    // sits after the list is built, so a failure while reading ends the transaction without
    // marking it successful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendId");
        final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderType");
        final int _cursorIndexOfFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUserId");
        final int _cursorIndexOfToUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "toUserId");
        final int _cursorIndexOfDateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimestamp");
        final int _cursorIndexOfReceivedDateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDateTimestamp");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
        final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
        final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
        final int _cursorIndexOfTaskId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId2");
        final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(_cursor, "isSend");
        final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
        final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(_cursor, "isSms");
        // Capacity is the full row count, since every row becomes exactly one Message.
        final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Message _item;
          final String _tmpSendId;
          if (_cursor.isNull(_cursorIndexOfSendId)) {
            _tmpSendId = null;
          } else {
            _tmpSendId = _cursor.getString(_cursorIndexOfSendId);
          }
          final String _tmpSenderType;
          if (_cursor.isNull(_cursorIndexOfSenderType)) {
            _tmpSenderType = null;
          } else {
            _tmpSenderType = _cursor.getString(_cursorIndexOfSenderType);
          }
          final String _tmpFromUserId;
          if (_cursor.isNull(_cursorIndexOfFromUserId)) {
            _tmpFromUserId = null;
          } else {
            _tmpFromUserId = _cursor.getString(_cursorIndexOfFromUserId);
          }
          final String _tmpToUserId;
          if (_cursor.isNull(_cursorIndexOfToUserId)) {
            _tmpToUserId = null;
          } else {
            _tmpToUserId = _cursor.getString(_cursorIndexOfToUserId);
          }
          final long _tmpDateTimestamp;
          _tmpDateTimestamp = _cursor.getLong(_cursorIndexOfDateTimestamp);
          final long _tmpReceivedDateTimestamp;
          _tmpReceivedDateTimestamp = _cursor.getLong(_cursorIndexOfReceivedDateTimestamp);
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final double _tmpLatitude;
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          final double _tmpLongitude;
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          final String _tmpTaskId;
          if (_cursor.isNull(_cursorIndexOfTaskId)) {
            _tmpTaskId = null;
          } else {
            _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
          }
          final String _tmpTaskId2;
          if (_cursor.isNull(_cursorIndexOfTaskId2)) {
            _tmpTaskId2 = null;
          } else {
            _tmpTaskId2 = _cursor.getString(_cursorIndexOfTaskId2);
          }
          final boolean _tmpIsSend;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsSend);
          _tmpIsSend = _tmp != 0;
          final boolean _tmpIsNew;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
          _tmpIsNew = _tmp_1 != 0;
          final boolean _tmpIsSms;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsSms);
          _tmpIsSms = _tmp_2 != 0;
          // Plain Message rows are built through the constructor, with arguments in column order.
          // Unlike the paged readers, this attaches no files.
          _item = new Message(_tmpSendId,_tmpSenderType,_tmpFromUserId,_tmpToUserId,_tmpDateTimestamp,_tmpReceivedDateTimestamp,_tmpDescription,_tmpLatitude,_tmpLongitude,_tmpTaskId,_tmpTaskId2,_tmpIsSend,_tmpIsNew,_tmpIsSms);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor and query are released in this inner finally block before endTransaction runs
        // in the outer one.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Message> getNewMessageList() {
    // Same mapping as the filtered overload, but with no transaction and no user filter. Every row
    // flagged new is returned, in whatever order SQLite yields, since there is no ORDER BY.
    final String _sql = "select * from message where isNew = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendId");
      final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderType");
      final int _cursorIndexOfFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUserId");
      final int _cursorIndexOfToUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "toUserId");
      final int _cursorIndexOfDateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimestamp");
      final int _cursorIndexOfReceivedDateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDateTimestamp");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId2");
      final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(_cursor, "isSend");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
      final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(_cursor, "isSms");
      // An empty table yields an empty list, not null.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        final String _tmpSendId;
        if (_cursor.isNull(_cursorIndexOfSendId)) {
          _tmpSendId = null;
        } else {
          _tmpSendId = _cursor.getString(_cursorIndexOfSendId);
        }
        final String _tmpSenderType;
        if (_cursor.isNull(_cursorIndexOfSenderType)) {
          _tmpSenderType = null;
        } else {
          _tmpSenderType = _cursor.getString(_cursorIndexOfSenderType);
        }
        final String _tmpFromUserId;
        if (_cursor.isNull(_cursorIndexOfFromUserId)) {
          _tmpFromUserId = null;
        } else {
          _tmpFromUserId = _cursor.getString(_cursorIndexOfFromUserId);
        }
        final String _tmpToUserId;
        if (_cursor.isNull(_cursorIndexOfToUserId)) {
          _tmpToUserId = null;
        } else {
          _tmpToUserId = _cursor.getString(_cursorIndexOfToUserId);
        }
        final long _tmpDateTimestamp;
        _tmpDateTimestamp = _cursor.getLong(_cursorIndexOfDateTimestamp);
        final long _tmpReceivedDateTimestamp;
        _tmpReceivedDateTimestamp = _cursor.getLong(_cursorIndexOfReceivedDateTimestamp);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        }
        final String _tmpTaskId2;
        if (_cursor.isNull(_cursorIndexOfTaskId2)) {
          _tmpTaskId2 = null;
        } else {
          _tmpTaskId2 = _cursor.getString(_cursorIndexOfTaskId2);
        }
        final boolean _tmpIsSend;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSend);
        _tmpIsSend = _tmp != 0;
        final boolean _tmpIsNew;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp_1 != 0;
        final boolean _tmpIsSms;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSms);
        _tmpIsSms = _tmp_2 != 0;
        _item = new Message(_tmpSendId,_tmpSenderType,_tmpFromUserId,_tmpToUserId,_tmpDateTimestamp,_tmpReceivedDateTimestamp,_tmpDescription,_tmpLatitude,_tmpLongitude,_tmpTaskId,_tmpTaskId2,_tmpIsSend,_tmpIsNew,_tmpIsSms);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getNotSendMessageCount() {
    // count(sendId) counts only rows whose sendId is not NULL. A row with isSend = 0 and a NULL
    // sendId is left out here, while getNotSendMessageList returns it.
    final String _sql = "select count(sendId) from message where isSend = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The aggregate always yields one row, and the 0 branch only covers an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageWithFiles> getNotSendMessageList() {
    // Unlike the paged readers, this returns the whole unsent set at once, with files. There is no
    // ORDER BY, so the order is whatever SQLite returns.
    final String _sql = "select * from message where isSend = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The transaction spans the message query and the file fetch, so files are read from the same
    // state as the messages they attach to.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfSendId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendId");
        final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderType");
        final int _cursorIndexOfFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUserId");
        final int _cursorIndexOfToUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "toUserId");
        final int _cursorIndexOfDateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimestamp");
        final int _cursorIndexOfReceivedDateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDateTimestamp");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
        final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
        final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
        final int _cursorIndexOfTaskId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId2");
        final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(_cursor, "isSend");
        final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
        final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(_cursor, "isSms");
        final ArrayMap<String, ArrayList<File>> _collectionFiles = new ArrayMap<String, ArrayList<File>>();
        while (_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfSendId);
          ArrayList<File> _tmpFilesCollection = _collectionFiles.get(_tmpKey);
          if (_tmpFilesCollection == null) {
            _tmpFilesCollection = new ArrayList<File>();
            _collectionFiles.put(_tmpKey, _tmpFilesCollection);
          }
        }
        // Rewinds so the building loop starts again from the first row.
        _cursor.moveToPosition(-1);
        // Fills the map's lists with the unsent messages' files inside the open transaction.
        __fetchRelationshipfileAscomBtsMessageRepositoryDbEntityFile(_collectionFiles);
        final List<MessageWithFiles> _result = new ArrayList<MessageWithFiles>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final ArrayList<File> _tmpFilesCollection_1 = _collectionFiles.get(_cursor.getString(_cursorIndexOfSendId));
          final ArrayList<File> _tmpFiles;
          if (_tmpFilesCollection_1 == null) {
            _tmpFiles = new ArrayList<File>();
          } else {
            _tmpFiles = _tmpFilesCollection_1;
          }
          final MessageWithFiles _item;
          _item = new MessageWithFiles();
          final String _tmpSendId;
          if (_cursor.isNull(_cursorIndexOfSendId)) {
            _tmpSendId = null;
          } else {
            _tmpSendId = _cursor.getString(_cursorIndexOfSendId);
          }
          _item.setSendId(_tmpSendId);
          final String _tmpSenderType;
          if (_cursor.isNull(_cursorIndexOfSenderType)) {
            _tmpSenderType = null;
          } else {
            _tmpSenderType = _cursor.getString(_cursorIndexOfSenderType);
          }
          _item.setSenderType(_tmpSenderType);
          final String _tmpFromUserId;
          if (_cursor.isNull(_cursorIndexOfFromUserId)) {
            _tmpFromUserId = null;
          } else {
            _tmpFromUserId = _cursor.getString(_cursorIndexOfFromUserId);
          }
          _item.setFromUserId(_tmpFromUserId);
          final String _tmpToUserId;
          if (_cursor.isNull(_cursorIndexOfToUserId)) {
            _tmpToUserId = null;
          } else {
            _tmpToUserId = _cursor.getString(_cursorIndexOfToUserId);
          }
          _item.setToUserId(_tmpToUserId);
          final long _tmpDateTimestamp;
          _tmpDateTimestamp = _cursor.getLong(_cursorIndexOfDateTimestamp);
          _item.setDateTimestamp(_tmpDateTimestamp);
          final long _tmpReceivedDateTimestamp;
          _tmpReceivedDateTimestamp = _cursor.getLong(_cursorIndexOfReceivedDateTimestamp);
          _item.setReceivedDateTimestamp(_tmpReceivedDateTimestamp);
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          final double _tmpLatitude;
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          _item.setLatitude(_tmpLatitude);
          final double _tmpLongitude;
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          _item.setLongitude(_tmpLongitude);
          final String _tmpTaskId;
          if (_cursor.isNull(_cursorIndexOfTaskId)) {
            _tmpTaskId = null;
          } else {
            _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
          }
          _item.setTaskId(_tmpTaskId);
          final String _tmpTaskId2;
          if (_cursor.isNull(_cursorIndexOfTaskId2)) {
            _tmpTaskId2 = null;
          } else {
            _tmpTaskId2 = _cursor.getString(_cursorIndexOfTaskId2);
          }
          _item.setTaskId2(_tmpTaskId2);
          final boolean _tmpIsSend;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsSend);
          _tmpIsSend = _tmp != 0;
          _item.setSend(_tmpIsSend);
          final boolean _tmpIsNew;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
          _tmpIsNew = _tmp_1 != 0;
          _item.setNew(_tmpIsNew);
          final boolean _tmpIsSms;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsSms);
          _tmpIsSms = _tmp_2 != 0;
          _item.setSms(_tmpIsSms);
          _item.setFiles(_tmpFiles);
          _result.add(_item);
        }
        // Success is marked only after every row has been converted, so a failure in either pass
        // rolls back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetIsNew(final Set<String> idSet) {
    __db.assertNotSuspendingTransaction();
    // The IN list is built on each call with one placeholder per id, so the SQL changes with the
    // set size. It is compiled fresh rather than taken from a shared statement. For example, a set
    // of three ids gives "where sendId in (?,?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("update message set isNew = 0 where sendId in (");
    // idSet must be non-null, because size() is called on it directly and would throw
    // NullPointerException. An empty set yields "in ()", which SQLite accepts and which matches no
    // row.
    final int _inputSize = idSet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in the set's iteration order, from position 1 upward, and order does not
    // affect an IN test. A null element binds NULL, which never equals any sendId.
    for (String _item : idSet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Compiling and binding happen before the transaction, and only execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Fills the lists already stored as values in _map: for each file row whose sendId is a key, a
  // File is appended to that key's list. Results reach the caller only through the same map. The
  // method opens no transaction, so the caller's transaction, when there is one, covers it.
  private void __fetchRelationshipfileAscomBtsMessageRepositoryDbEntityFile(
      final ArrayMap<String, ArrayList<File>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means no messages to attach files to, so no query is sent.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Each key needs one placeholder, and SQLite caps how many can be bound to one statement.
    // Larger maps are therefore split into chunks of at most MAX_BIND_PARAMETER_CNT keys, each
    // fetched by a recursive call. With a limit of 999 and 2,100 keys, the calls carry 999, 999
    // and 102 keys.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // check if the size is too big, if so divide;
      ArrayMap<String, ArrayList<File>> _tmpInnerMap = new ArrayMap<String, ArrayList<File>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);;
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        // The chunk maps hold the very list objects stored in _map, so files added through a chunk
        // show up in the caller's map without copying back.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched right away and replaced by a fresh map, since its keys have now
        // been queried.
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipfileAscomBtsMessageRepositoryDbEntityFile(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<File>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial chunk. Nothing is left only when the key count is an exact
      // multiple of the limit.
      if(_tmpIndex > 0) {
        __fetchRelationshipfileAscomBtsMessageRepositoryDbEntityFile(_tmpInnerMap);
      }
      // Returning here stops the oversized map from also being queried as a whole.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`sendId`,`name`,`url`,`size`,`path`,`state`,`pointId`,`vehicleId`,`task_id_2` FROM `file` WHERE `sendId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the IN list has placeholders, so the argument count equals the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order. A null key, from a message with a NULL sendId, binds NULL
    // and matches no file, so that message keeps an empty list.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The key column is looked up without throwing. If it were missing, no file could be matched
      // to a message, so the method returns and every list stays as it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "sendId");
      if (_itemKeyIndex == -1) {
        return;
      }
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
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // A file row whose sendId is not a key in this map is skipped rather than causing a
        // failure.
        final ArrayList<File> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final File _item_1;
          final Integer _tmpId;
          // id is read into an Integer, so a NULL id reaches File as null rather than 0.
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getInt(_cursorIndexOfId);
          }
          final String _tmpSendId;
          if (_cursor.isNull(_cursorIndexOfSendId)) {
            _tmpSendId = null;
          } else {
            _tmpSendId = _cursor.getString(_cursorIndexOfSendId);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          final long _tmpSize;
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          final String _tmpPath;
          if (_cursor.isNull(_cursorIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
          }
          final FileState _tmpState;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfState)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfState);
          }
          // The raw text, or null, goes through the converter to become a FileState. How null or
          // unknown text is handled is decided in the converter.
          _tmpState = __fileStateConverter.toFileState(_tmp);
          final String _tmpPointId;
          if (_cursor.isNull(_cursorIndexOfPointId)) {
            _tmpPointId = null;
          } else {
            _tmpPointId = _cursor.getString(_cursorIndexOfPointId);
          }
          final String _tmpVehicleId;
          if (_cursor.isNull(_cursorIndexOfVehicleId)) {
            _tmpVehicleId = null;
          } else {
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
          }
          final int _tmpTaskId2;
          // task_id_2 is read as an int, unlike a message's text taskId2.
          _tmpTaskId2 = _cursor.getInt(_cursorIndexOfTaskId2);
          // File's constructor takes name, url, size and path before sendId, so the arguments are
          // not in SELECT order. Keep them matched to the constructor's order, not the column
          // list, when either one changes.
          _item_1 = new File(_tmpId,_tmpName,_tmpUrl,_tmpSize,_tmpPath,_tmpSendId,_tmpState,_tmpPointId,_tmpVehicleId,_tmpTaskId2);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed here on every path, including the early return when the key column is
      // missing.
      _cursor.close();
    }
  }
}
