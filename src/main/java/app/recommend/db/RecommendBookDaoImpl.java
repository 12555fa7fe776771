/*
 * Implements RecommendBookDao on a RoomDatabase: inserts through a reusable insertion adapter,
 * clears and updates with prepared statements and reads every row back with a plain SELECT. The
 * transactional replace and shown-flag batch stay in RecommendBookDao and run inside a transaction.
 */
package app.recommend.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torbedor.readnovel.book.store.impl.database.RecommendBookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecommendBookDaoImpl extends RecommendBookDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<RecommendBookItem> insertionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement shownStatement;

    public RecommendBookDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RecommendBookItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `table_recommend_book` (`id`,`book_id`,`title`,`image_url`,`shown`,`is_short_book`,`is_free`,`is_vip`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecommendBookItem value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getBookId());
                stmt.bindString(3, value.getTitle());
                stmt.bindString(4, value.getImageUrl());
                stmt.bindLong(5, value.getShown());
                stmt.bindLong(6, value.isBraneTo() ? 1 : 0);
                stmt.bindLong(7, value.isFree() ? 1 : 0);
                stmt.bindLong(8, value.isVip() ? 1 : 0);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_recommend_book";
            }
        };
        this.shownStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE table_recommend_book SET shown = ? WHERE book_id = ?";
            }
        };
    }

    @Override
    public void insert(List<RecommendBookItem> books) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(books);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public List<RecommendBookItem> getAllRecommendBook() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM table_recommend_book", 0);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            final int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int bookId = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
            final int title = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int imageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "image_url");
            final int shown = CursorUtil.getColumnIndexOrThrow(cursor, "shown");
            final int isShortBook = CursorUtil.getColumnIndexOrThrow(cursor, "is_short_book");
            final int isFree = CursorUtil.getColumnIndexOrThrow(cursor, "is_free");
            final int isVip = CursorUtil.getColumnIndexOrThrow(cursor, "is_vip");
            final List<RecommendBookItem> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new RecommendBookItem(cursor.getInt(id), cursor.getString(bookId), cursor.getString(title),
                        cursor.getString(imageUrl), cursor.getInt(shown), cursor.getInt(isShortBook) != 0,
                        cursor.getInt(isFree) != 0, cursor.getInt(isVip) != 0));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void onBookShown(String bookId, int shown) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = shownStatement.acquire();
        stmt.bindLong(1, shown);
        stmt.bindString(2, bookId);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            shownStatement.release(stmt);
        }
    }

    @Override
    public void updateAllRecommendBook(List<RecommendBookItem> books) {
        database.beginTransaction();
        try {
            super.updateAllRecommendBook(books);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void onBookShown(List<String> bookIds, int shown) {
        database.beginTransaction();
        try {
            super.onBookShown(bookIds, shown);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
