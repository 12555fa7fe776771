/*
 * Stores BookItem rows in the book_table SQLite table through Room. On write, each item becomes
 * bound statement arguments; on read, each item is rebuilt column by column. The constructor
 * builds three reusable helpers (insert-or-replace, delete by rowId and update by rowId) and one
 * shared statement that clears reading progress on every row, and each write method wraps one of
 * them in a transaction. Reads come in two styles: blocking lookups that open a cursor, map it and
 * release their query at once, and LiveData queries whose callable runs again after every change
 * to book_table and keeps its query alive. Both styles rely on the column names, the bind indices
 * and BookItem's 49-argument constructor order all staying in step.
 */
package app.book.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.shelf.BookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements BookDao for one RoomDatabase. Every write follows the same shape: check for a
 * suspending transaction, begin a transaction, run one helper, mark success, and end the
 * transaction in finally. Every read maps all 49 columns by name. The table, both binders, every
 * reader and BookItem's constructor must therefore change together whenever a column is added,
 * removed or renamed.
 */
public final class BookItemDaoImpl implements BookDao {
    /**
     * Shared by every method and helper. It provides the transaction calls that frame each write,
     * the query entry point that opens cursors, and the invalidation tracker that reruns the
     * LiveData queries after book_table changes. Every helper is bound to this instance at
     * construction, so none of them can be reused with another database.
     */
    private final RoomDatabase __db;

    /**
     * Used by both insertBookItem and insertBookItemList, so single and batch inserts write
     * columns in exactly the same way. It holds one compiled INSERT OR REPLACE statement that is
     * rebound for each item rather than recompiled.
     */
    private final EntityInsertionAdapter __insertionAdapterOfBookItem;

    /**
     * Backs deleteBookItem. Only the item's rowId reaches the statement, so an item that carries
     * just the right rowId deletes the stored row, whatever its other fields hold.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBookItem;

    /**
     * Backs updateBookItem. It overwrites every column of the row whose rowId equals the item's
     * rowId. Fields the item leaves at default values are written as those defaults; nothing is
     * kept from the stored row.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfBookItem;

    /**
     * A single cached statement with no arguments, used by resetReadPosition. A caller takes it
     * with acquire and must give it back with release on every path; otherwise later callers get a
     * freshly compiled copy instead of the cached one.
     */
    private final SharedSQLiteStatement __preparedStmtOfResetReadPosition;

