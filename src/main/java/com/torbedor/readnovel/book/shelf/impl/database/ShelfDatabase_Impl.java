package com.torbedor.readnovel.book.shelf.impl.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.book.db.BookDao;
import app.book.db.BookItemDaoImpl;
import app.book.db.ShelfDao;
import app.book.db.ShelfDaoImpl;
import app.book.db.ShelfWithBookListDao;
import app.book.db.ShelfWithBookListDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Room implementation of ShelfDatabase (schema version 3): shelf_table for ShelfItem and
 * book_table for BookItem.
 */
public final class ShelfDatabase_Impl extends ShelfDatabase {
  /**
   * Column name, SQL type and "1" for NOT NULL, in entity field order.
   */
  private static final String[][] SHELF_COLUMNS = {
      {"id", "INTEGER", "1"}, {"order", "INTEGER", "1"}, {"type", "INTEGER", "1"},
      {"name", "TEXT", "1"}, {"cover", "TEXT", "0"}};

  private static final String[][] BOOK_COLUMNS = {
      {"shelfId", "INTEGER", "1"},
      {"foldOrder", "INTEGER", "1"},
      {"rowId", "INTEGER", "1"},
      {"id", "INTEGER", "1"},
      {"name", "TEXT", "1"},
      {"filePath", "TEXT", "1"},
      {"author", "TEXT", "1"},
      {"coverFilePath", "TEXT", "1"},
      {"isbn", "TEXT", "1"},
      {"publisher", "TEXT", "1"},
      {"drm", "TEXT", "1"},
      {"hasRead", "INTEGER", "1"},
      {"readPosition", "TEXT", "1"},
      {"readPercent", "REAL", "1"},
      {"readChapId", "INTEGER", "1"},
      {"readChapName", "TEXT", "1"},
      {"lastPageTitle", "TEXT", "1"},
      {"charset", "TEXT", "1"},
      {"pinYin", "TEXT", "1"},
      {"pinYinAll", "TEXT", "1"},
      {"readSummary", "TEXT", "1"},
      {"tags", "TEXT", "1"},
      {"downUrl", "TEXT", "1"},
      {"lastReadTime", "INTEGER", "1"},
      {"type", "INTEGER", "1"},
      {"readDurationTotal", "INTEGER", "1"},
      {"chapCount", "INTEGER", "1"},
      {"updateChapCount", "INTEGER", "1"},
      {"autoOrder", "INTEGER", "1"},
      {"isComplete", "INTEGER", "1"},
      {"language", "TEXT", "1"},
      {"from", "TEXT", "1"},
      {"addShelfTime", "INTEGER", "1"},
      {"coverUrl", "TEXT", "1"},
      {"hasConsumptionRecords", "INTEGER", "1"},
      {"hasViewed", "INTEGER", "1"},
      {"isBraneTo", "INTEGER", "1"},
      {"isFree", "INTEGER", "1"},
      {"isVip", "INTEGER", "1"},
      {"ext", "TEXT", "0"},
      {"ext2", "TEXT", "0"},
      {"ext3", "TEXT", "0"},
      {"ext4", "TEXT", "0"},
      {"ext5", "TEXT", "0"},
      {"ext6", "TEXT", "0"},
      {"ext7", "TEXT", "0"},
      {"ext8", "TEXT", "0"},
      {"ext9", "TEXT", "0"},
      {"ext10", "TEXT", "0"}};

  private volatile ShelfDao _shelfDao;

  private volatile BookDao _bookDao;

  private volatile ShelfWithBookListDao _shelfWithBookListDao;

  private static String createTableSql(String table, String[][] columns, String key) {
    final StringBuilder _sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table).append("` (");
    for (int _i = 0; _i < columns.length; _i++) {
      final String[] _c = columns[_i];
      _sql.append(_i == 0 ? "" : ", ").append('`').append(_c[0]).append("` ").append(_c[1]);
      if (_c[0].equals(key)) {
        _sql.append(" PRIMARY KEY AUTOINCREMENT");
      }
      if (_c[2].equals("1")) {
        _sql.append(" NOT NULL");
      }
    }
    return _sql.append(')').toString();
  }

  private static RoomOpenHelper.ValidationResult validateTable(SupportSQLiteDatabase _db, String table,
      String[][] columns, String key, String entity) {
    final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(columns.length);
    for (String[] _c : columns) {
      _columns.put(_c[0], new TableInfo.Column(_c[0], _c[1], _c[2].equals("1"), _c[0].equals(key) ? 1 : 0, null, TableInfo.CREATED_FROM_ENTITY));
    }
    final TableInfo _info = new TableInfo(table, _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    final TableInfo _existing = TableInfo.read(_db, table);
    if (!_info.equals(_existing)) {
      return new RoomOpenHelper.ValidationResult(false, table + "(" + entity + ").\n"
              + " Expected:\n" + _info + "\n"
              + " Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(createTableSql("shelf_table", SHELF_COLUMNS, "id"));
        _db.execSQL(createTableSql("book_table", BOOK_COLUMNS, "rowId"));
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b1f0d5a2c7e94e3f8a6d2c41e9b7a053')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `shelf_table`");
        _db.execSQL("DROP TABLE IF EXISTS `book_table`");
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final RoomOpenHelper.ValidationResult _shelf = validateTable(_db, "shelf_table", SHELF_COLUMNS, "id", "app.shelf.ShelfItem");
        if (!_shelf.isValid) {
          return _shelf;
        }
        return validateTable(_db, "book_table", BOOK_COLUMNS, "rowId", "app.shelf.BookItem");
      }
    }, "b1f0d5a2c7e94e3f8a6d2c41e9b7a053", "5c0e8f3d94a1b6c27e4d09f1a3b8c6e2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "shelf_table", "book_table");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `shelf_table`");
      _db.execSQL("DELETE FROM `book_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BookDao.class, BookItemDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ShelfDao shelfDao() {
    if (_shelfDao == null) {
      synchronized (this) {
        if (_shelfDao == null) {
          _shelfDao = new ShelfDaoImpl(this);
        }
      }
    }
    return _shelfDao;
  }

  @Override
  public BookDao bookDao() {
    if (_bookDao == null) {
      synchronized (this) {
        if (_bookDao == null) {
          _bookDao = new BookItemDaoImpl(this);
        }
      }
    }
    return _bookDao;
  }

  @Override
  public ShelfWithBookListDao shelfWithBookListDao() {
    if (_shelfWithBookListDao == null) {
      synchronized (this) {
        if (_shelfWithBookListDao == null) {
          _shelfWithBookListDao = new ShelfWithBookListDaoImpl(this, bookDao());
        }
      }
    }
    return _shelfWithBookListDao;
  }
}
