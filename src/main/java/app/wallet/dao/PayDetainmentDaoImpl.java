/*
 * Implements PayDetainmentDao over a RoomDatabase. insert runs a prepared INSERT through a shared
 * insertion adapter inside its own transaction. todayData runs a parameterised SELECT and maps
 * each cursor row back into a PayDetainmentItem. Both calls block on the database and refuse to
 * run inside a suspending transaction.
 */
package app.wallet.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torbedor.readnovel.wallet.impl.database.PayDetainmentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PayDetainmentDaoImpl extends PayDetainmentDao {

    private final RoomDatabase database;
    /**
     * Built once per DAO and reused by every insert; it holds the INSERT text and maps an item's
     * fields to its four placeholders.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public PayDetainmentDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PayDetainmentItem>(database) {

            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a new item with id 0 leaves the id for the
                // database to fill, while any other id is written as given; OR ABORT makes a
                // constraint clash, such as a repeated id, fail this statement.
                return "INSERT OR ABORT INTO `table_pay_detainment_dialog` (`id`,`user_id`,`type`,`time`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PayDetainmentItem value) {
                stmt.bindLong(1, value.getId());
                // A null userId or type is stored as SQL NULL rather than failing the bind.
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                if (value.getType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getType());
                }
                stmt.bindLong(4, value.getTime());
            }
        };
    }

    @Override
    public void insert(PayDetainmentItem item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(item);
            // Marking success before endTransaction is what commits; if the insert throws, this
            // line is skipped and endTransaction rolls the row back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<PayDetainmentItem> todayData(String userId, long today) {
        final String _sql = "SELECT * FROM table_pay_detainment_dialog WHERE user_id =? AND time >=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null userId is bound as NULL, and user_id = NULL matches no row in SQL, so the result
        // is then always an empty list.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        // The cutoff is inclusive: with today = 1000, a row at time 1000 is returned and one at
        // 999 is not.
        _statement.bindLong(_argIndex, today);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final List<PayDetainmentItem> _result = new ArrayList<PayDetainmentItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PayDetainmentItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item = new PayDetainmentItem(_tmpId, _tmpUserId, _tmpType, _tmpTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query handed back even when mapping throws, so
            // neither leaks.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
