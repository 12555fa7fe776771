package app.book.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.shelf.BookItem;
import app.shelf.ShelfItem;
import app.shelf.ShelfWithBookList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room implementation of ShelfWithBookListDao: each shelf_table row with the book_table rows whose
 * shelfId is its id, read in one transaction. A shelf without books comes with an empty list.
 */
public final class ShelfWithBookListDaoImpl implements ShelfWithBookListDao {
    private final RoomDatabase __db;

    private final BookDao __bookDao;

    public ShelfWithBookListDaoImpl(RoomDatabase __db, BookDao bookDao) {
        this.__db = __db;
        this.__bookDao = bookDao;
    }

    private List<ShelfWithBookList> query(final RoomSQLiteQuery _statement) {
        __db.beginTransaction();
        try {
            final List<ShelfItem> _shelves = new ArrayList<ShelfItem>();
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                while (_cursor.moveToNext()) {
                    _shelves.add(ShelfDaoImpl.readShelfItem(_cursor));
                }
            } finally {
                _cursor.close();
                _statement.release();
            }
            final Map<Integer, List<BookItem>> _books = new HashMap<Integer, List<BookItem>>();
            for (ShelfItem _shelf : _shelves) {
                _books.put(_shelf.getId(), new ArrayList<BookItem>());
            }
            for (BookItem _book : __bookDao.queryBookItems()) {
                final List<BookItem> _list = _books.get(_book.getShelfId());
                if (_list != null) {
                    _list.add(_book);
                }
            }
            final List<ShelfWithBookList> _result = new ArrayList<ShelfWithBookList>(_shelves.size());
            for (ShelfItem _shelf : _shelves) {
                _result.add(new ShelfWithBookList(_shelf, _books.get(_shelf.getId())));
            }
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<ShelfWithBookList>> queryShelfWithBookListsLiveData() {
        return __db.getInvalidationTracker().createLiveData(new String[]{"book_table", "shelf_table"}, true,
                () -> query(RoomSQLiteQuery.acquire("SELECT * FROM shelf_table", 0)));
    }

    @Override
    public List<ShelfWithBookList> queryShelfWithBookLists() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM shelf_table", 0));
    }

    @Override
    public ShelfWithBookList queryShelfWithBookList(final int id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM shelf_table WHERE id = ?", 1);
        _statement.bindLong(1, id);
        final List<ShelfWithBookList> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }
}
