/*
 * Stores and reads draft messages in the DraftMessage table. Each row holds a string id and the
 * message as text, converted by MessageWithProfileConverter. Writes use prebuilt statements: an
 * insert-or-replace adapter, an update adapter keyed on messageId, and two reusable delete
 * statements. Each write runs in its own transaction on the shared RoomDatabase. Reads either page
 * the whole table through a LimitOffsetDataSource factory or fetch one row by id, and both turn
 * the message text back into a MessageWithProfile with the same converter instance.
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
import com.selvazo.dating.db.room.entity.DraftMessage;
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DraftMessagesDao_Impl implements DraftMessagesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DraftMessage> insertionAdapter;

  // One converter serves both write adapters and both read paths, so writes and reads use the same
  // text form of a message.
  private final MessageWithProfileConverter messageWithProfileConverter = new MessageWithProfileConverter();

  private final EntityDeletionOrUpdateAdapter<DraftMessage> updateAdapter;

  private final SharedSQLiteStatement deleteMessageByIdStatement;

  private final SharedSQLiteStatement deleteAllMessagesStatement;

  public DraftMessagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<DraftMessage>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a unique key is replaced
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `DraftMessage` (`messageId`,`message`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DraftMessage value) {
        // Placeholder 1 is messageId; a null id is bound as SQL NULL rather than passed to
        // bindString.
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        String _tmp;
        // The message is stored as text: the converter's string goes to placeholder 2, and a null
        // result is written as SQL NULL.
        _tmp = messageWithProfileConverter.fromMessageWithProfile(value.getMessage());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DraftMessage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement if the new values break a constraint; the exception skips
        // setTransactionSuccessful, so earlier rows in the same batch roll back too.
        return "UPDATE OR ABORT `DraftMessage` SET `messageId` = ?,`message` = ? WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DraftMessage value) {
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
        // Placeholder 3 is the WHERE key and gets the same id as placeholder 1, so a row keeps its
        // key. With a null id the test becomes messageId = NULL, which matches no row in SQL, so
        // nothing changes.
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
        final String _query = "DELETE FROM DraftMessage WHERE messageId = ?";
        return _query;
      }
    };
    this.deleteAllMessagesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DraftMessage";
        return _query;
      }
    };
  }

  @Override
  public void insertMessages(List<DraftMessage> messages) {
    // Room guard that throws if this blocking call runs on a coroutine context inherited from a
    // suspending transaction, away from that transaction's thread.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      insertionAdapter.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessages(List<DraftMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per entity; an entity whose id matches no row updates
      // nothing and raises no error.
      updateAdapter.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessageById(String messageId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken and bound before the transaction begins; a null id matches no
    // row, so nothing is deleted.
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
      // Released after endTransaction and inside finally, so the statement goes back for reuse
      // even when the delete throws.
      deleteMessageByIdStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAllMessages() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllMessagesStatement.acquire();
    __db.beginTransaction();
    try {
      // Removes every row of the table; on an empty table it changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteAllMessagesStatement.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, DraftMessage> getAllMessages() {
    final String _sql = "SELECT * FROM DraftMessage";
    // Acquired once with zero arguments, outside create(), so every data source this factory
    // builds shares the same query object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, DraftMessage>() {
      @Override
      public LimitOffsetDataSource<DraftMessage> create() {
        // Pages the query with LIMIT and OFFSET and watches the DraftMessage table. A write to
        // that table invalidates the source, and the paging library gets a new one through
        // create(). The false argument means pages are not read inside a transaction.
        return new LimitOffsetDataSource<DraftMessage>(__db, _statement, false, new String[]{"DraftMessage"}) {
          @Override
          protected List<DraftMessage> convertRows(Cursor cursor) {
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "messageId");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            // Sized to the rows in this cursor, which holds one page, not the whole table.
            final List<DraftMessage> _result = new ArrayList<DraftMessage>(cursor.getCount());
            while(cursor.moveToNext()) {
              final DraftMessage _item;
              final String _tmpMessageId;
              _tmpMessageId = cursor.getString(_cursorIndexOfMessageId);
              final MessageWithProfile _tmpMessage;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfMessage);
              // Turns the stored text back into a MessageWithProfile, the reverse of the binding
              // in both write adapters.
              _tmpMessage = messageWithProfileConverter.toMessageWithProfile(_tmp);
              _item = new DraftMessage(_tmpMessageId,_tmpMessage);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DraftMessage getMessageById(String messageId) {
    final String _sql = "SELECT * FROM DraftMessage WHERE messageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument asks DBUtil not to copy the cursor into memory, so the live cursor must
    // stay open until the row is read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final DraftMessage _result;
      // Only the first row is read; when no row has this id, including when the id is null, the
      // method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        final MessageWithProfile _tmpMessage;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMessage);
        _tmpMessage = messageWithProfileConverter.toMessageWithProfile(_tmp);
        _result = new DraftMessage(_tmpMessageId,_tmpMessage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query sit in finally, so both happen even when
      // a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
