package app.book.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.shelf.ShelfItem;

import java.util.List;

/**
 * Room implementation of ShelfDao over shelf_table (id, order, type, name, cover).
 */
public final class ShelfDaoImpl implements ShelfDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ShelfItem> __insertionAdapterOfShelfItem;

    private final EntityDeletionOrUpdateAdapter<ShelfItem> __deletionAdapterOfShelfItem;

    private final EntityDeletionOrUpdateAdapter<ShelfItem> __updateAdapterOfShelfItem;

    private final SharedSQLiteStatement __preparedStmtOfIncrementOrder;

    public ShelfDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfShelfItem = new EntityInsertionAdapter<ShelfItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `shelf_table` (`id`,`order`,`type`,`name`,`cover`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShelfItem value) {
                bindShelfItem(stmt, value);
            }
        };
        this.__deletionAdapterOfShelfItem = new EntityDeletionOrUpdateAdapter<ShelfItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `shelf_table` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShelfItem value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfShelfItem = new EntityDeletionOrUpdateAdapter<ShelfItem>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `shelf_table` SET `id` = ?,`order` = ?,`type` = ?,`name` = ?,`cover` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShelfItem value) {
                bindShelfItem(stmt, value);
                stmt.bindLong(6, value.getId());
            }
        };
        this.__preparedStmtOfIncrementOrder = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE shelf_table SET `order` = `order` + 1 WHERE `order` < ?";
            }
        };
    }

    private static void bindShelfItem(SupportSQLiteStatement stmt, ShelfItem value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrder());
        stmt.bindLong(3, value.getType());
        stmt.bindString(4, value.getName());
        if (value.getCover() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getCover());
        }
    }

    /**
     * Reads the current row of a shelf_table cursor.
     */
    static ShelfItem readShelfItem(Cursor cursor) {
        final int cover = CursorUtil.getColumnIndexOrThrow(cursor, "cover");
        return new ShelfItem(
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "order")),
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "type")),
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")),
                cursor.isNull(cover) ? null : cursor.getString(cover));
    }

    @Override
    public void deleteShelfItems(final List<ShelfItem> shelfItems) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfShelfItem.handleMultiple(shelfItems);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateShelfItem(final ShelfItem shelfItem) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfShelfItem.handle(shelfItem);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void incrementOrder(final int order) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementOrder.acquire();
        _stmt.bindLong(1, order);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfIncrementOrder.release(_stmt);
        }
    }

    @Override
    public Integer queryMinShelfOrder() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MIN(`order`) FROM shelf_table", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // MIN over an empty table gives one row holding NULL.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                return _cursor.getInt(0);
            }
            return null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insertShelfItem(final ShelfItem shelfItem) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfShelfItem.insertAndReturnId(shelfItem);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertShelfItemList(final List<ShelfItem> shelfItems) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfShelfItem.insertAndReturnIdsList(shelfItems);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public ShelfItem queryShelfItem(final int id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM shelf_table WHERE id = ?", 1);
        _statement.bindLong(1, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? readShelfItem(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