    /**
     * Only builds the helpers and does not touch the database. Each helper supplies its SQL
     * through createQuery and compiles it when first used, so constructing this class does no SQL
     * work.
     */
    public BookItemDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Pairs the INSERT text with a binder that copies one BookItem into the placeholders. Room
        // calls bind once for each inserted item and reuses the same compiled statement each time.
        this.__insertionAdapterOfBookItem = new EntityInsertionAdapter<BookItem>(__db) {
            @Override
            public String createQuery() {
                // The 49 column names map by position to bind indices 1 to 49 below. Adding or
                // reordering a column therefore means changing this list, the count of ? marks and
                // every bind index together. The third placeholder is wrapped in nullif(?, 0), so
                // a rowId of 0 is stored as NULL and SQLite picks a key for the row. OR REPLACE
                // means an insert whose key already exists removes the old row and writes this one
                // instead of failing.
                return "INSERT OR REPLACE INTO `book_table` (`shelfId`,`foldOrder`,`rowId`,`id`,`name`,`filePath`,`author`,`coverFilePath`,`isbn`,`publisher`,`drm`,`hasRead`,`readPosition`,`readPercent`,`readChapId`,`readChapName`,`lastPageTitle`,`charset`,`pinYin`,`pinYinAll`,`readSummary`,`tags`,`downUrl`,`lastReadTime`,`type`,`readDurationTotal`,`chapCount`,`updateChapCount`,`autoOrder`,`isComplete`,`language`,`from`,`addShelfTime`,`coverUrl`,`hasConsumptionRecords`,`hasViewed`,`isBraneTo`,`isFree`,`isVip`,`ext`,`ext2`,`ext3`,`ext4`,`ext5`,`ext6`,`ext7`,`ext8`,`ext9`,`ext10`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills placeholders 1 to 49 in the exact order of the column list, one getter per
            // column. Every string is checked for null first, because bindString does not accept
            // null; a null string is stored as SQL NULL instead. Primitive fields need no check
            // and are bound as they are.
            @Override
            public void bind(SupportSQLiteStatement stmt, BookItem value) {
                // shelfId and foldOrder are primitive ints, bound with no null check and widened
                // to long by bindLong.
                stmt.bindLong(1, value.getShelfId());
                stmt.bindLong(2, value.getFoldOrder());
                // This value goes to the placeholder the SQL wraps in nullif. Example: rowId 0
                // binds 0, nullif turns it into NULL, and SQLite assigns the next key. rowId 17
                // binds 17, and through OR REPLACE it overwrites any existing row 17.
                stmt.bindLong(3, value.getRowId());
                // id is an ordinary column, separate from the rowId key. queryBookItem filters on
                // id, while delete and update match on rowId.
                stmt.bindLong(4, value.getId());
                // This shows the null pattern every string column uses. A book with no name binds
                // NULL at index 5, and each reader's isNull check turns that back into a null name
                // rather than an empty string.
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFilePath());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAuthor());
                }
                if (value.getCoverFilePath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCoverFilePath());
                }
                if (value.getIsbn() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getIsbn());
                }
                if (value.getPublisher() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPublisher());
                }
                // drm is stored as text exactly as the item holds it; nothing here parses or
                // checks its contents.
                if (value.getDrm() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getDrm());
                }
                final int _tmp;
                // SQLite has no boolean type, so every flag is written as 1 for true and 0 for
                // false. The readers recover the flag with != 0, and the two LiveData filters
                // compare against this stored 1.
                _tmp = value.getHasRead() ? 1 : 0;
                stmt.bindLong(12, _tmp);
                // A null readPosition is stored as NULL. That differs from the empty string
                // resetReadPosition writes: readers see null in the first case and an empty string
                // in the second.
                if (value.getReadPosition() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getReadPosition());
                }
                // readPercent is a float on the item, and bindDouble widens it exactly. The
                // readers narrow it back with getFloat, so a value such as 0.25f comes back
                // unchanged.
                stmt.bindDouble(14, value.getReadPercent());
                // readChapId is an int column; resetReadPosition sets it to 0 in every row.
                stmt.bindLong(15, value.getReadChapId());
                if (value.getReadChapName() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getReadChapName());
                }
                if (value.getLastPageTitle() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getLastPageTitle());
                }
                if (value.getCharset() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCharset());
                }
                if (value.getPinYin() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getPinYin());
                }
                if (value.getPinYinAll() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getPinYinAll());
                }
                if (value.getReadSummary() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getReadSummary());
                }
                if (value.getTags() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getTags());
                }
                if (value.getDownUrl() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getDownUrl());
                }
                // lastReadTime is stored as a 64-bit integer and is the sort key of
                // queryViewedBookItemsLiveData, largest first.
                stmt.bindLong(24, value.getLastReadTime());
                // type and the counters after it are written unchanged. The readers take type,
                // chapCount and updateChapCount back with getInt, and readDurationTotal with
                // getLong.
                stmt.bindLong(25, value.getType());
                stmt.bindLong(26, value.getReadDurationTotal());
                stmt.bindLong(27, value.getChapCount());
                stmt.bindLong(28, value.getUpdateChapCount());
                final int _tmp_1;
                // autoOrder and isComplete use the same 1-or-0 encoding as hasRead.
                _tmp_1 = value.getAutoOrder() ? 1 : 0;
                stmt.bindLong(29, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isComplete() ? 1 : 0;
                stmt.bindLong(30, _tmp_2);
                if (value.getLanguage() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getLanguage());
                }
                if (value.getFrom() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getFrom());
                }
                // addShelfTime is written as a long and read back with getLong, so values beyond
                // the int range survive the round trip.
                stmt.bindLong(33, value.getAddShelfTime());
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getCoverUrl());
                }
                final int _tmp_3;
                // Storing hasConsumptionRecords as 1 places the row in queryAutoChapterBookItems.
                // Storing 0 drops it from that list on the next refresh.
                _tmp_3 = value.getHasConsumptionRecords() ? 1 : 0;
                stmt.bindLong(35, _tmp_3);
                final int _tmp_4;
                // Storing hasViewed as 1 admits the row to queryViewedBookItemsLiveData, subject
                // to that query's limit of 100 rows.
                _tmp_4 = value.getHasViewed() ? 1 : 0;
                stmt.bindLong(36, _tmp_4);
                final int _tmp_5;
                // No query in this class filters on isBraneTo, isFree or isVip; these flags only
                // make the round trip through the item.
                _tmp_5 = value.isBraneTo() ? 1 : 0;
                stmt.bindLong(37, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.isFree() ? 1 : 0;
                stmt.bindLong(38, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.isVip() ? 1 : 0;
                stmt.bindLong(39, _tmp_7);
                // The ext to ext10 strings fill placeholders 40 to 49 in order. As with the other
                // strings, null becomes SQL NULL.
                if (value.getExt() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.getExt());
                }
                if (value.getExt2() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getExt2());
                }
                if (value.getExt3() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.getExt3());
                }
                if (value.getExt4() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getExt4());
                }
                if (value.getExt5() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getExt5());
                }
                if (value.getExt6() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.getExt6());
                }
                if (value.getExt7() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, value.getExt7());
                }
                if (value.getExt8() == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, value.getExt8());
                }
                if (value.getExt9() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.getExt9());
                }
                // Index 49 is the last placeholder of the INSERT. The number of bind calls in this
                // method must equal the number of ? marks in createQuery.
                if (value.getExt10() == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindString(49, value.getExt10());
                }
            }
        };
        // Handles deletes: each call to handle binds one item and runs the DELETE once.
        this.__deletionAdapterOfBookItem = new EntityDeletionOrUpdateAdapter<BookItem>(__db) {
            @Override
            public String createQuery() {
                // Matches on rowId alone, so the row removed is the one with the item's key,
                // whatever the item's other fields hold. When no row has that key, nothing is
                // deleted and no error is raised.
                return "DELETE FROM `book_table` WHERE `rowId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookItem value) {
                // The only placeholder. Example: an item with rowId 42 deletes row 42. An item
                // with rowId 0 deletes a row only if one is stored with key 0, because no nullif
                // is applied here.
                stmt.bindLong(1, value.getRowId());
            }
        };
        // Handles full-row updates: bind fills 49 SET values and then the WHERE key.
        this.__updateAdapterOfBookItem = new EntityDeletionOrUpdateAdapter<BookItem>(__db) {
            @Override
            public String createQuery() {
                // With UPDATE OR ABORT, a constraint violation aborts this statement and raises an
                // error, leaving the row as it was. SET lists the same 49 columns in the same
                // order as the INSERT, so placeholders 1 to 49 line up with the insert binder, and
                // placeholder 50 sits in the WHERE. rowId is both set and matched with the same
                // value, so this statement never moves a row to a different key.
                return "UPDATE OR ABORT `book_table` SET `shelfId` = ?,`foldOrder` = ?,`rowId` = ?,`id` = ?,`name` = ?,`filePath` = ?,`author` = ?,`coverFilePath` = ?,`isbn` = ?,`publisher` = ?,`drm` = ?,`hasRead` = ?,`readPosition` = ?,`readPercent` = ?,`readChapId` = ?,`readChapName` = ?,`lastPageTitle` = ?,`charset` = ?,`pinYin` = ?,`pinYinAll` = ?,`readSummary` = ?,`tags` = ?,`downUrl` = ?,`lastReadTime` = ?,`type` = ?,`readDurationTotal` = ?,`chapCount` = ?,`updateChapCount` = ?,`autoOrder` = ?,`isComplete` = ?,`language` = ?,`from` = ?,`addShelfTime` = ?,`coverUrl` = ?,`hasConsumptionRecords` = ?,`hasViewed` = ?,`isBraneTo` = ?,`isFree` = ?,`isVip` = ?,`ext` = ?,`ext2` = ?,`ext3` = ?,`ext4` = ?,`ext5` = ?,`ext6` = ?,`ext7` = ?,`ext8` = ?,`ext9` = ?,`ext10` = ? WHERE `rowId` = ?";
            }

            // Binds index for index like the insert binder, then adds index 50 for the WHERE. Any
            // column change must be made in both binders, both SQL texts and every reader;
            // otherwise values shift into neighbouring columns without any error.
            @Override
            public void bind(SupportSQLiteStatement stmt, BookItem value) {
                stmt.bindLong(1, value.getShelfId());
                stmt.bindLong(2, value.getFoldOrder());
                // Unlike the insert, rowId is bound directly with no nullif. A rowId of 0 is
                // therefore matched literally, and an unsaved item updates nothing.
                stmt.bindLong(3, value.getRowId());
                stmt.bindLong(4, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFilePath());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAuthor());
                }
                if (value.getCoverFilePath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCoverFilePath());
                }
                if (value.getIsbn() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getIsbn());
                }
                if (value.getPublisher() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPublisher());
                }
                if (value.getDrm() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getDrm());
                }
                final int _tmp;
                // Flags are written as 1 or 0 here as well, so the '1' filters of the LiveData
                // queries still match after an update.
                _tmp = value.getHasRead() ? 1 : 0;
                stmt.bindLong(12, _tmp);
                if (value.getReadPosition() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getReadPosition());
                }
                // readPercent gets the same float-to-double widening as in the insert, so after an
                // update the stored value is the item's readPercent exactly.
                stmt.bindDouble(14, value.getReadPercent());
                stmt.bindLong(15, value.getReadChapId());
                if (value.getReadChapName() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getReadChapName());
                }
                if (value.getLastPageTitle() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getLastPageTitle());
                }
                if (value.getCharset() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCharset());
                }
                if (value.getPinYin() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getPinYin());
                }
                if (value.getPinYinAll() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getPinYinAll());
                }
                if (value.getReadSummary() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getReadSummary());
                }
                if (value.getTags() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getTags());
                }
                if (value.getDownUrl() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getDownUrl());
                }
                // A newer lastReadTime written here moves the row toward the front of
                // queryViewedBookItemsLiveData on its next refresh.
                stmt.bindLong(24, value.getLastReadTime());
                stmt.bindLong(25, value.getType());
                stmt.bindLong(26, value.getReadDurationTotal());
                stmt.bindLong(27, value.getChapCount());
                stmt.bindLong(28, value.getUpdateChapCount());
                final int _tmp_1;
                _tmp_1 = value.getAutoOrder() ? 1 : 0;
                stmt.bindLong(29, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isComplete() ? 1 : 0;
                stmt.bindLong(30, _tmp_2);
                if (value.getLanguage() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getLanguage());
                }
                if (value.getFrom() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getFrom());
                }
                stmt.bindLong(33, value.getAddShelfTime());
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getCoverUrl());
                }
                final int _tmp_3;
                // Writing 0 for hasConsumptionRecords removes the row from
                // queryAutoChapterBookItems on its next refresh; writing 1 adds it.
                _tmp_3 = value.getHasConsumptionRecords() ? 1 : 0;
                stmt.bindLong(35, _tmp_3);
                final int _tmp_4;
                // Setting hasViewed to 1 makes a book appear in queryViewedBookItemsLiveData,
                // provided its lastReadTime ranks among the top 100.
                _tmp_4 = value.getHasViewed() ? 1 : 0;
                stmt.bindLong(36, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.isBraneTo() ? 1 : 0;
                stmt.bindLong(37, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.isFree() ? 1 : 0;
                stmt.bindLong(38, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.isVip() ? 1 : 0;
                stmt.bindLong(39, _tmp_7);
                // ext to ext10 fill indices 40 to 49 exactly as in the insert binder.
                if (value.getExt() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.getExt());
                }
                if (value.getExt2() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getExt2());
                }
                if (value.getExt3() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.getExt3());
                }
                if (value.getExt4() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getExt4());
                }
                if (value.getExt5() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getExt5());
                }
                if (value.getExt6() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.getExt6());
                }
                if (value.getExt7() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, value.getExt7());
                }
                if (value.getExt8() == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, value.getExt8());
                }
                if (value.getExt9() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.getExt9());
                }
                if (value.getExt10() == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindString(49, value.getExt10());
                }
                // The WHERE key is bound last, after all 49 SET values, because its placeholder
                // comes last in the SQL text. Example: an item with rowId 7 and a changed name
                // updates only row 7, and every column of that row is rewritten from the item, not
                // just the name.
                stmt.bindLong(50, value.getRowId());
            }
        };
        // The shared statement for the bulk reset. It takes no arguments, so the same compiled
        // statement can be run again without any rebinding.
        this.__preparedStmtOfResetReadPosition = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row in book_table is updated. readPosition is
                // set to an empty string rather than NULL, and readChapId and readPercent become
                // 0. readChapName, lastPageTitle, hasRead and all other columns keep their values.
                // Example: with 30 stored books, one call leaves all 30 with readChapId 0 and
                // readPercent 0.
                final String _query = "UPDATE book_table SET `readPosition` = '' ,`readChapId` = 0 ,readPercent = 0 ";
                return _query;
            }
        };
    }

    /**
     * Deletes the stored row whose rowId matches the item, inside its own transaction. It returns
     * nothing, so a caller cannot tell whether a row actually existed.
     */
    @Override
    public void deleteBookItem(final BookItem bookItem) {
        // Room throws here rather than run this blocking write while the thread is inside a
        // suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The transaction makes even this single statement atomic. If the caller already holds a
        // transaction, this one nests inside it and commits only with the outer one.
        __db.beginTransaction();
        try {
            // handle binds the rowId and runs the DELETE; the number of rows it reports is not
            // used.
            __deletionAdapterOfBookItem.handle(bookItem);
            // Reached only if the delete did not throw. Without this call, endTransaction would
            // roll the delete back.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on every path: it commits when the transaction was marked successful and rolls
            // back otherwise. A failed delete therefore never leaves a transaction open on this
            // connection.
            __db.endTransaction();
        }
    }

    /**
     * Writes one item and returns the row id of the stored row. For an item passed with rowId 0,
     * that is the key SQLite just assigned.
     */
    @Override
    public long insertBookItem(final BookItem BookItem) {
        // Same guard as the other writes: this insert refuses to run inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId binds the item through the insert adapter and returns the id
            // SQLite reports for the new row. Example: rows are keyed 1 to 41 and the item carries
            // rowId 0. nullif stores NULL and SQLite assigns a key, normally 42. With rowId 5
            // instead, OR REPLACE removes the old row 5 and the result is 5.
            long _result = __insertionAdapterOfBookItem.insertAndReturnId(BookItem);
            __db.setTransactionSuccessful();
            // Returning from inside try still runs finally first, so the transaction has ended
            // before the caller receives the id.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts the whole list under one transaction and returns one row id per item, in list order.
     */
    @Override
    public List<Long> insertBookItemList(final List<BookItem> BookItemList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnIdsList runs the insert once per item with the same compiled
            // statement. All items share this transaction, so an exception on any one rolls back
            // those already written. An empty list produces an empty id list and changes nothing.
            List<Long> _result = __insertionAdapterOfBookItem.insertAndReturnIdsList(BookItemList);
            // Success is marked only after every item in the list was inserted.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction on success and on failure alike; the caller sees the returned
            // list only after the commit.
            __db.endTransaction();
        }
    }

    /**
     * Returns an observable list of books flagged with hasConsumptionRecords, refreshed whenever
     * book_table changes. No query runs until the LiveData has an active observer.
     */
    @Override
    public LiveData<List<BookItem>> queryAutoChapterBookItems() {
        // Selects rows whose hasConsumptionRecords was stored as 1 and orders them by rowId from
        // highest to lowest, so the most recently assigned keys come first. There is no limit, so
        // every flagged book is loaded on each refresh.
        final String _sql = "SELECT * FROM book_table where `hasConsumptionRecords` = '1' order by `rowId` DESC";
        // The query has zero arguments. This single statement object is captured by the callable
        // and reused on every refresh, which is why it is not released in a finally block in this
        // method.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // createLiveData registers book_table with the invalidation tracker. After any write to
        // that table through this database, the callable runs again off the main thread and the
        // new list is posted. The false flag means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"book_table"}, false, new Callable<List<BookItem>>() {
            @Override
            public List<BookItem> call() throws Exception {
                // Each refresh opens its own cursor from the shared statement. The cursor is
                // closed before this call returns, while the statement lives on.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are resolved by name once per refresh, not per row.
                    // getColumnIndexOrThrow throws if a column is missing, so a schema without one
                    // of these names fails before any item is built, instead of producing items
                    // with default values.
                    final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
                    final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
                    final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
                    final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
                    final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
                    final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
                    final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
                    final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
                    final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
                    final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
                    final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
                    final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
                    final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
                    final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
                    final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
                    final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
                    final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
                    final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
                    final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
                    final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
                    final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
                    final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
                    final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
                    final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
                    final int _cursorIndexOfIsBraneTo = CursorUtil.getColumnIndexOrThrow(_cursor, "isBraneTo");
                    final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
                    final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
                    final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
                    final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
                    final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
                    final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
                    final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
                    final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
                    final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
                    final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
                    // Sized to the row count, so the list never grows while it fills. When no rows
                    // match, the result is an empty list, never null.
                    final List<BookItem> _result = new ArrayList<BookItem>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row once
                    // and stops after the last.
                    while(_cursor.moveToNext()) {
                        final BookItem _item;
                        final int _tmpShelfId;
                        // Each value is read into a local in BookItem's constructor order, with
                        // the getter that matches how it was bound. getInt is used for int
                        // columns, getLong for rowId and the time and duration columns.
                        _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
                        final int _tmpFoldOrder;
                        _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
                        final long _tmpRowId;
                        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        // isNull is tested before getString so that a stored NULL yields a null
                        // field; every text column below follows this pattern.
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        final String _tmpAuthor;
                        if (_cursor.isNull(_cursorIndexOfAuthor)) {
                            _tmpAuthor = null;
                        } else {
                            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                        }
                        final String _tmpCoverFilePath;
                        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
                            _tmpCoverFilePath = null;
                        } else {
                            _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
                        }
                        final String _tmpIsbn;
                        if (_cursor.isNull(_cursorIndexOfIsbn)) {
                            _tmpIsbn = null;
                        } else {
                            _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                        }
                        final String _tmpPublisher;
                        if (_cursor.isNull(_cursorIndexOfPublisher)) {
                            _tmpPublisher = null;
                        } else {
                            _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                        }
                        final String _tmpDrm;
                        if (_cursor.isNull(_cursorIndexOfDrm)) {
                            _tmpDrm = null;
                        } else {
                            _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
                        }
                        final boolean _tmpHasRead;
                        final int _tmp;
                        // Flags are decoded with != 0, so any nonzero stored value reads as true,
                        // not only 1.
                        _tmp = _cursor.getInt(_cursorIndexOfHasRead);
                        _tmpHasRead = _tmp != 0;
                        final String _tmpReadPosition;
                        if (_cursor.isNull(_cursorIndexOfReadPosition)) {
                            _tmpReadPosition = null;
                        } else {
                            _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
                        }
                        final float _tmpReadPercent;
                        // getFloat narrows the stored real value to the item's float type.
                        _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
                        final int _tmpReadChapId;
                        _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
                        final String _tmpReadChapName;
                        if (_cursor.isNull(_cursorIndexOfReadChapName)) {
                            _tmpReadChapName = null;
                        } else {
                            _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
                        }
                        final String _tmpLastPageTitle;
                        if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
                            _tmpLastPageTitle = null;
                        } else {
                            _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
                        }
                        final String _tmpCharset;
                        if (_cursor.isNull(_cursorIndexOfCharset)) {
                            _tmpCharset = null;
                        } else {
                            _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
                        }
                        final String _tmpPinYin;
                        if (_cursor.isNull(_cursorIndexOfPinYin)) {
                            _tmpPinYin = null;
                        } else {
                            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        }
                        final String _tmpPinYinAll;
                        if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
                            _tmpPinYinAll = null;
                        } else {
                            _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
                        }
                        final String _tmpReadSummary;
                        if (_cursor.isNull(_cursorIndexOfReadSummary)) {
                            _tmpReadSummary = null;
                        } else {
                            _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
                        }
                        final String _tmpTags;
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _tmpTags = null;
                        } else {
                            _tmpTags = _cursor.getString(_cursorIndexOfTags);
                        }
                        final String _tmpDownUrl;
                        if (_cursor.isNull(_cursorIndexOfDownUrl)) {
                            _tmpDownUrl = null;
                        } else {
                            _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
                        }
                        final long _tmpLastReadTime;
                        _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final long _tmpReadDurationTotal;
                        _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
                        final int _tmpChapCount;
                        _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
                        final int _tmpUpdateChapCount;
                        _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
                        final boolean _tmpAutoOrder;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
                        // autoOrder and isComplete use the same nonzero-is-true decoding as
                        // hasRead.
                        _tmpAutoOrder = _tmp_1 != 0;
                        final boolean _tmpIsComplete;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
                        _tmpIsComplete = _tmp_2 != 0;
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final String _tmpFrom;
                        if (_cursor.isNull(_cursorIndexOfFrom)) {
                            _tmpFrom = null;
                        } else {
                            _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
                        }
                        final long _tmpAddShelfTime;
                        _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
                        final String _tmpCoverUrl;
                        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                            _tmpCoverUrl = null;
                        } else {
                            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                        }
                        final boolean _tmpHasConsumptionRecords;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
                        // hasConsumptionRecords reads back as true for every row of this query,
                        // because the WHERE already selected on it.
                        _tmpHasConsumptionRecords = _tmp_3 != 0;
                        final boolean _tmpHasViewed;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
                        _tmpHasViewed = _tmp_4 != 0;
                        final boolean _tmpIsBraneTo;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfIsBraneTo);
                        _tmpIsBraneTo = _tmp_5 != 0;
                        final boolean _tmpIsFree;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
                        _tmpIsFree = _tmp_6 != 0;
                        final boolean _tmpIsVip;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
                        _tmpIsVip = _tmp_7 != 0;
                        final String _tmpExt;
                        if (_cursor.isNull(_cursorIndexOfExt)) {
                            _tmpExt = null;
                        } else {
                            _tmpExt = _cursor.getString(_cursorIndexOfExt);
                        }
                        final String _tmpExt2;
                        if (_cursor.isNull(_cursorIndexOfExt2)) {
                            _tmpExt2 = null;
                        } else {
                            _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
                        }
                        final String _tmpExt3;
                        if (_cursor.isNull(_cursorIndexOfExt3)) {
                            _tmpExt3 = null;
                        } else {
                            _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
                        }
                        final String _tmpExt4;
                        if (_cursor.isNull(_cursorIndexOfExt4)) {
                            _tmpExt4 = null;
                        } else {
                            _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
                        }
                        final String _tmpExt5;
                        if (_cursor.isNull(_cursorIndexOfExt5)) {
                            _tmpExt5 = null;
                        } else {
                            _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
                        }
                        final String _tmpExt6;
                        if (_cursor.isNull(_cursorIndexOfExt6)) {
                            _tmpExt6 = null;
                        } else {
                            _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
                        }
                        final String _tmpExt7;
                        if (_cursor.isNull(_cursorIndexOfExt7)) {
                            _tmpExt7 = null;
                        } else {
                            _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
                        }
                        final String _tmpExt8;
                        if (_cursor.isNull(_cursorIndexOfExt8)) {
                            _tmpExt8 = null;
                        } else {
                            _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
                        }
                        final String _tmpExt9;
                        if (_cursor.isNull(_cursorIndexOfExt9)) {
                            _tmpExt9 = null;
                        } else {
                            _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
                        }
                        final String _tmpExt10;
                        if (_cursor.isNull(_cursorIndexOfExt10)) {
                            _tmpExt10 = null;
                        } else {
                            _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
                        }
                        // All 49 locals go to the constructor by position. Many neighbouring
                        // parameters share a type, such as the runs of strings and booleans. A
                        // swapped pair would therefore compile and run but put values into the
                        // wrong fields.
                        _item = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpIsComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsBraneTo,_tmpIsFree,_tmpIsVip,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10);
                        _result.add(_item);
                    }
                    // Handed to the LiveData, which posts it to observers; a new list object is
                    // built on every refresh.
                    return _result;
                } finally {
                    // The cursor is closed after every refresh, including one that throws during
                    // mapping, so repeated refreshes do not pile up open cursors.
                    _cursor.close();
                }
            }

            // The statement is released only when the callable is garbage-collected, which ties
            // its lifetime to the LiveData that may invoke call any number of times. Releasing it
            // inside call would leave later refreshes with a recycled statement.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking lookup by the id column; returns the first matching row or null.
     */
    @Override
    public BookItem queryBookItem(final int id) {
        // Filters on id, which is not the key that delete and update use. The query has no ORDER
        // BY or LIMIT, so if several rows share an id, only the first row the cursor yields is
        // returned, and the query does not fix which one that is.
        final String _sql = "SELECT * FROM book_table WHERE id = ?";
        // Takes a pooled query object sized for one argument. The finally block returns it to the
        // pool after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Arguments are numbered from 1, and the int id is widened to long for binding.
        _statement.bindLong(_argIndex, id);
        // Room throws here instead of running this blocking read while a suspending transaction is
        // active on the thread.
        __db.assertNotSuspendingTransaction();
        // Runs on the calling thread and blocks until the cursor is ready. The false and null
        // arguments ask for no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices are resolved by column name, so the physical order of columns in the table
            // does not matter here; only their presence does.
            final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
            final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
            final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
            final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
            final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
            final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
            final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
            final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
            final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
            final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
            final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
            final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
            final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
            final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
            final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
            final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
            final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
            final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
            final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
            final int _cursorIndexOfIsBraneTo = CursorUtil.getColumnIndexOrThrow(_cursor, "isBraneTo");
            final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
            final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
            final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
            final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
            final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
            final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
            final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
            final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
            final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
            final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
            final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
            final BookItem _result;
            // moveToFirst returns false when no row has this id, which leads to the null branch.
            // Otherwise only this first row is mapped.
            if(_cursor.moveToFirst()) {
                final int _tmpShelfId;
                _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
                final int _tmpFoldOrder;
                _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
                final long _tmpRowId;
                // rowId is read as a long, matching how the key was bound; id next to it is read
                // as an int.
                _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCoverFilePath;
                if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
                    _tmpCoverFilePath = null;
                } else {
                    _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpPublisher;
                if (_cursor.isNull(_cursorIndexOfPublisher)) {
                    _tmpPublisher = null;
                } else {
                    _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                }
                final String _tmpDrm;
                if (_cursor.isNull(_cursorIndexOfDrm)) {
                    _tmpDrm = null;
                } else {
                    _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
                }
                final boolean _tmpHasRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasRead);
                // A stored 1 decodes to true and 0 to false, and the same holds for every flag in
                // this block.
                _tmpHasRead = _tmp != 0;
                final String _tmpReadPosition;
                if (_cursor.isNull(_cursorIndexOfReadPosition)) {
                    _tmpReadPosition = null;
                } else {
                    _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
                }
                final float _tmpReadPercent;
                // After resetReadPosition has run, readPercent and readChapId come back as 0 for
                // every book.
                _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
                final int _tmpReadChapId;
                _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
                final String _tmpReadChapName;
                if (_cursor.isNull(_cursorIndexOfReadChapName)) {
                    _tmpReadChapName = null;
                } else {
                    _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
                }
                final String _tmpLastPageTitle;
                if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
                    _tmpLastPageTitle = null;
                } else {
                    _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
                }
                final String _tmpCharset;
                if (_cursor.isNull(_cursorIndexOfCharset)) {
                    _tmpCharset = null;
                } else {
                    _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
                }
                final String _tmpPinYin;
                if (_cursor.isNull(_cursorIndexOfPinYin)) {
                    _tmpPinYin = null;
                } else {
                    _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                }
                final String _tmpPinYinAll;
                if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
                    _tmpPinYinAll = null;
                } else {
                    _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
                }
                final String _tmpReadSummary;
                if (_cursor.isNull(_cursorIndexOfReadSummary)) {
                    _tmpReadSummary = null;
                } else {
                    _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
                }
                final String _tmpTags;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmpTags = null;
                } else {
                    _tmpTags = _cursor.getString(_cursorIndexOfTags);
                }
                final String _tmpDownUrl;
                if (_cursor.isNull(_cursorIndexOfDownUrl)) {
                    _tmpDownUrl = null;
                } else {
                    _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
                }
                final long _tmpLastReadTime;
                _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final long _tmpReadDurationTotal;
                _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
                final int _tmpChapCount;
                _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
                final int _tmpUpdateChapCount;
                _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
                final boolean _tmpAutoOrder;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
                _tmpAutoOrder = _tmp_1 != 0;
                final boolean _tmpIsComplete;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
                _tmpIsComplete = _tmp_2 != 0;
                final String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                final String _tmpFrom;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                    _tmpFrom = null;
                } else {
                    _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
                }
                final long _tmpAddShelfTime;
                _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
                final String _tmpCoverUrl;
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _tmpCoverUrl = null;
                } else {
                    _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                }
                final boolean _tmpHasConsumptionRecords;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
                _tmpHasConsumptionRecords = _tmp_3 != 0;
                final boolean _tmpHasViewed;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
                _tmpHasViewed = _tmp_4 != 0;
                final boolean _tmpIsBraneTo;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsBraneTo);
                _tmpIsBraneTo = _tmp_5 != 0;
                final boolean _tmpIsFree;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
                _tmpIsFree = _tmp_6 != 0;
                final boolean _tmpIsVip;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
                _tmpIsVip = _tmp_7 != 0;
                final String _tmpExt;
                if (_cursor.isNull(_cursorIndexOfExt)) {
                    _tmpExt = null;
                } else {
                    _tmpExt = _cursor.getString(_cursorIndexOfExt);
                }
                final String _tmpExt2;
                if (_cursor.isNull(_cursorIndexOfExt2)) {
                    _tmpExt2 = null;
                } else {
                    _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
                }
                final String _tmpExt3;
                if (_cursor.isNull(_cursorIndexOfExt3)) {
                    _tmpExt3 = null;
                } else {
                    _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
                }
                final String _tmpExt4;
                if (_cursor.isNull(_cursorIndexOfExt4)) {
                    _tmpExt4 = null;
                } else {
                    _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
                }
                final String _tmpExt5;
                if (_cursor.isNull(_cursorIndexOfExt5)) {
                    _tmpExt5 = null;
                } else {
                    _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
                }
                final String _tmpExt6;
                if (_cursor.isNull(_cursorIndexOfExt6)) {
                    _tmpExt6 = null;
                } else {
                    _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
                }
                final String _tmpExt7;
                if (_cursor.isNull(_cursorIndexOfExt7)) {
                    _tmpExt7 = null;
                } else {
                    _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
                }
                final String _tmpExt8;
                if (_cursor.isNull(_cursorIndexOfExt8)) {
                    _tmpExt8 = null;
                } else {
                    _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
                }
                final String _tmpExt9;
                if (_cursor.isNull(_cursorIndexOfExt9)) {
                    _tmpExt9 = null;
                } else {
                    _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
                }
                final String _tmpExt10;
                if (_cursor.isNull(_cursorIndexOfExt10)) {
                    _tmpExt10 = null;
                } else {
                    _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
                }
                // Built positionally in the same order as the insert binder's columns; keep the
                // two in step.
                _result = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpIsComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsBraneTo,_tmpIsFree,_tmpIsVip,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10);
            } else {
                // When no row has this id, the caller gets null rather than an exception and must
                // check for it.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the pooled statement are both freed on every path, including when a
            // column lookup throws. Unlike in the LiveData queries, nothing needs the statement
            // after this method returns.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking lookup of a book by its stored file path; returns the first match or null.
     */
    @Override
    public BookItem queryBookItemByPath(final String path) {
        // Exact equality on filePath with no normalisation of the path, so two spellings of the
        // same file are different values here.
        final String _sql = "SELECT * FROM book_table WHERE filePath = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null path binds SQL NULL, and filePath = NULL is never true in SQL. A null path
        // therefore returns null even when rows with a NULL filePath exist.
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        // Checked before the cursor is opened, so a call from a suspending transaction fails
        // without running any SQL.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // These lookups succeed as long as the table still has every one of these names,
            // because SELECT * returns all columns.
            final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
            final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
            final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
            final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
            final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
            final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
            final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
            final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
            final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
            final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
            final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
            final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
            final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
            final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
            final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
            final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
            final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
            final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
            final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
            final int _cursorIndexOfIsBraneTo = CursorUtil.getColumnIndexOrThrow(_cursor, "isBraneTo");
            final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
            final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
            final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
            final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
            final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
            final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
            final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
            final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
            final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
            final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
            final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
            final BookItem _result;
            // Only the first row is mapped; any further rows stored with the same path are
            // ignored.
            if(_cursor.moveToFirst()) {
                final int _tmpShelfId;
                _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
                final int _tmpFoldOrder;
                _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
                final long _tmpRowId;
                _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                // For any row returned, the filePath read here equals the bound path, since the
                // WHERE required it.
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCoverFilePath;
                if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
                    _tmpCoverFilePath = null;
                } else {
                    _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpPublisher;
                if (_cursor.isNull(_cursorIndexOfPublisher)) {
                    _tmpPublisher = null;
                } else {
                    _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                }
                final String _tmpDrm;
                if (_cursor.isNull(_cursorIndexOfDrm)) {
                    _tmpDrm = null;
                } else {
                    _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
                }
                final boolean _tmpHasRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasRead);
                _tmpHasRead = _tmp != 0;
                final String _tmpReadPosition;
                if (_cursor.isNull(_cursorIndexOfReadPosition)) {
                    _tmpReadPosition = null;
                } else {
                    _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
                }
                final float _tmpReadPercent;
                _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
                final int _tmpReadChapId;
                _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
                final String _tmpReadChapName;
                if (_cursor.isNull(_cursorIndexOfReadChapName)) {
                    _tmpReadChapName = null;
                } else {
                    _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
                }
                final String _tmpLastPageTitle;
                if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
                    _tmpLastPageTitle = null;
                } else {
                    _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
                }
                final String _tmpCharset;
                if (_cursor.isNull(_cursorIndexOfCharset)) {
                    _tmpCharset = null;
                } else {
                    _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
                }
                final String _tmpPinYin;
                if (_cursor.isNull(_cursorIndexOfPinYin)) {
                    _tmpPinYin = null;
                } else {
                    _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                }
                final String _tmpPinYinAll;
                if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
                    _tmpPinYinAll = null;
                } else {
                    _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
                }
                final String _tmpReadSummary;
                if (_cursor.isNull(_cursorIndexOfReadSummary)) {
                    _tmpReadSummary = null;
                } else {
                    _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
                }
                final String _tmpTags;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmpTags = null;
                } else {
                    _tmpTags = _cursor.getString(_cursorIndexOfTags);
                }
                final String _tmpDownUrl;
                if (_cursor.isNull(_cursorIndexOfDownUrl)) {
                    _tmpDownUrl = null;
                } else {
                    _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
                }
                final long _tmpLastReadTime;
                _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final long _tmpReadDurationTotal;
                _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
                final int _tmpChapCount;
                _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
                final int _tmpUpdateChapCount;
                _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
                final boolean _tmpAutoOrder;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
                _tmpAutoOrder = _tmp_1 != 0;
                final boolean _tmpIsComplete;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
                _tmpIsComplete = _tmp_2 != 0;
                final String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                final String _tmpFrom;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                    _tmpFrom = null;
                } else {
                    _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
                }
                final long _tmpAddShelfTime;
                _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
                final String _tmpCoverUrl;
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _tmpCoverUrl = null;
                } else {
                    _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                }
                final boolean _tmpHasConsumptionRecords;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
                _tmpHasConsumptionRecords = _tmp_3 != 0;
                final boolean _tmpHasViewed;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
                _tmpHasViewed = _tmp_4 != 0;
                final boolean _tmpIsBraneTo;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsBraneTo);
                _tmpIsBraneTo = _tmp_5 != 0;
                final boolean _tmpIsFree;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
                _tmpIsFree = _tmp_6 != 0;
                final boolean _tmpIsVip;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
                _tmpIsVip = _tmp_7 != 0;
                final String _tmpExt;
                if (_cursor.isNull(_cursorIndexOfExt)) {
                    _tmpExt = null;
                } else {
                    _tmpExt = _cursor.getString(_cursorIndexOfExt);
                }
                final String _tmpExt2;
                if (_cursor.isNull(_cursorIndexOfExt2)) {
                    _tmpExt2 = null;
                } else {
                    _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
                }
                final String _tmpExt3;
                if (_cursor.isNull(_cursorIndexOfExt3)) {
                    _tmpExt3 = null;
                } else {
                    _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
                }
                final String _tmpExt4;
                if (_cursor.isNull(_cursorIndexOfExt4)) {
                    _tmpExt4 = null;
                } else {
                    _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
                }
                final String _tmpExt5;
                if (_cursor.isNull(_cursorIndexOfExt5)) {
                    _tmpExt5 = null;
                } else {
                    _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
                }
                final String _tmpExt6;
                if (_cursor.isNull(_cursorIndexOfExt6)) {
                    _tmpExt6 = null;
                } else {
                    _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
                }
                final String _tmpExt7;
                if (_cursor.isNull(_cursorIndexOfExt7)) {
                    _tmpExt7 = null;
                } else {
                    _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
                }
                final String _tmpExt8;
                if (_cursor.isNull(_cursorIndexOfExt8)) {
                    _tmpExt8 = null;
                } else {
                    _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
                }
                final String _tmpExt9;
                if (_cursor.isNull(_cursorIndexOfExt9)) {
                    _tmpExt9 = null;
                } else {
                    _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
                }
                final String _tmpExt10;
                if (_cursor.isNull(_cursorIndexOfExt10)) {
                    _tmpExt10 = null;
                } else {
                    _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
                }
                // Builds the item from the first matching row, in constructor order.
                _result = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpIsComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsBraneTo,_tmpIsFree,_tmpIsVip,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10);
            } else {
                // No row with this path gives null, and a null path always ends here.
                _result = null;
            }
            return _result;
        } finally {
            // The statement goes back to the pool right after the cursor closes, because this
            // query is not reused.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking lookup by rowId, the same key that delete and update use; returns the row or null.
     */
    @Override
    public BookItem queryBookItemByRowId(final long rowId) {
        // Delete and update both match on rowId, so an item returned here can be passed straight
        // to either of them.
        final String _sql = "SELECT * FROM book_table WHERE rowId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound as a long with no nullif, so rowId 0 matches only a row actually stored with key
        // 0.
        _statement.bindLong(_argIndex, rowId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
            final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
            final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
            final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
            final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
            final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
            final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
            final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
            final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
            final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
            final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
            final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
            final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
            final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
            final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
            final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
            final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
            final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
            final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
            final int _cursorIndexOfIsBraneTo = CursorUtil.getColumnIndexOrThrow(_cursor, "isBraneTo");
            final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
            final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
            final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
            final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
            final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
            final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
            final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
            final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
            final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
            final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
            final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
            final BookItem _result;
            // An empty result means no row has this key, for example after deleteBookItem removed
            // it.
            if(_cursor.moveToFirst()) {
                final int _tmpShelfId;
                _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
                final int _tmpFoldOrder;
                _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
                final long _tmpRowId;
                // For any row returned, the rowId read back equals the bound argument.
                _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCoverFilePath;
                if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
                    _tmpCoverFilePath = null;
                } else {
                    _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpPublisher;
                if (_cursor.isNull(_cursorIndexOfPublisher)) {
                    _tmpPublisher = null;
                } else {
                    _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                }
                final String _tmpDrm;
                if (_cursor.isNull(_cursorIndexOfDrm)) {
                    _tmpDrm = null;
                } else {
                    _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
                }
                final boolean _tmpHasRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasRead);
                _tmpHasRead = _tmp != 0;
                final String _tmpReadPosition;
                if (_cursor.isNull(_cursorIndexOfReadPosition)) {
                    _tmpReadPosition = null;
                } else {
                    _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
                }
                final float _tmpReadPercent;
                _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
                final int _tmpReadChapId;
                _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
                final String _tmpReadChapName;
                if (_cursor.isNull(_cursorIndexOfReadChapName)) {
                    _tmpReadChapName = null;
                } else {
                    _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
                }
                final String _tmpLastPageTitle;
                if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
                    _tmpLastPageTitle = null;
                } else {
                    _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
                }
                final String _tmpCharset;
                if (_cursor.isNull(_cursorIndexOfCharset)) {
                    _tmpCharset = null;
                } else {
                    _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
                }
                final String _tmpPinYin;
                if (_cursor.isNull(_cursorIndexOfPinYin)) {
                    _tmpPinYin = null;
                } else {
                    _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                }
                final String _tmpPinYinAll;
                if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
                    _tmpPinYinAll = null;
                } else {
                    _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
                }
                final String _tmpReadSummary;
                if (_cursor.isNull(_cursorIndexOfReadSummary)) {
                    _tmpReadSummary = null;
                } else {
                    _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
                }
                final String _tmpTags;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmpTags = null;
                } else {
                    _tmpTags = _cursor.getString(_cursorIndexOfTags);
                }
                final String _tmpDownUrl;
                if (_cursor.isNull(_cursorIndexOfDownUrl)) {
                    _tmpDownUrl = null;
                } else {
                    _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
                }
                final long _tmpLastReadTime;
                _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final long _tmpReadDurationTotal;
                _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
                final int _tmpChapCount;
                _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
                final int _tmpUpdateChapCount;
                _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
                final boolean _tmpAutoOrder;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
                _tmpAutoOrder = _tmp_1 != 0;
                final boolean _tmpIsComplete;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
                _tmpIsComplete = _tmp_2 != 0;
                final String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                final String _tmpFrom;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                    _tmpFrom = null;
                } else {
                    _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
                }
                final long _tmpAddShelfTime;
                _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
                final String _tmpCoverUrl;
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _tmpCoverUrl = null;
                } else {
                    _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                }
                final boolean _tmpHasConsumptionRecords;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
                _tmpHasConsumptionRecords = _tmp_3 != 0;
                final boolean _tmpHasViewed;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
                _tmpHasViewed = _tmp_4 != 0;
                final boolean _tmpIsBraneTo;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsBraneTo);
                _tmpIsBraneTo = _tmp_5 != 0;
                final boolean _tmpIsFree;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
                _tmpIsFree = _tmp_6 != 0;
                final boolean _tmpIsVip;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
                _tmpIsVip = _tmp_7 != 0;
                final String _tmpExt;
                if (_cursor.isNull(_cursorIndexOfExt)) {
                    _tmpExt = null;
                } else {
                    _tmpExt = _cursor.getString(_cursorIndexOfExt);
                }
                final String _tmpExt2;
                if (_cursor.isNull(_cursorIndexOfExt2)) {
                    _tmpExt2 = null;
                } else {
                    _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
                }
                final String _tmpExt3;
                if (_cursor.isNull(_cursorIndexOfExt3)) {
                    _tmpExt3 = null;
                } else {
                    _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
                }
                final String _tmpExt4;
                if (_cursor.isNull(_cursorIndexOfExt4)) {
                    _tmpExt4 = null;
                } else {
                    _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
                }
                final String _tmpExt5;
                if (_cursor.isNull(_cursorIndexOfExt5)) {
                    _tmpExt5 = null;
                } else {
                    _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
                }
                final String _tmpExt6;
                if (_cursor.isNull(_cursorIndexOfExt6)) {
                    _tmpExt6 = null;
                } else {
                    _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
                }
                final String _tmpExt7;
                if (_cursor.isNull(_cursorIndexOfExt7)) {
                    _tmpExt7 = null;
                } else {
                    _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
                }
                final String _tmpExt8;
                if (_cursor.isNull(_cursorIndexOfExt8)) {
                    _tmpExt8 = null;
                } else {
                    _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
                }
                final String _tmpExt9;
                if (_cursor.isNull(_cursorIndexOfExt9)) {
                    _tmpExt9 = null;
                } else {
                    _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
                }
                final String _tmpExt10;
                if (_cursor.isNull(_cursorIndexOfExt10)) {
                    _tmpExt10 = null;
                } else {
                    _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
                }
                _result = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpIsComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsBraneTo,_tmpIsFree,_tmpIsVip,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10);
            } else {
                // When no row has this key, the caller receives null.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled statement is released, on success and on
            // failure.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Observable form of queryBookItemByPath. It emits the book stored at this path, or null, and
     * emits again after every change to book_table.
     */
    @Override
    public LiveData<BookItem> queryBookItemLiveDataByPath(final String path) {
        final String _sql = "SELECT * FROM book_table WHERE filePath = ?";
        // Acquired and bound once, outside the callable. Every refresh reuses this binding, so the
        // LiveData tracks the path given on this call for its whole lifetime.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null path binds NULL, so this LiveData can only ever emit null.
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        // Any write to book_table reruns the query, including writes to other rows. The result is
        // posted again even when this book did not change.
        return __db.getInvalidationTracker().createLiveData(new String[]{"book_table"}, false, new Callable<BookItem>() {
            @Override
            public BookItem call() throws Exception {
                // Each refresh gets a fresh cursor from the same bound statement.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
                    final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
                    final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
                    final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
                    final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
                    final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
                    final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
                    final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
                    final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
                    final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
                    final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
                    final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
                    final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
                    final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
                    final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
                    final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
                    final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
                    final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
                    final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
                    final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
                    final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
                    final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
                    final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
                    final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
                    final int _cursorIndexOfIsBraneTo = CursorUtil.getColumnIndexOrThrow(_cursor, "isBraneTo");
                    final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
                    final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
                    final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
                    final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
                    final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
                    final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
                    final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
                    final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
                    final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
                    final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
                    final BookItem _result;
                    // An empty cursor yields null, so observers see null when no book has this
                    // path, for example right after it was deleted.
                    if(_cursor.moveToFirst()) {
                        final int _tmpShelfId;
                        _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
                        final int _tmpFoldOrder;
                        _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
                        final long _tmpRowId;
                        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        final String _tmpAuthor;
                        if (_cursor.isNull(_cursorIndexOfAuthor)) {
                            _tmpAuthor = null;
                        } else {
                            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                        }
                        final String _tmpCoverFilePath;
                        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
                            _tmpCoverFilePath = null;
                        } else {
                            _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
                        }
                        final String _tmpIsbn;
                        if (_cursor.isNull(_cursorIndexOfIsbn)) {
                            _tmpIsbn = null;
                        } else {
                            _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                        }
                        final String _tmpPublisher;
                        if (_cursor.isNull(_cursorIndexOfPublisher)) {
                            _tmpPublisher = null;
                        } else {
                            _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                        }
                        final String _tmpDrm;
                        if (_cursor.isNull(_cursorIndexOfDrm)) {
                            _tmpDrm = null;
                        } else {
                            _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
                        }
                        final boolean _tmpHasRead;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfHasRead);
                        _tmpHasRead = _tmp != 0;
                        final String _tmpReadPosition;
                        if (_cursor.isNull(_cursorIndexOfReadPosition)) {
                            _tmpReadPosition = null;
                        } else {
                            _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
                        }
                        final float _tmpReadPercent;
                        _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
                        final int _tmpReadChapId;
                        _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
                        final String _tmpReadChapName;
                        if (_cursor.isNull(_cursorIndexOfReadChapName)) {
                            _tmpReadChapName = null;
                        } else {
                            _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
                        }
                        final String _tmpLastPageTitle;
                        if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
                            _tmpLastPageTitle = null;
                        } else {
                            _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
                        }
                        final String _tmpCharset;
                        if (_cursor.isNull(_cursorIndexOfCharset)) {
                            _tmpCharset = null;
                        } else {
                            _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
                        }
                        final String _tmpPinYin;
                        if (_cursor.isNull(_cursorIndexOfPinYin)) {
                            _tmpPinYin = null;
                        } else {
                            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        }
                        final String _tmpPinYinAll;
                        if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
                            _tmpPinYinAll = null;
                        } else {
                            _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
                        }
                        final String _tmpReadSummary;
                        if (_cursor.isNull(_cursorIndexOfReadSummary)) {
                            _tmpReadSummary = null;
                        } else {
                            _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
                        }
                        final String _tmpTags;
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _tmpTags = null;
                        } else {
                            _tmpTags = _cursor.getString(_cursorIndexOfTags);
                        }
                        final String _tmpDownUrl;
                        if (_cursor.isNull(_cursorIndexOfDownUrl)) {
                            _tmpDownUrl = null;
                        } else {
                            _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
                        }
                        final long _tmpLastReadTime;
                        _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final long _tmpReadDurationTotal;
                        _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
                        final int _tmpChapCount;
                        _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
                        final int _tmpUpdateChapCount;
                        _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
                        final boolean _tmpAutoOrder;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
                        _tmpAutoOrder = _tmp_1 != 0;
                        final boolean _tmpIsComplete;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
                        _tmpIsComplete = _tmp_2 != 0;
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final String _tmpFrom;
                        if (_cursor.isNull(_cursorIndexOfFrom)) {
                            _tmpFrom = null;
                        } else {
                            _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
                        }
                        final long _tmpAddShelfTime;
                        _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
                        final String _tmpCoverUrl;
                        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                            _tmpCoverUrl = null;
                        } else {
                            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                        }
                        final boolean _tmpHasConsumptionRecords;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
                        _tmpHasConsumptionRecords = _tmp_3 != 0;
                        final boolean _tmpHasViewed;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
                        _tmpHasViewed = _tmp_4 != 0;
                        final boolean _tmpIsBraneTo;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfIsBraneTo);
                        _tmpIsBraneTo = _tmp_5 != 0;
                        final boolean _tmpIsFree;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
                        _tmpIsFree = _tmp_6 != 0;
                        final boolean _tmpIsVip;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
                        _tmpIsVip = _tmp_7 != 0;
                        final String _tmpExt;
                        if (_cursor.isNull(_cursorIndexOfExt)) {
                            _tmpExt = null;
                        } else {
                            _tmpExt = _cursor.getString(_cursorIndexOfExt);
                        }
                        final String _tmpExt2;
                        if (_cursor.isNull(_cursorIndexOfExt2)) {
                            _tmpExt2 = null;
                        } else {
                            _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
                        }
                        final String _tmpExt3;
                        if (_cursor.isNull(_cursorIndexOfExt3)) {
                            _tmpExt3 = null;
                        } else {
                            _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
                        }
                        final String _tmpExt4;
                        if (_cursor.isNull(_cursorIndexOfExt4)) {
                            _tmpExt4 = null;
                        } else {
                            _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
                        }
                        final String _tmpExt5;
                        if (_cursor.isNull(_cursorIndexOfExt5)) {
                            _tmpExt5 = null;
                        } else {
                            _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
                        }
                        final String _tmpExt6;
                        if (_cursor.isNull(_cursorIndexOfExt6)) {
                            _tmpExt6 = null;
                        } else {
                            _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
                        }
                        final String _tmpExt7;
                        if (_cursor.isNull(_cursorIndexOfExt7)) {
                            _tmpExt7 = null;
                        } else {
                            _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
                        }
                        final String _tmpExt8;
                        if (_cursor.isNull(_cursorIndexOfExt8)) {
                            _tmpExt8 = null;
                        } else {
                            _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
                        }
                        final String _tmpExt9;
                        if (_cursor.isNull(_cursorIndexOfExt9)) {
                            _tmpExt9 = null;
                        } else {
                            _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
                        }
                        final String _tmpExt10;
                        if (_cursor.isNull(_cursorIndexOfExt10)) {
                            _tmpExt10 = null;
                        } else {
                            _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
                        }
                        // Built in constructor order, exactly like the blocking lookup by path.
                        _result = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpIsComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsBraneTo,_tmpIsFree,_tmpIsVip,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10);
                    } else {
                        // This null is posted to observers as the LiveData's value.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closes this refresh's cursor, while the bound statement is kept for the next
                    // one.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The bound statement is freed only once the callable itself is collected, since
                // every refresh needs the same path binding.
                _statement.release();
            }
        });
    }

    /**
     * Blocking read of every stored book, in no guaranteed order.
     */
    @Override
    public List<BookItem> queryBookItems() {
        // There is no WHERE, ORDER BY or LIMIT. Every row is loaded and mapped in one call, so the
        // cost grows with the size of the table.
        final String _sql = "SELECT * FROM book_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // This blocking read of the whole table refuses to run inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
            final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
            final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
            final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
            final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
            final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
            final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
            final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
            final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
            final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
            final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
            final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
            final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
            final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
            final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
            final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
            final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
            final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
            final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
            final int _cursorIndexOfIsBraneTo = CursorUtil.getColumnIndexOrThrow(_cursor, "isBraneTo");
            final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
            final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
            final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
            final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
            final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
            final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
            final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
            final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
            final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
            final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
            final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
            // An empty table produces an empty list.
            final List<BookItem> _result = new ArrayList<BookItem>(_cursor.getCount());
            // One BookItem is built per row, in cursor order.
            while(_cursor.moveToNext()) {
                final BookItem _item;
                final int _tmpShelfId;
                _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
                final int _tmpFoldOrder;
                _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
                final long _tmpRowId;
                _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCoverFilePath;
                if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
                    _tmpCoverFilePath = null;
                } else {
                    _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpPublisher;
                if (_cursor.isNull(_cursorIndexOfPublisher)) {
                    _tmpPublisher = null;
                } else {
                    _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                }
                final String _tmpDrm;
                if (_cursor.isNull(_cursorIndexOfDrm)) {
                    _tmpDrm = null;
                } else {
                    _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
                }
                final boolean _tmpHasRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasRead);
                _tmpHasRead = _tmp != 0;
                final String _tmpReadPosition;
                if (_cursor.isNull(_cursorIndexOfReadPosition)) {
                    _tmpReadPosition = null;
                } else {
                    _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
                }
                final float _tmpReadPercent;
                _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
                final int _tmpReadChapId;
                _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
                final String _tmpReadChapName;
                if (_cursor.isNull(_cursorIndexOfReadChapName)) {
                    _tmpReadChapName = null;
                } else {
                    _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
                }
                final String _tmpLastPageTitle;
                if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
                    _tmpLastPageTitle = null;
                } else {
                    _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
                }
                final String _tmpCharset;
                if (_cursor.isNull(_cursorIndexOfCharset)) {
                    _tmpCharset = null;
                } else {
                    _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
                }
                final String _tmpPinYin;
                if (_cursor.isNull(_cursorIndexOfPinYin)) {
                    _tmpPinYin = null;
                } else {
                    _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                }
                final String _tmpPinYinAll;
                if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
                    _tmpPinYinAll = null;
                } else {
                    _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
                }
                final String _tmpReadSummary;
                if (_cursor.isNull(_cursorIndexOfReadSummary)) {
                    _tmpReadSummary = null;
                } else {
                    _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
                }
                final String _tmpTags;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmpTags = null;
                } else {
                    _tmpTags = _cursor.getString(_cursorIndexOfTags);
                }
                final String _tmpDownUrl;
                if (_cursor.isNull(_cursorIndexOfDownUrl)) {
                    _tmpDownUrl = null;
                } else {
                    _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
                }
                final long _tmpLastReadTime;
                _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final long _tmpReadDurationTotal;
                _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
                final int _tmpChapCount;
                _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
                final int _tmpUpdateChapCount;
                _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
                final boolean _tmpAutoOrder;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
                _tmpAutoOrder = _tmp_1 != 0;
                final boolean _tmpIsComplete;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
                _tmpIsComplete = _tmp_2 != 0;
                final String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                final String _tmpFrom;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                    _tmpFrom = null;
                } else {
                    _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
                }
                final long _tmpAddShelfTime;
                _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
                final String _tmpCoverUrl;
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _tmpCoverUrl = null;
                } else {
                    _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                }
                final boolean _tmpHasConsumptionRecords;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
                _tmpHasConsumptionRecords = _tmp_3 != 0;
                final boolean _tmpHasViewed;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
                _tmpHasViewed = _tmp_4 != 0;
                final boolean _tmpIsBraneTo;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsBraneTo);
                _tmpIsBraneTo = _tmp_5 != 0;
                final boolean _tmpIsFree;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
                _tmpIsFree = _tmp_6 != 0;
                final boolean _tmpIsVip;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
                _tmpIsVip = _tmp_7 != 0;
                final String _tmpExt;
                if (_cursor.isNull(_cursorIndexOfExt)) {
                    _tmpExt = null;
                } else {
                    _tmpExt = _cursor.getString(_cursorIndexOfExt);
                }
                final String _tmpExt2;
                if (_cursor.isNull(_cursorIndexOfExt2)) {
                    _tmpExt2 = null;
                } else {
                    _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
                }
                final String _tmpExt3;
                if (_cursor.isNull(_cursorIndexOfExt3)) {
                    _tmpExt3 = null;
                } else {
                    _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
                }
                final String _tmpExt4;
                if (_cursor.isNull(_cursorIndexOfExt4)) {
                    _tmpExt4 = null;
                } else {
                    _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
                }
                final String _tmpExt5;
                if (_cursor.isNull(_cursorIndexOfExt5)) {
                    _tmpExt5 = null;
                } else {
                    _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
                }
                final String _tmpExt6;
                if (_cursor.isNull(_cursorIndexOfExt6)) {
                    _tmpExt6 = null;
                } else {
                    _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
                }
                final String _tmpExt7;
                if (_cursor.isNull(_cursorIndexOfExt7)) {
                    _tmpExt7 = null;
                } else {
                    _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
                }
                final String _tmpExt8;
                if (_cursor.isNull(_cursorIndexOfExt8)) {
                    _tmpExt8 = null;
                } else {
                    _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
                }
                final String _tmpExt9;
                if (_cursor.isNull(_cursorIndexOfExt9)) {
                    _tmpExt9 = null;
                } else {
                    _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
                }
                final String _tmpExt10;
                if (_cursor.isNull(_cursorIndexOfExt10)) {
                    _tmpExt10 = null;
                } else {
                    _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
                }
                // Each row becomes a new BookItem; no item is shared between rows or between
                // calls.
                _item = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpIsComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsBraneTo,_tmpIsFree,_tmpIsVip,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10);
                _result.add(_item);
            }
            // The list holds one item for every row in the table at the moment of the query.
            return _result;
        } finally {
            // Both the cursor and the pooled statement are freed before the list reaches the
            // caller, and on failure as well.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Observable form of queryBookItems: the complete table, read again and posted again after
     * each change to book_table.
     */
    @Override
    public LiveData<List<BookItem>> queryBookItemsLiveData() {
        final String _sql = "SELECT * FROM book_table";
        // The statement has no arguments and is captured by the callable for reuse on every
        // refresh.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Any insert, update, delete or reset on book_table through this database triggers a full
        // reload of the table.
        return __db.getInvalidationTracker().createLiveData(new String[]{"book_table"}, false, new Callable<List<BookItem>>() {
            @Override
            public List<BookItem> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indices are looked up again on each refresh, since each refresh opens
                    // a new cursor.
                    final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
                    final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
                    final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
                    final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
                    final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
                    final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
                    final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
                    final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
                    final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
                    final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
                    final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
                    final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
                    final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
                    final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
                    final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
                    final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
                    final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
                    final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
                    final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
                    final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
                    final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
                    final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
                    final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
                    final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
                    final int _cursorIndexOfIsBraneTo = CursorUtil.getColumnIndexOrThrow(_cursor, "isBraneTo");
                    final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
                    final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
                    final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
                    final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
                    final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
                    final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
                    final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
                    final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
                    final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
                    final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
                    // Sized to the current row count, so an empty table posts an empty list.
                    final List<BookItem> _result = new ArrayList<BookItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final BookItem _item;
                        final int _tmpShelfId;
                        _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
                        final int _tmpFoldOrder;
                        _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
                        final long _tmpRowId;
                        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        final String _tmpAuthor;
                        if (_cursor.isNull(_cursorIndexOfAuthor)) {
                            _tmpAuthor = null;
                        } else {
                            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                        }
                        final String _tmpCoverFilePath;
                        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
                            _tmpCoverFilePath = null;
                        } else {
                            _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
                        }
                        final String _tmpIsbn;
                        if (_cursor.isNull(_cursorIndexOfIsbn)) {
                            _tmpIsbn = null;
                        } else {
                            _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                        }
                        final String _tmpPublisher;
                        if (_cursor.isNull(_cursorIndexOfPublisher)) {
                            _tmpPublisher = null;
                        } else {
                            _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                        }
                        final String _tmpDrm;
                        if (_cursor.isNull(_cursorIndexOfDrm)) {
                            _tmpDrm = null;
                        } else {
                            _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
                        }
                        final boolean _tmpHasRead;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfHasRead);
                        _tmpHasRead = _tmp != 0;
                        final String _tmpReadPosition;
                        if (_cursor.isNull(_cursorIndexOfReadPosition)) {
                            _tmpReadPosition = null;
                        } else {
                            _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
                        }
                        final float _tmpReadPercent;
                        _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
                        final int _tmpReadChapId;
                        _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
                        final String _tmpReadChapName;
                        if (_cursor.isNull(_cursorIndexOfReadChapName)) {
                            _tmpReadChapName = null;
                        } else {
                            _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
                        }
                        final String _tmpLastPageTitle;
                        if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
                            _tmpLastPageTitle = null;
                        } else {
                            _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
                        }
                        final String _tmpCharset;
                        if (_cursor.isNull(_cursorIndexOfCharset)) {
                            _tmpCharset = null;
                        } else {
                            _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
                        }
                        final String _tmpPinYin;
                        if (_cursor.isNull(_cursorIndexOfPinYin)) {
                            _tmpPinYin = null;
                        } else {
                            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        }
                        final String _tmpPinYinAll;
                        if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
                            _tmpPinYinAll = null;
                        } else {
                            _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
                        }
                        final String _tmpReadSummary;
                        if (_cursor.isNull(_cursorIndexOfReadSummary)) {
                            _tmpReadSummary = null;
                        } else {
                            _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
                        }
                        final String _tmpTags;
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _tmpTags = null;
                        } else {
                            _tmpTags = _cursor.getString(_cursorIndexOfTags);
                        }
                        final String _tmpDownUrl;
                        if (_cursor.isNull(_cursorIndexOfDownUrl)) {
                            _tmpDownUrl = null;
                        } else {
                            _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
                        }
                        final long _tmpLastReadTime;
                        _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final long _tmpReadDurationTotal;
                        _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
                        final int _tmpChapCount;
                        _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
                        final int _tmpUpdateChapCount;
                        _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
                        final boolean _tmpAutoOrder;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
                        _tmpAutoOrder = _tmp_1 != 0;
                        final boolean _tmpIsComplete;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
                        _tmpIsComplete = _tmp_2 != 0;
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final String _tmpFrom;
                        if (_cursor.isNull(_cursorIndexOfFrom)) {
                            _tmpFrom = null;
                        } else {
                            _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
                        }
                        final long _tmpAddShelfTime;
                        _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
                        final String _tmpCoverUrl;
                        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                            _tmpCoverUrl = null;
                        } else {
                            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                        }
                        final boolean _tmpHasConsumptionRecords;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
                        _tmpHasConsumptionRecords = _tmp_3 != 0;
                        final boolean _tmpHasViewed;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
                        _tmpHasViewed = _tmp_4 != 0;
                        final boolean _tmpIsBraneTo;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfIsBraneTo);
                        _tmpIsBraneTo = _tmp_5 != 0;
                        final boolean _tmpIsFree;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
                        _tmpIsFree = _tmp_6 != 0;
                        final boolean _tmpIsVip;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
                        _tmpIsVip = _tmp_7 != 0;
                        final String _tmpExt;
                        if (_cursor.isNull(_cursorIndexOfExt)) {
                            _tmpExt = null;
                        } else {
                            _tmpExt = _cursor.getString(_cursorIndexOfExt);
                        }
                        final String _tmpExt2;
                        if (_cursor.isNull(_cursorIndexOfExt2)) {
                            _tmpExt2 = null;
                        } else {
                            _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
                        }
                        final String _tmpExt3;
                        if (_cursor.isNull(_cursorIndexOfExt3)) {
                            _tmpExt3 = null;
                        } else {
                            _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
                        }
                        final String _tmpExt4;
                        if (_cursor.isNull(_cursorIndexOfExt4)) {
                            _tmpExt4 = null;
                        } else {
                            _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
                        }
                        final String _tmpExt5;
                        if (_cursor.isNull(_cursorIndexOfExt5)) {
                            _tmpExt5 = null;
                        } else {
                            _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
                        }
                        final String _tmpExt6;
                        if (_cursor.isNull(_cursorIndexOfExt6)) {
                            _tmpExt6 = null;
                        } else {
                            _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
                        }
                        final String _tmpExt7;
                        if (_cursor.isNull(_cursorIndexOfExt7)) {
                            _tmpExt7 = null;
                        } else {
                            _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
                        }
                        final String _tmpExt8;
                        if (_cursor.isNull(_cursorIndexOfExt8)) {
                            _tmpExt8 = null;
                        } else {
                            _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
                        }
                        final String _tmpExt9;
                        if (_cursor.isNull(_cursorIndexOfExt9)) {
                            _tmpExt9 = null;
                        } else {
                            _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
                        }
                        final String _tmpExt10;
                        if (_cursor.isNull(_cursorIndexOfExt10)) {
                            _tmpExt10 = null;
                        } else {
                            _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
                        }
                        // Each refresh builds entirely new BookItem objects, so observers cannot
                        // tell changed books from unchanged ones by identity.
                        _item = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpIsComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsBraneTo,_tmpIsFree,_tmpIsVip,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed whether mapping succeeds or throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released only when the callable is collected, because this LiveData may refresh
                // again at any time.
                _statement.release();
            }
        });
    }

    /**
     * Observable list of viewed books, most recently read first, capped at 100.
     */
    @Override
    public LiveData<List<BookItem>> queryViewedBookItemsLiveData() {
        // Selects rows whose hasViewed was stored as 1, sorts them by lastReadTime from largest to
        // smallest, and keeps the first 100. Example: with 150 viewed books, the 50 with the
        // smallest lastReadTime are left out until an update gives one of them a later read time.
        final String _sql = "SELECT * FROM book_table where `hasViewed` = '1' order by `lastReadTime` DESC limit 100";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches book_table, so updating lastReadTime or hasViewed on any book reorders or
        // refills this list on the next refresh.
        return __db.getInvalidationTracker().createLiveData(new String[]{"book_table"}, false, new Callable<List<BookItem>>() {
            @Override
            public List<BookItem> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfShelfId = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfId");
                    final int _cursorIndexOfFoldOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "foldOrder");
                    final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
                    final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
                    final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
                    final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
                    final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
                    final int _cursorIndexOfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "readPosition");
                    final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
                    final int _cursorIndexOfReadChapId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapId");
                    final int _cursorIndexOfReadChapName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapName");
                    final int _cursorIndexOfLastPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPageTitle");
                    final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "charset");
                    final int _cursorIndexOfPinYin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYin");
                    final int _cursorIndexOfPinYinAll = CursorUtil.getColumnIndexOrThrow(_cursor, "pinYinAll");
                    final int _cursorIndexOfReadSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "readSummary");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
                    final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfReadDurationTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "readDurationTotal");
                    final int _cursorIndexOfChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapCount");
                    final int _cursorIndexOfUpdateChapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "updateChapCount");
                    final int _cursorIndexOfAutoOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOrder");
                    final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
                    final int _cursorIndexOfAddShelfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addShelfTime");
                    final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
                    final int _cursorIndexOfHasConsumptionRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumptionRecords");
                    final int _cursorIndexOfHasViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasViewed");
                    final int _cursorIndexOfIsBraneTo = CursorUtil.getColumnIndexOrThrow(_cursor, "isBraneTo");
                    final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
                    final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
                    final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
                    final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
                    final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
                    final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
                    final int _cursorIndexOfExt7 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext7");
                    final int _cursorIndexOfExt8 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext8");
                    final int _cursorIndexOfExt9 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext9");
                    final int _cursorIndexOfExt10 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext10");
                    // Given the LIMIT, the count here is at most 100.
                    final List<BookItem> _result = new ArrayList<BookItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final BookItem _item;
                        final int _tmpShelfId;
                        _tmpShelfId = _cursor.getInt(_cursorIndexOfShelfId);
                        final int _tmpFoldOrder;
                        _tmpFoldOrder = _cursor.getInt(_cursorIndexOfFoldOrder);
                        final long _tmpRowId;
                        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        final String _tmpAuthor;
                        if (_cursor.isNull(_cursorIndexOfAuthor)) {
                            _tmpAuthor = null;
                        } else {
                            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                        }
                        final String _tmpCoverFilePath;
                        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
                            _tmpCoverFilePath = null;
                        } else {
                            _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
                        }
                        final String _tmpIsbn;
                        if (_cursor.isNull(_cursorIndexOfIsbn)) {
                            _tmpIsbn = null;
                        } else {
                            _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                        }
                        final String _tmpPublisher;
                        if (_cursor.isNull(_cursorIndexOfPublisher)) {
                            _tmpPublisher = null;
                        } else {
                            _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                        }
                        final String _tmpDrm;
                        if (_cursor.isNull(_cursorIndexOfDrm)) {
                            _tmpDrm = null;
                        } else {
                            _tmpDrm = _cursor.getString(_cursorIndexOfDrm);
                        }
                        final boolean _tmpHasRead;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfHasRead);
                        _tmpHasRead = _tmp != 0;
                        final String _tmpReadPosition;
                        if (_cursor.isNull(_cursorIndexOfReadPosition)) {
                            _tmpReadPosition = null;
                        } else {
                            _tmpReadPosition = _cursor.getString(_cursorIndexOfReadPosition);
                        }
                        final float _tmpReadPercent;
                        _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
                        final int _tmpReadChapId;
                        _tmpReadChapId = _cursor.getInt(_cursorIndexOfReadChapId);
                        final String _tmpReadChapName;
                        if (_cursor.isNull(_cursorIndexOfReadChapName)) {
                            _tmpReadChapName = null;
                        } else {
                            _tmpReadChapName = _cursor.getString(_cursorIndexOfReadChapName);
                        }
                        final String _tmpLastPageTitle;
                        if (_cursor.isNull(_cursorIndexOfLastPageTitle)) {
                            _tmpLastPageTitle = null;
                        } else {
                            _tmpLastPageTitle = _cursor.getString(_cursorIndexOfLastPageTitle);
                        }
                        final String _tmpCharset;
                        if (_cursor.isNull(_cursorIndexOfCharset)) {
                            _tmpCharset = null;
                        } else {
                            _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
                        }
                        final String _tmpPinYin;
                        if (_cursor.isNull(_cursorIndexOfPinYin)) {
                            _tmpPinYin = null;
                        } else {
                            _tmpPinYin = _cursor.getString(_cursorIndexOfPinYin);
                        }
                        final String _tmpPinYinAll;
                        if (_cursor.isNull(_cursorIndexOfPinYinAll)) {
                            _tmpPinYinAll = null;
                        } else {
                            _tmpPinYinAll = _cursor.getString(_cursorIndexOfPinYinAll);
                        }
                        final String _tmpReadSummary;
                        if (_cursor.isNull(_cursorIndexOfReadSummary)) {
                            _tmpReadSummary = null;
                        } else {
                            _tmpReadSummary = _cursor.getString(_cursorIndexOfReadSummary);
                        }
                        final String _tmpTags;
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _tmpTags = null;
                        } else {
                            _tmpTags = _cursor.getString(_cursorIndexOfTags);
                        }
                        final String _tmpDownUrl;
                        if (_cursor.isNull(_cursorIndexOfDownUrl)) {
                            _tmpDownUrl = null;
                        } else {
                            _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
                        }
                        final long _tmpLastReadTime;
                        // Given the ORDER BY, lastReadTime does not increase from one item to the
                        // next down the list.
                        _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final long _tmpReadDurationTotal;
                        _tmpReadDurationTotal = _cursor.getLong(_cursorIndexOfReadDurationTotal);
                        final int _tmpChapCount;
                        _tmpChapCount = _cursor.getInt(_cursorIndexOfChapCount);
                        final int _tmpUpdateChapCount;
                        _tmpUpdateChapCount = _cursor.getInt(_cursorIndexOfUpdateChapCount);
                        final boolean _tmpAutoOrder;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoOrder);
                        _tmpAutoOrder = _tmp_1 != 0;
                        final boolean _tmpIsComplete;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
                        _tmpIsComplete = _tmp_2 != 0;
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final String _tmpFrom;
                        if (_cursor.isNull(_cursorIndexOfFrom)) {
                            _tmpFrom = null;
                        } else {
                            _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
                        }
                        final long _tmpAddShelfTime;
                        _tmpAddShelfTime = _cursor.getLong(_cursorIndexOfAddShelfTime);
                        final String _tmpCoverUrl;
                        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                            _tmpCoverUrl = null;
                        } else {
                            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                        }
                        final boolean _tmpHasConsumptionRecords;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHasConsumptionRecords);
                        _tmpHasConsumptionRecords = _tmp_3 != 0;
                        final boolean _tmpHasViewed;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfHasViewed);
                        // hasViewed is true for every item here, since the WHERE selected on it.
                        _tmpHasViewed = _tmp_4 != 0;
                        final boolean _tmpIsBraneTo;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfIsBraneTo);
                        _tmpIsBraneTo = _tmp_5 != 0;
                        final boolean _tmpIsFree;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
                        _tmpIsFree = _tmp_6 != 0;
                        final boolean _tmpIsVip;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfIsVip);
                        _tmpIsVip = _tmp_7 != 0;
                        final String _tmpExt;
                        if (_cursor.isNull(_cursorIndexOfExt)) {
                            _tmpExt = null;
                        } else {
                            _tmpExt = _cursor.getString(_cursorIndexOfExt);
                        }
                        final String _tmpExt2;
                        if (_cursor.isNull(_cursorIndexOfExt2)) {
                            _tmpExt2 = null;
                        } else {
                            _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
                        }
                        final String _tmpExt3;
                        if (_cursor.isNull(_cursorIndexOfExt3)) {
                            _tmpExt3 = null;
                        } else {
                            _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
                        }
                        final String _tmpExt4;
                        if (_cursor.isNull(_cursorIndexOfExt4)) {
                            _tmpExt4 = null;
                        } else {
                            _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
                        }
                        final String _tmpExt5;
                        if (_cursor.isNull(_cursorIndexOfExt5)) {
                            _tmpExt5 = null;
                        } else {
                            _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
                        }
                        final String _tmpExt6;
                        if (_cursor.isNull(_cursorIndexOfExt6)) {
                            _tmpExt6 = null;
                        } else {
                            _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
                        }
                        final String _tmpExt7;
                        if (_cursor.isNull(_cursorIndexOfExt7)) {
                            _tmpExt7 = null;
                        } else {
                            _tmpExt7 = _cursor.getString(_cursorIndexOfExt7);
                        }
                        final String _tmpExt8;
                        if (_cursor.isNull(_cursorIndexOfExt8)) {
                            _tmpExt8 = null;
                        } else {
                            _tmpExt8 = _cursor.getString(_cursorIndexOfExt8);
                        }
                        final String _tmpExt9;
                        if (_cursor.isNull(_cursorIndexOfExt9)) {
                            _tmpExt9 = null;
                        } else {
                            _tmpExt9 = _cursor.getString(_cursorIndexOfExt9);
                        }
                        final String _tmpExt10;
                        if (_cursor.isNull(_cursorIndexOfExt10)) {
                            _tmpExt10 = null;
                        } else {
                            _tmpExt10 = _cursor.getString(_cursorIndexOfExt10);
                        }
                        // Built in constructor order like every other reader; the list keeps the
                        // query's sort order.
                        _item = new BookItem(_tmpShelfId,_tmpFoldOrder,_tmpRowId,_tmpId,_tmpName,_tmpFilePath,_tmpAuthor,_tmpCoverFilePath,_tmpIsbn,_tmpPublisher,_tmpDrm,_tmpHasRead,_tmpReadPosition,_tmpReadPercent,_tmpReadChapId,_tmpReadChapName,_tmpLastPageTitle,_tmpCharset,_tmpPinYin,_tmpPinYinAll,_tmpReadSummary,_tmpTags,_tmpDownUrl,_tmpLastReadTime,_tmpType,_tmpReadDurationTotal,_tmpChapCount,_tmpUpdateChapCount,_tmpAutoOrder,_tmpIsComplete,_tmpLanguage,_tmpFrom,_tmpAddShelfTime,_tmpCoverUrl,_tmpHasConsumptionRecords,_tmpHasViewed,_tmpIsBraneTo,_tmpIsFree,_tmpIsVip,_tmpExt,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6,_tmpExt7,_tmpExt8,_tmpExt9,_tmpExt10);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each refresh; the statement stays alive for the
                    // next one.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is freed only when the callable is collected, not after each run.
                _statement.release();
            }
        });
    }

    /**
     * Clears reading progress for every book at once, in a single transaction.
     */
    @Override
    public void resetReadPosition() {
        // The bulk reset is refused inside a suspending transaction, like every write here.
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and released after it ends, so this call holds
        // the shared statement for the whole write. A concurrent caller meanwhile gets a
        // separately compiled copy.
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetReadPosition.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete runs the unconditional UPDATE and returns the number of rows
            // changed, here the whole table; that count is discarded.
            _stmt.executeUpdateDelete();
            // Marked only after the update ran; an exception skips this line and the reset is
            // rolled back.
            __db.setTransactionSuccessful();
        } finally {
            // Commits or rolls back first and only then releases the statement, so it is never
            // handed to another caller while this transaction is still open.
            __db.endTransaction();
            // Returns the statement to the shared slot. If it were skipped on any path, every
            // later reset would compile its own copy.
            __preparedStmtOfResetReadPosition.release(_stmt);
        }
    }

    /**
     * Rewrites the stored row whose rowId matches the item with all of the item's fields, in its
     * own transaction.
     */
    @Override
    public void updateBookItem(final BookItem bookItem) {
        // The update refuses to run inside a suspending transaction, like the other writes.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds all 50 arguments and runs the UPDATE. If no row has this rowId, zero
            // rows change and no error is raised. An update therefore never creates a row;
            // insertBookItem does that.
            __updateAdapterOfBookItem.handle(bookItem);
            // Reached only when the UPDATE did not abort; a constraint failure skips it and the
            // row stays as it was.
            __db.setTransactionSuccessful();
        } finally {
            // Commits the update when it succeeded and rolls it back otherwise, on every path.
            __db.endTransaction();
        }
    }

    /**
     * Reports that this DAO needs no type converters: every BookItem field is bound and read as a
     * plain integer, real or text value.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
