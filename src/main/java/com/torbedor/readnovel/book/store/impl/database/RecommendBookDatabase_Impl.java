/*
 * Keeps one SQLite table, table_recommend_book, through Room. createOpenHelper wires a
 * RoomOpenHelper delegate that creates the table, writes the identity hash into room_master_table,
 * checks the live schema on open and passes each lifecycle event on to registered callbacks.
 * onOpen hands the open database to the base class and starts invalidation tracking for the one
 * table that createInvalidationTracker declares. dao() lazily builds a single shared
 * RecommendBookDaoImpl bound to this database. clearAllTables empties the table inside a
 * transaction and then reclaims disk space.
 */
package com.torbedor.readnovel.book.store.impl.database;

import app.recommend.db.RecommendBookDao;
import app.recommend.db.RecommendBookDaoImpl;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RecommendBookDatabase_Impl extends RecommendBookDatabase {
  /**
   * Cached DAO. It is volatile so that the unlocked read in dao() sees an instance that another
   * thread fully built inside the lock.
   */
  private volatile RecommendBookDao daoInstance;

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is marked successful only after the DELETE returns, so a failing DELETE is
      // rolled back when endTransaction runs in finally.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_recommend_book`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full WAL checkpoint after the transaction ends, so the deletions reach the main
      // file before VACUUM. The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction on this
      // connection is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps are empty and the tracker watches only
    // the one named table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_recommend_book");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2 goes to the delegate. RoomOpenHelper compares the first hash passed below
    // with the one stored in room_master_table, and from that calls createAllTables, the migration
    // hooks or onValidateSchema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns and NOT NULL flags here must match onValidateSchema exactly, or that check
        // fails on the next open. AUTOINCREMENT stops SQLite from reusing ids after deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_recommend_book` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT NOT NULL, `title` TEXT NOT NULL, `image_url` TEXT NOT NULL, `shown` INTEGER NOT NULL, `is_short_book` INTEGER NOT NULL, `is_free` INTEGER NOT NULL, `is_vip` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written to the row with id 42 must equal the one passed to RoomOpenHelper, or
        // the identity check fails when the database is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c63135478fddd4e57c4b2805ef2e7443')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used on destructive migration. The table is dropped first, and only then are the
        // callbacks told through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `table_recommend_book`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored first, so the base class holds it before the tracker is set
        // up and before user callbacks run.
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
        // Removes FTS sync triggers before any migration runs, so stale triggers don't fire while
        // tables change.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected columns one by one. true means NOT NULL, and the fourth argument is
        // the primary-key position: 1 for id, 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsTableRecommendBook = new HashMap<String, TableInfo.Column>(8);
        _columnsTableRecommendBook.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("shown", new TableInfo.Column("shown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("is_short_book", new TableInfo.Column("is_short_book", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("is_free", new TableInfo.Column("is_free", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRecommendBook.put("is_vip", new TableInfo.Column("is_vip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableRecommendBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableRecommendBook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableRecommendBook = new TableInfo("table_recommend_book", _columnsTableRecommendBook, _foreignKeysTableRecommendBook, _indicesTableRecommendBook);
        // Reads the live columns, foreign keys and indices from SQLite. Any difference, such as a
        // missing is_vip column or a nullable title, rejects the database with the Expected/Found
        // text.
        final TableInfo _existingTableRecommendBook = TableInfo.read(_db, "table_recommend_book");
        if (! _infoTableRecommendBook.equals(_existingTableRecommendBook)) {
          return new RoomOpenHelper.ValidationResult(false, "table_recommend_book(com.torbedor.readnovel.book.store.impl.database.RecommendBookItem).\n"
                  + " Expected:\n" + _infoTableRecommendBook + "\n"
                  + " Found:\n" + _existingTableRecommendBook);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c63135478fddd4e57c4b2805ef2e7443", "8c933f4ba150923c9651e17c032a4327");
    // The callback goes into a helper built by the configuration's factory under the configured
    // name. It is returned unopened, and the delegate runs on first open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so the list is empty and the spec map goes unused.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The converters are keyed by the DAO interface and listed by RecommendBookDaoImpl, so Room
    // can check at build time that they were supplied.
    _typeConvertersMap.put(RecommendBookDao.class, RecommendBookDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public RecommendBookDao dao() {
    // Double-checked locking. Once the DAO is set, the fast path skips the lock, and the second
    // null check inside synchronized(this) stops two racing threads from each building a DAO.
    if (daoInstance != null) {
      return daoInstance;
    } else {
      synchronized(this) {
        if(daoInstance == null) {
          daoInstance = new RecommendBookDaoImpl(this);
        }
        return daoInstance;
      }
    }
  }
}
