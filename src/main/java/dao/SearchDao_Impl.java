package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.KeywordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of SearchDao over KeywordItem (id, keyWord).
 */
public final class SearchDao_Impl implements SearchDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<KeywordItem> __insertionAdapterOfKeywordItem;

    private final EntityDeletionOrUpdateAdapter<KeywordItem> __deletionAdapterOfKeywordItem;

    public SearchDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfKeywordItem = new EntityInsertionAdapter<KeywordItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `KeywordItem` (`id`,`keyWord`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KeywordItem value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getKeyWord());
            }
        };
        this.__deletionAdapterOfKeywordItem = new EntityDeletionOrUpdateAdapter<KeywordItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `KeywordItem` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KeywordItem value) {
                stmt.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public List<KeywordItem> queryWord() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM KeywordItem ORDER BY id DESC", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<KeywordItem> _result = new ArrayList<KeywordItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(read(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public KeywordItem queryWord(final String word) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM KeywordItem WHERE keyWord = ? LIMIT 1", 1);
        _statement.bindString(1, word);
        return queryOne(_statement);
    }

    @Override
    public KeywordItem queryFirstWord() {
        return queryOne(RoomSQLiteQuery.acquire("SELECT * FROM KeywordItem ORDER BY id ASC LIMIT 1", 0));
    }

    private KeywordItem queryOne(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? read(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private static KeywordItem read(final Cursor _cursor) {
        final KeywordItem _item = new KeywordItem();
        _item.setId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
        _item.setKeyWord(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "keyWord")));
        return _item;
    }

    @Override
    public long insertWord(final KeywordItem item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfKeywordItem.insertAndReturnId(item);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteWord(final KeywordItem item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfKeywordItem.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
