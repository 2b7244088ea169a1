/*
 * Keeps outgoing messages in the OutboxMessage table, each row a string id plus the message as
 * text from MessageWithProfileConverter. Writes go through an insert adapter that replaces
 * conflicting rows, an update adapter matched on messageId, and two reused delete statements, each
 * run inside its own transaction on the shared RoomDatabase. Reads offer a paging factory over
 * every row or a single lookup by id. Both read paths decode the text with the same converter
 * instance the writes encode with.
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
import com.selvazo.dating.db.room.entity.OutboxMessage;
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OutboxMessagesDao_Impl implements OutboxMessagesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OutboxMessage> insertionAdapter;

  // One converter instance encodes in both write adapters and decodes in both read paths, keeping
  // the stored text form consistent.
  private final MessageWithProfileConverter messageWithProfileConverter = new MessageWithProfileConverter();

  private final EntityDeletionOrUpdateAdapter<OutboxMessage> updateAdapter;

  private final SharedSQLiteStatement deleteMessageByIdStatement;

  private final SharedSQLiteStatement deleteAllMessagesStatement;

  public OutboxMessagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<OutboxMessage>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a unique-key conflict into removal of the old row and insertion of the
        // new one, instead of an error.
        return "INSERT OR REPLACE INTO `OutboxMessage` (`messageId`,`message`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OutboxMessage value) {
        // Position 1 takes the id; a null id is bound explicitly as NULL.
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        String _tmp;
        // The message is written as the converter's text; a null text is bound as NULL at position
        // 2.
        _tmp = messageWithProfileConverter.fromMessageWithProfile(value.getMessage());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<OutboxMessage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT throws on a constraint conflict; that skips setTransactionSuccessful, so the
        // whole batch rolls back.
        return "UPDATE OR ABORT `OutboxMessage` SET `messageId` = ?,`message` = ? WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OutboxMessage value) {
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
        // Position 3 is the WHERE key and repeats the id from position 1, so the row keeps its
        // key. A null id becomes messageId = NULL, which SQL never treats as true, so nothing is
        // updated.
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
        // Compiled once and reused by deleteMessageById through acquire and release.
        final String _query = "DELETE FROM OutboxMessage WHERE messageId = ?";
        return _query;
      }
    };
    this.deleteAllMessagesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OutboxMessage";
        return _query;
      }
    };
  }

  @Override
  public void insertMessages(List<OutboxMessage> messages) {
    // Room guard that throws when this blocking call runs on a coroutine context inherited from a
    // suspending transaction outside that transaction's thread.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the list insert atomic: an exception skips setTransactionSuccessful
    // and endTransaction undoes every row already written.
    __db.beginTransaction();
    try {
      insertionAdapter.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessages(List<OutboxMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update is executed once per entity; an entity with no matching id changes nothing and
      // raises no error.
      updateAdapter.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessageById(String messageId) {
    __db.assertNotSuspendingTransaction();
    // Acquired and bound before the transaction opens; a null id matches no row, so nothing is
    // deleted.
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
      // Released after the transaction ends and inside finally, so the statement is returned even
      // if the delete throws.
      deleteMessageByIdStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAllMessages() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllMessagesStatement.acquire();
    __db.beginTransaction();
    try {
      // Clears the whole table; an empty table is left unchanged.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteAllMessagesStatement.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, OutboxMessage> getAllMessages() {
    final String _sql = "SELECT * FROM OutboxMessage";
    // Acquired a single time, outside create(), so each data source the factory makes shares this
    // query object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, OutboxMessage>() {
      @Override
      public LimitOffsetDataSource<OutboxMessage> create() {
        // Loads pages with LIMIT and OFFSET and observes the OutboxMessage table. A write there
        // invalidates the source, and the paging library requests a fresh one from create(). The
        // false flag means loads are not wrapped in a transaction.
        return new LimitOffsetDataSource<OutboxMessage>(__db, _statement, false, new String[]{"OutboxMessage"}) {
          @Override
          protected List<OutboxMessage> convertRows(Cursor cursor) {
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "messageId");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            // Initial capacity matches the rows in this cursor, which is one page, not the full
            // table.
            final List<OutboxMessage> _result = new ArrayList<OutboxMessage>(cursor.getCount());
            while(cursor.moveToNext()) {
              final OutboxMessage _item;
              final String _tmpMessageId;
              _tmpMessageId = cursor.getString(_cursorIndexOfMessageId);
              final MessageWithProfile _tmpMessage;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfMessage);
              // Converts the stored text back into a MessageWithProfile, the inverse of what the
              // write adapters bind.
              _tmpMessage = messageWithProfileConverter.toMessageWithProfile(_tmp);
              _item = new OutboxMessage(_tmpMessageId,_tmpMessage);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public OutboxMessage getMessageById(String messageId) {
    final String _sql = "SELECT * FROM OutboxMessage WHERE messageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false keeps the live cursor uncopied, so it remains open until the finally block
    // closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final OutboxMessage _result;
      // Only the first row is used; a missing or null id leaves no row, and the method returns
      // null.
      if(_cursor.moveToFirst()) {
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        final MessageWithProfile _tmpMessage;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMessage);
        _tmpMessage = messageWithProfileConverter.toMessageWithProfile(_tmp);
        _result = new OutboxMessage(_tmpMessageId,_tmpMessage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The finally block closes the cursor and releases the pooled query even when reading a
      // column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
