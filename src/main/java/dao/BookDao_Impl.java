package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torbedor.database.DeeplinkBookItem;

/**
 * Room implementation of BookDao over table_deeplink_book (id, book_id, reward_time).
 */
public final class BookDao_Impl implements BookDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<DeeplinkBookItem> __insertionAdapterOfDeeplinkBookItem;

    private final SharedSQLiteStatement __preparedStmtOfUpdateRewardTime;

    public BookDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeeplinkBookItem = new EntityInsertionAdapter<DeeplinkBookItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `table_deeplink_book` (`id`,`book_id`,`reward_time`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeeplinkBookItem value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getBookId());
                stmt.bindLong(3, value.getRewardTime());
            }
        };
        this.__preparedStmtOfUpdateRewardTime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE table_deeplink_book SET reward_time = ? WHERE book_id = ?";
            }
        };
    }

    @Override
    public DeeplinkBookItem findBook(final String bookId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_deeplink_book WHERE book_id = ? LIMIT 1", 1);
        _statement.bindString(1, bookId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            if (!_cursor.moveToFirst()) {
                return null;
            }
            return new DeeplinkBookItem(
                    _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "book_id")),
                    _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "reward_time")));
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(final DeeplinkBookItem item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfDeeplinkBookItem.insertAndReturnId(item);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateRewardTime(final String bookId, final long rewardTime) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRewardTime.acquire();
        _stmt.bindLong(1, rewardTime);
        _stmt.bindString(2, bookId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateRewardTime.release(_stmt);
        }
    }
}
