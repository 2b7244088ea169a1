/*
 * Creates, checks and opens the SQLite schema for five message tables and hands out one DAO per
 * table. createOpenHelper gives the configuration's open-helper factory a RoomOpenHelper callback.
 * On a new file that callback builds the tables and records the identity hash. On later opens
 * RoomOpenHelper checks that hash and can call onValidateSchema to compare each real table with
 * the expected shape. createInvalidationTracker names the tables whose writes notify observers,
 * and each DAO accessor builds its DAO at most once per database instance, passing this database
 * to it.
 */
package com.selvazo.dating.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.selvazo.dating.db.room.dao.DraftMessagesDao;
import com.selvazo.dating.db.room.dao.DraftMessagesDao_Impl;
import com.selvazo.dating.db.room.dao.InboxMessagesDao;
import com.selvazo.dating.db.room.dao.InboxMessagesDao_Impl;
import com.selvazo.dating.db.room.dao.OutboxMessagesDao;
import com.selvazo.dating.db.room.dao.OutboxMessagesDao_Impl;
import com.selvazo.dating.db.room.dao.SearchMessagesDao;
import com.selvazo.dating.db.room.dao.SearchMessagesDao_Impl;
import com.selvazo.dating.db.room.dao.TrashMessagesDao;
import com.selvazo.dating.db.room.dao.TrashMessagesDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of AppRoomDb (schema version 1): five tables, one per mailbox folder, each
 * with messageId TEXT primary key and message TEXT.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppRoomDb_Impl extends AppRoomDb {
  // The DAO fields are volatile so that a DAO assigned inside an accessor's synchronized block is
  // seen fully built by threads on the unlocked fast path; null means it is not created yet.
  private volatile InboxMessagesDao _inboxMessagesDao;

  private volatile OutboxMessagesDao _outboxMessagesDao;

  private volatile TrashMessagesDao _trashMessagesDao;

  private volatile DraftMessagesDao _draftMessagesDao;

  private volatile SearchMessagesDao _searchMessagesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to Delegate is the schema version this helper expects. It and the two hash
    // strings passed after the delegate all describe this five-table layout, so a table change
    // means updating all three together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs on a file with no schema yet, and again after dropAllTables in a destructive
        // migration; IF NOT EXISTS stops a second run from failing on a table that is still there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InboxMessage` (`messageId` TEXT NOT NULL, `message` TEXT NOT NULL, PRIMARY KEY(`messageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OutboxMessage` (`messageId` TEXT NOT NULL, `message` TEXT NOT NULL, PRIMARY KEY(`messageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrashMessage` (`messageId` TEXT NOT NULL, `message` TEXT NOT NULL, PRIMARY KEY(`messageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DraftMessage` (`messageId` TEXT NOT NULL, `message` TEXT NOT NULL, PRIMARY KEY(`messageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchMessage` (`messageId` TEXT NOT NULL, `message` TEXT NOT NULL, PRIMARY KEY(`messageId`))");
        // INSERT OR REPLACE on a fixed id keeps room_master_table at one row. On later opens
        // RoomOpenHelper reads that row's hash and compares it with the hash given to its
        // constructor.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5fe689e4183fda5f64100bf065da3fa4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the five message tables; room_master_table stays, and its row is overwritten
        // when createAllTables runs next. mCallbacks may be null, which is why it is checked
        // before callbacks hear onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `InboxMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `OutboxMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `TrashMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `DraftMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchMessage`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Called once the tables exist; it only relays the event to the registered callbacks in
        // list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and invalidation tracking is set up before any callback receives
        // onOpen.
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
        // Removes any Room FTS sync triggers before a migration step; none of the five tables is
        // an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because there are no FTS tables or views whose triggers would need rebuilding.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each block gives the expected table: two TEXT columns, both NOT NULL, with primary-key
        // position 1 for messageId and 0 (not in the key) for message, and no default. Its
        // foreign-key and index sets are empty, so an extra index or foreign key in the file also
        // counts as a mismatch. TableInfo.read loads the file's actual shape for the comparison.
        final HashMap<String, TableInfo.Column> _columnsInboxMessage = new HashMap<String, TableInfo.Column>(2);
        _columnsInboxMessage.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInboxMessage.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInboxMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInboxMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInboxMessage = new TableInfo("InboxMessage", _columnsInboxMessage, _foreignKeysInboxMessage, _indicesInboxMessage);
        final TableInfo _existingInboxMessage = TableInfo.read(_db, "InboxMessage");
        // Returns at the first table that differs, so later tables are not checked. For example,
        // an InboxMessage whose message column allows NULL fails here, and the other four checks
        // never run. RoomOpenHelper turns a false result into an exception carrying this
        // Expected/Found text.
        if (! _infoInboxMessage.equals(_existingInboxMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "InboxMessage(com.selvazo.dating.db.room.entity.InboxMessage).\n"
                  + " Expected:\n" + _infoInboxMessage + "\n"
                  + " Found:\n" + _existingInboxMessage);
        }

        final HashMap<String, TableInfo.Column> _columnsOutboxMessage = new HashMap<String, TableInfo.Column>(2);
        _columnsOutboxMessage.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutboxMessage.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOutboxMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOutboxMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOutboxMessage = new TableInfo("OutboxMessage", _columnsOutboxMessage, _foreignKeysOutboxMessage, _indicesOutboxMessage);
        final TableInfo _existingOutboxMessage = TableInfo.read(_db, "OutboxMessage");
        if (! _infoOutboxMessage.equals(_existingOutboxMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "OutboxMessage(com.selvazo.dating.db.room.entity.OutboxMessage).\n"
                  + " Expected:\n" + _infoOutboxMessage + "\n"
                  + " Found:\n" + _existingOutboxMessage);
        }

        final HashMap<String, TableInfo.Column> _columnsTrashMessage = new HashMap<String, TableInfo.Column>(2);
        _columnsTrashMessage.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrashMessage.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrashMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrashMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrashMessage = new TableInfo("TrashMessage", _columnsTrashMessage, _foreignKeysTrashMessage, _indicesTrashMessage);
        final TableInfo _existingTrashMessage = TableInfo.read(_db, "TrashMessage");
        if (! _infoTrashMessage.equals(_existingTrashMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "TrashMessage(com.selvazo.dating.db.room.entity.TrashMessage).\n"
                  + " Expected:\n" + _infoTrashMessage + "\n"
                  + " Found:\n" + _existingTrashMessage);
        }

        final HashMap<String, TableInfo.Column> _columnsDraftMessage = new HashMap<String, TableInfo.Column>(2);
        _columnsDraftMessage.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraftMessage.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraftMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDraftMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDraftMessage = new TableInfo("DraftMessage", _columnsDraftMessage, _foreignKeysDraftMessage, _indicesDraftMessage);
        final TableInfo _existingDraftMessage = TableInfo.read(_db, "DraftMessage");
        if (! _infoDraftMessage.equals(_existingDraftMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "DraftMessage(com.selvazo.dating.db.room.entity.DraftMessage).\n"
                  + " Expected:\n" + _infoDraftMessage + "\n"
                  + " Found:\n" + _existingDraftMessage);
        }

        final HashMap<String, TableInfo.Column> _columnsSearchMessage = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchMessage.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchMessage.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchMessage = new TableInfo("SearchMessage", _columnsSearchMessage, _foreignKeysSearchMessage, _indicesSearchMessage);
        final TableInfo _existingSearchMessage = TableInfo.read(_db, "SearchMessage");
        if (! _infoSearchMessage.equals(_existingSearchMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchMessage(com.selvazo.dating.db.room.entity.SearchMessage).\n"
                  + " Expected:\n" + _infoSearchMessage + "\n"
                  + " Found:\n" + _existingSearchMessage);
        }
        // Reached only when all five tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5fe689e4183fda5f64100bf065da3fa4", "a916bac85b35759b155ec9a49c976f6a");
    // The callback built above is attached here, so the helper drives creation, migration and
    // validation through it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite implementation backs the returned
    // helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. Only the five names
    // listed can invalidate observers such as the DAOs' paging sources, so a table left off this
    // list never triggers a refresh.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "InboxMessage","OutboxMessage","TrashMessage","DraftMessage","SearchMessage");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The five deletes share one transaction: either every table is emptied, or, if one DELETE
      // throws, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `InboxMessage`");
      _db.execSQL("DELETE FROM `OutboxMessage`");
      _db.execSQL("DELETE FROM `TrashMessage`");
      _db.execSQL("DELETE FROM `DraftMessage`");
      _db.execSQL("DELETE FROM `SearchMessage`");
      super.setTransactionSuccessful();
    } finally {
      // This runs even when a delete failed. After ending the transaction it forces a full WAL
      // checkpoint, then runs VACUUM to shrink the file. VACUUM cannot run inside a transaction,
      // so when a caller's outer transaction is still open the check skips it.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InboxMessagesDao inboxMessagesDao() {
    // The fast path reads the volatile field without locking. On a miss it takes the lock and
    // checks again, so two threads racing on first use still share one InboxMessagesDao_Impl.
    if (_inboxMessagesDao != null) {
      return _inboxMessagesDao;
    } else {
      synchronized(this) {
        if(_inboxMessagesDao == null) {
          _inboxMessagesDao = new InboxMessagesDao_Impl(this);
        }
        return _inboxMessagesDao;
      }
    }
  }

  // Same once-only creation as inboxMessagesDao, here for OutboxMessagesDao_Impl.
  @Override
  public OutboxMessagesDao outboxMessagesDao() {
    if (_outboxMessagesDao != null) {
      return _outboxMessagesDao;
    } else {
      synchronized(this) {
        if(_outboxMessagesDao == null) {
          _outboxMessagesDao = new OutboxMessagesDao_Impl(this);
        }
        return _outboxMessagesDao;
      }
    }
  }

  // Same once-only creation, here for TrashMessagesDao_Impl.
  @Override
  public TrashMessagesDao trashMessagesDao() {
    if (_trashMessagesDao != null) {
      return _trashMessagesDao;
    } else {
      synchronized(this) {
        if(_trashMessagesDao == null) {
          _trashMessagesDao = new TrashMessagesDao_Impl(this);
        }
        return _trashMessagesDao;
      }
    }
  }

  // Same once-only creation, here for DraftMessagesDao_Impl.
  @Override
  public DraftMessagesDao draftMessagesDao() {
    if (_draftMessagesDao != null) {
      return _draftMessagesDao;
    } else {
      synchronized(this) {
        if(_draftMessagesDao == null) {
          _draftMessagesDao = new DraftMessagesDao_Impl(this);
        }
        return _draftMessagesDao;
      }
    }
  }

  // Same once-only creation, here for SearchMessagesDao_Impl.
  @Override
  public SearchMessagesDao searchMessagesDao() {
    if (_searchMessagesDao != null) {
      return _searchMessagesDao;
    } else {
      synchronized(this) {
        if(_searchMessagesDao == null) {
          _searchMessagesDao = new SearchMessagesDao_Impl(this);
        }
        return _searchMessagesDao;
      }
    }
  }
}
