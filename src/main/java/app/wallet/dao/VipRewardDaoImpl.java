/*
 * Implements VipRewardDao on a RoomDatabase, storing items through a reusable insertion adapter
 * and reading them back with a one-argument SELECT. Rows carry only id, user_id and time, and
 * allRecord returns all of a user's rows regardless of when they were written.
 */
package app.wallet.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torbedor.readnovel.wallet.impl.database.VipRewardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VipRewardDaoImpl extends VipRewardDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;

    public VipRewardDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<VipRewardItem>(database) {

            @Override
            public String createQuery() {
                // An id of 0 reaches SQL as NULL through nullif, letting the database supply the
                // id; nonzero ids are kept, and a clash on a constraint aborts the insert.
                return "INSERT OR ABORT INTO `table_vip_reward_dialog` (`id`,`user_id`,`time`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VipRewardItem value) {
                stmt.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                // time is bound unchanged as a long, with no conversion.
                stmt.bindLong(3, value.getTime());
            }
        };
    }

    @Override
    public void insert(VipRewardItem item) {
        database.assertNotSuspendingTransaction();
        // The single insert gets its own transaction: it commits only once
        // setTransactionSuccessful has run, so an exception from the adapter leaves nothing
        // written.
        database.beginTransaction();
        try {
            insertionAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<VipRewardItem> allRecord(String userId) {
        final String _sql = "SELECT * FROM table_vip_reward_dialog WHERE user_id =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // With a null userId the WHERE clause compares against NULL, which is never true, so no
        // rows come back.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each lookup throws if the named column is missing from the result, instead of
            // reading a wrong column later.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final List<VipRewardItem> _result = new ArrayList<VipRewardItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VipRewardItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUserId;
                // NULL user_id values survive as null in the built item.
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item = new VipRewardItem(_tmpId, _tmpUserId, _tmpTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both the cursor and the pooled statement are released whether the loop finishes or
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reports no type converters, since every column maps directly to an int, String or long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
