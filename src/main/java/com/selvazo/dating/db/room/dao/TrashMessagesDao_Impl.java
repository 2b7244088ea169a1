/*
 * Reads and writes TrashMessage rows, storing each MessageWithProfile as one string and rebuilding
 * it on read through one shared converter instance. The insert, update and delete statements are
 * prepared once in the constructor against the database passed in. Each write method executes
 * inside a transaction that commits only when no exception escapes. getAllMessages supplies paged
 * lists, and getMessageById returns one row or null.
 */
package com.selvazo.dating.db.room.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selvazo.dating.db.room.datamapping.MessageWithProfileConverter;
import com.selvazo.dating.db.room.entity.TrashMessage;
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the TrashMessage table. The message column holds a MessageWithProfile stored as one
 * string by MessageWithProfileConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TrashMessagesDao_Impl implements TrashMessagesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrashMessage> insertionAdapter;

  private final MessageWithProfileConverter messageWithProfileConverter = new MessageWithProfileConverter();

  private final EntityDeletionOrUpdateAdapter<TrashMessage> updateAdapter;

  // A shared statement must be acquired before use and released afterwards, so one compiled
  // statement serves repeated calls.
  private final SharedSQLiteStatement deleteMessageByIdStatement;

  private final SharedSQLiteStatement deleteAllMessagesStatement;

  public TrashMessagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<TrashMessage>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns an insert for an id already present into an overwrite. For example,
        // inserting ids x, x leaves one row holding the second message.
        return "INSERT OR REPLACE INTO `TrashMessage` (`messageId`,`message`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrashMessage value) {
        // A null messageId is bound as NULL; the NOT NULL column has no default, so SQLite aborts
        // the statement and the batch is not committed.
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        String _tmp;
        // The message is stored as the converter's string, and a null result is bound as NULL
        // against a NOT NULL column.
        _tmp = messageWithProfileConverter.fromMessageWithProfile(value.getMessage());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<TrashMessage>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause and the SET both use the entity's own id, so the key is left unchanged.
        // A row that does not exist is simply not updated and raises no error.
        return "UPDATE OR ABORT `TrashMessage` SET `messageId` = ?,`message` = ? WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrashMessage value) {
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        String _tmp;
        _tmp = messageWithProfileConverter.fromMessageWithProfile(value.getMessage());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getMessageId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessageId());
        }
      }
    };
    this.deleteMessageByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TrashMessage WHERE messageId = ?";
        return _query;
      }
    };
    this.deleteAllMessagesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TrashMessage";
        return _query;
      }
    };
  }

  @Override
  public void insertMessages(List<TrashMessage> messages) {
    __db.assertNotSuspendingTransaction();
    // The list is written as one unit: a failure on any row skips setTransactionSuccessful, so
    // nothing from this call is kept.
    __db.beginTransaction();
    try {
      insertionAdapter.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessages(List<TrashMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is updated in turn, and the returned count of affected rows is ignored.
      updateAdapter.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessageById(String messageId) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction starts. The release sits in finally after
    // endTransaction, so a failing delete still gives the statement back.
    final SupportSQLiteStatement _stmt = deleteMessageByIdStatement.acquire();
    int _argIndex = 1;
    if (messageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteMessageByIdStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAllMessages() {
    __db.assertNotSuspendingTransaction();
    // Deletes every TrashMessage row in one statement. Observers of the table are invalidated
    // through the tracker once the transaction ends.
    final SupportSQLiteStatement _stmt = deleteAllMessagesStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteAllMessagesStatement.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, TrashMessage> getAllMessages() {
    // Paging adds LIMIT/OFFSET to this query, and any write to TrashMessage invalidates the pages.
    // With no ORDER BY, order is not guaranteed.
    final String _sql = "SELECT * FROM TrashMessage";
    // Acquired once and shared by every LimitOffsetDataSource this factory creates. Passing false
    // loads pages outside a transaction.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, TrashMessage>() {
      @Override
      public LimitOffsetDataSource<TrashMessage> create() {
        return new LimitOffsetDataSource<TrashMessage>(__db, _statement, false, new String[]{"TrashMessage"}) {
          @Override
          protected List<TrashMessage> convertRows(Cursor cursor) {
            // Column positions are resolved by name and throw if absent. The result list is
            // pre-sized to the cursor's row count for this page.
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "messageId");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final List<TrashMessage> _result = new ArrayList<TrashMessage>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TrashMessage _item;
              final String _tmpMessageId;
              _tmpMessageId = cursor.getString(_cursorIndexOfMessageId);
              final MessageWithProfile _tmpMessage;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfMessage);
              // The converter rebuilds the MessageWithProfile from the row's stored string.
              _tmpMessage = messageWithProfileConverter.toMessageWithProfile(_tmp);
              _item = new TrashMessage(_tmpMessageId,_tmpMessage);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public TrashMessage getMessageById(String messageId) {
    final String _sql = "SELECT * FROM TrashMessage WHERE messageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned without copying, and null supplies no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final TrashMessage _result;
      // With messageId as the primary key only one row can match; when none does, moveToFirst is
      // false and the method returns null. The finally block closes the cursor and releases the
      // query even on failure.
      if(_cursor.moveToFirst()) {
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        final MessageWithProfile _tmpMessage;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMessage);
        _tmpMessage = messageWithProfileConverter.toMessageWithProfile(_tmp);
        _result = new TrashMessage(_tmpMessageId,_tmpMessage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
