package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torbedor.component.reader.impl.dao.BookItemExt;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.readnovel.book.shelf.impl.database.ShelfDatabase;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import app.book.BookMark;
import bookitem.BookRecord;

/**
 * The earlier generation's iReader.db (opened by DBHelper): the book list, the shelf items that place each
 * book on the shelf or in a folder, the resource catalog of packaged books, and the bookmarks and highlights
 * of each book.
 * <p>
 * Shelf item types: 1 a book on the shelf, 2 a folder (its class is the folder name, its id -1), 3 a book in
 * a folder, 4 a book being dragged out of a folder, 5 a type-13 book. Shelf orders (shelfItemOrder) place
 * types 1 and 2 on the shelf; folder orders (shelfItemOrderInFolder) place type 3 in its folder.
 */
public class DBAdapter extends com.torbedor.utils.db.DataBase {
    public static final String TABLE_BOOK = "booklist";
    public static final String TABLE_SHELF_ITEM = "shelfitem";
    public static final String TABLE_CATALOG = "catalog";
    public static final String TABLE_BOOKMARK = "bookmark";
    public static final String TABLE_HIGHLIGHT = "highlight";

    public static final String CLASS_SHELF = "\u4e66\u67b6";
    public static final String CLASS_ALL = "\u5168\u90e8\u56fe\u4e66";

    public static final int SHELF_TYPE_BOOK = 1;
    public static final int SHELF_TYPE_FOLDER = 2;
    public static final int SHELF_TYPE_IN_FOLDER = 3;
    public static final int SHELF_TYPE_DRAGGING = 4;
    public static final int SHELF_TYPE_FIXED = 5;

    /**
     * Where the orders start on an empty shelf or folder, and the order every type-5 item shares.
     */
    public static final int ORDER_BASE = 1000000;
    public static final int ORDER_FIXED = 100000000;

    private static final DBAdapter instance = new DBAdapter();

    public static DBAdapter getInstance() {
        return instance;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    /**
     * The shelf's own class names ("书架", "全部图书", "0" or none): a book with one of them sits on the shelf,
     * not in a folder.
     */
    public static boolean isSystemClassName(String className) {
        return TextUtils.isEmpty(className) || CLASS_SHELF.equals(className) || CLASS_ALL.equals(className)
                || "0".equals(className);
    }

    public String getSQLCreateBookList() {
        return "create table if not exists " + TABLE_BOOK + " (id integer primary key autoincrement,"
                + "name text,path text unique,type integer,coverpath text,coverusedef integer,charset text,"
                + "pinyin text,readposition text,readpercent real,readcatalogindex integer,readsummary text,"
                + "readlasttime integer,readtotaltime integer,readzoom integer,readoffsetx real,readoffsety real,"
                + "author text,bookid integer,isbn text,pubisher text,publishdate text,class text,tags text,"
                + "downstatus integer,downtotalsize integer,downurl text,shelfcandel integer,shelfweight integer,"
                + "shelfhide integer,newchapcount integer,autoorder integer,bookstatus integer,infos text,"
                + "language text,ext_book_int1 integer,ext_book_int2 integer,is_short_book integer,"
                + "is_free integer,is_vip integer,ext_int1 integer default 0,ext_int2 integer default 0,"
                + "ext_int3 integer default 0,ext_txt1 text,ext_txt2 text,ext_txt3 text);";
    }

    public String getSQLCreateShelfItem() {
        return "create table if not exists " + TABLE_SHELF_ITEM + " (_id integer primary key autoincrement,"
                + "shelfItemId integer,shelfItemType integer,shelfItemOrder integer,"
                + "shelfItemOrderInFolder integer,shelfItemClass text,item_ext_int1 integer default 0,"
                + "item_ext_txt1 text);";
    }

    public String getSQLCreateCatalog() {
        return "create table if not exists " + TABLE_CATALOG + " (id integer primary key,"
                + "resource_type integer,resource_name text,resource_id integer,resource_version integer);";
    }

    public String getSQLCreateBookMark() {
        return "create table if not exists " + TABLE_BOOKMARK + " (id integer primary key autoincrement,"
                + "bookid integer,position text,remark text,time integer,type integer,percent real);";
    }

    public String getSQLCreateHighLight() {
        return "create table if not exists " + TABLE_HIGHLIGHT + " (id integer primary key autoincrement,"
                + "bookid integer,positionstart text,positionend text,positionstartl integer,positionendl integer,"
                + "color integer,marktype integer,summary text,remark text,uniquecheck text,style integer);";
    }

    public void init() {
        open();
    }

    /**
     * Opens the database, creating it on first use; a later call hands back the open one.
     */
    public SQLiteDatabase open() {
        try {
            return getDatabase();
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    public Cursor execRawQuery(String sql) {
        return getDatabase().rawQuery(sql, null);
    }

    // ---------------------------------------------------------------- books

    private ContentValues bookValues(BookItem item) {
        ContentValues values = BookItemExt.toBookListContentValues(BookItemExt.safeAsBookItemExt(item));
        values.put("ext_txt3", item.mPinYinAll);
        values.put("bookstatus", item.mBookOverStatus);
        values.put("language", item.mBookLanguage);
        return values;
    }

    private void writeCatalog(long id, BookItem item) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("resource_type", item.mResourceType);
        values.put("resource_name", item.mResourceName);
        values.put("resource_id", item.mResourceId);
        values.put("resource_version", item.mResourceVersion);
        getDatabase().insertWithOnConflict(TABLE_CATALOG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Adds the book's row and its resource catalog row, and places it on the shelf (or in the folder its
     * class names). The new row id is also set as the item's mID. Returns -1 when the row can't be added,
     * e.g. for a path already in the list.
     */
    public long insertBook(BookItem item) {
        return localInsertBook(item, 0);
    }

    /**
     * Adds a book found on the device like insertBook, under the shelf item type given: 1 puts it on the
     * shelf, 3 in the folder of its class; 0 chooses by its class.
     */
    public long localInsertBook(BookItem item, int shelfType) {
        if (item == null) return -1;
        try {
            long id = insert(TABLE_BOOK, null, bookValues(item));
            if (id != -1) {
                item.mID = id;
                writeCatalog(id, item);
                addShelfItem(id, item.mType, shelfType == SHELF_TYPE_BOOK ? CLASS_SHELF : item.mClass);
            }
            return id;
        } catch (Exception e) {
            LOG.e(e);
            return -1;
        }
    }

    public long updateBook(BookItem item) {
        return updateBook(item, true);
    }

    /**
     * Writes the item back to its row (by mID). With withCatalog the resource catalog row is written too.
     * Returns the row id, or -1 when no row was changed.
     */
    public long updateBook(BookItem item, boolean withCatalog) {
        if (item == null) return -1;
        try {
            int rows = update(TABLE_BOOK, bookValues(item), "id=?", new String[]{String.valueOf(item.mID)});
            if (rows <= 0) return -1;
            if (withCatalog) {
                writeCatalog(item.mID, item);
            }
            return item.mID;
        } catch (Exception e) {
            LOG.e(e);
            return -1;
        }
    }

    private BookItem queryOneBook(String where, String... args) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select b.*, c.resource_type, c.resource_name, c.resource_id,"
                    + " c.resource_version from " + TABLE_BOOK + " b left join " + TABLE_CATALOG
                    + " c on b.id = c.id where " + where + " limit 1", args);
            if (cursor.moveToFirst()) {
                return readBook(cursor);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        return null;
    }

    private BookItem readBook(Cursor cursor) {
        BookItemExt item = BookItemExt.buildByCursor(cursor);
        item.mDownUrl = getString(cursor, "downurl", null);
        item.mPinYinAll = getString(cursor, "ext_txt3", null);
        item.mBookLanguage = getString(cursor, "language", null);
        item.mResourceType = getInt(cursor, "resource_type", 0);
        item.mResourceName = getString(cursor, "resource_name", null);
        item.mResourceId = getInt(cursor, "resource_id", 0);
        item.mResourceVersion = getInt(cursor, "resource_version", 0);
        return item;
    }

    public BookItem queryBook(long id) {
        return queryOneBook("b.id=?", String.valueOf(id));
    }

    public BookItem queryBook(String path) {
        if (path == null) return null;
        return queryOneBook("b.path=?", path);
    }

    /**
     * The row of this path that also carries this store book id.
     */
    public BookItem queryBook(String path, String bookId) {
        if (path == null || bookId == null) return null;
        return queryOneBook("b.path=? and b.bookid=?", path, bookId);
    }

    /**
     * The row of a store book, by its store book id.
     */
    public BookItem queryBookID(long bookId) {
        return queryOneBook("b.bookid=?", String.valueOf(bookId));
    }

    public boolean queryBookIDIsExist(long bookId) {
        return exists("select id from " + TABLE_BOOK + " where bookid=? limit 1", String.valueOf(bookId));
    }

    /**
     * The class (shelf folder) of the book at this path, or null.
     */
    public String queryBookListClassById(String path) {
        return queryString("select class from " + TABLE_BOOK + " where path=?", path);
    }

    /**
     * Book rows with the row id also as _id, for cursor adapters.
     */
    public Cursor queryBooks(String selection, String orderBy, String[] selectionArgs) {
        return query(TABLE_BOOK, new String[]{"id as _id", "*"}, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * The books on the shelf itself (not in a folder), in shelf order, with the row id as _id.
     */
    public Cursor queryAllBookWithoutCategory() {
        return getDatabase().rawQuery("select b.id as _id, b.*, a.shelfItemType, a.shelfItemOrder,"
                + " a.shelfItemOrderInFolder, a.shelfItemClass from " + TABLE_SHELF_ITEM + " a join " + TABLE_BOOK
                + " b on a.shelfItemId = b.id where a.shelfItemType = ? order by a.shelfItemOrder",
                new String[]{String.valueOf(SHELF_TYPE_BOOK)});
    }

    public int querBookCount() {
        return queryInt("select count(*) from " + TABLE_BOOK + " where shelfhide is null or shelfhide <> 1", 0);
    }

    /**
     * The store book ids of the class's books, for a book list made from a shelf folder.
     */
    public String[] queryStoreBookIdsByClass(String className) {
        ArrayList<String> ids = new ArrayList<>();
        readRows(() -> getDatabase().rawQuery("select bookid from " + TABLE_BOOK + " where class=? and bookid > 0",
                new String[]{String.valueOf(className)}), cursor -> ids.add(String.valueOf(cursor.getInt(0))));
        return ids.toArray(new String[0]);
    }

    /**
     * The class names of the user's folders as the books carry them.
     */
    public LinkedList<String> queryAllClassfy() {
        LinkedList<String> list = new LinkedList<>();
        readRows(() -> getDatabase().rawQuery("select distinct class from " + TABLE_BOOK + " where class is not null", null), cursor -> {
            String name = cursor.getString(0);
            if (!isSystemClassName(name)) {
                list.add(name);
            }
        });
        return list;
    }

    public boolean updateBookClass(long id, String className) {
        ContentValues values = new ContentValues();
        values.put("class", className);
        return updateRows(TABLE_BOOK, values, "id=?", String.valueOf(id));
    }

    /**
     * Renames a class on every book that carries it.
     */
    public boolean updateClass(String oldClass, String newClass) {
        ContentValues values = new ContentValues();
        values.put("class", newClass);
        return updateRows(TABLE_BOOK, values, "class=?", oldClass);
    }

    /**
     * The cover's colour (0xRRGGBB), which the shelf's colour sort orders by.
     */
    public boolean updateBookColor(long id, int color) {
        ContentValues values = new ContentValues();
        values.put("ext_int1", color);
        return updateRows(TABLE_BOOK, values, "id=?", String.valueOf(id));
    }

    /**
     * Stores the full pinyin of the book's name, which local search and the pinyin sort use.
     */
    public boolean updateBookQuanPin(BookItem item) {
        if (item == null) return false;
        ContentValues values = new ContentValues();
        values.put("ext_txt3", item.getPinYinALL());
        return updateRows(TABLE_BOOK, values, "id=?", String.valueOf(item.mID));
    }

    /**
     * Fills in the language of these store books from the program's own shelf, where it has them.
     */
    public void updateBooksLanguageInfo(Collection<Integer> bookIds) {
        if (bookIds == null) return;
        for (Integer bookId : new ArrayList<>(bookIds)) {
            if (bookId == null || bookId <= 0) continue;
            try {
                app.shelf.BookItem shelfBook = ShelfDatabase.Companion.getBookDao().queryBookItem(bookId);
                if (shelfBook == null || TextUtils.isEmpty(shelfBook.getLanguage())) continue;
                ContentValues values = new ContentValues();
                values.put("language", shelfBook.getLanguage());
                update(TABLE_BOOK, values, "bookid=?", new String[]{String.valueOf(bookId)});
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    public boolean deleteBook(long id) {
        try {
            delete(TABLE_CATALOG, "id=?", new String[]{String.valueOf(id)});
            delete(TABLE_SHELF_ITEM, "shelfItemId=? and shelfItemType<>?",
                    new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)});
            return delete(TABLE_BOOK, "id=?", new String[]{String.valueOf(id)}) > 0;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public boolean deleteBook(String path) {
        return deleteBooks("path=?", path);
    }

    public boolean deleteBookByBookId(long bookId) {
        return deleteBooks("bookid=?", String.valueOf(bookId));
    }

    private boolean deleteBooks(String where, String arg) {
        if (arg == null) return false;
        boolean deleted = false;
        for (long id : queryIds("select id from " + TABLE_BOOK + " where " + where, arg)) {
            deleted |= deleteBook(id);
        }
        return deleted;
    }

    // ---------------------------------------------------------------- resource catalog

    public void createMagazineTable() {
        execSQL(getSQLCreateCatalog());
    }

    /**
     * Gives every packaged book (type 5) without a catalog row one, named after the book; such books come
     * from a restored or older database.
     */
    public void addOtherMagazine() {
        try {
            getDatabase().execSQL("insert into " + TABLE_CATALOG
                    + " (id, resource_type, resource_name, resource_id, resource_version)"
                    + " select id, 0, name, 0, 0 from " + TABLE_BOOK + " where type = ? and id not in (select id from "
                    + TABLE_CATALOG + ")", new Object[]{5});
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public Cursor queryCatalogItemById(long id) {
        return query(TABLE_CATALOG, null, "id=?", new String[]{String.valueOf(id)}, null, null, null);
    }

    // ---------------------------------------------------------------- shelf records

    /**
     * The shelf's record of a book row, with its place on the shelf; null when there is no such book.
     */
    public BookRecord queryBookWithHolder(long id) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select b.id as _id, b.*, a.shelfItemType, a.shelfItemOrder,"
                    + " a.shelfItemOrderInFolder from " + TABLE_BOOK + " b left join " + TABLE_SHELF_ITEM
                    + " a on a.shelfItemId = b.id and a.shelfItemType <> ? where b.id = ? limit 1",
                    new String[]{String.valueOf(SHELF_TYPE_FOLDER), String.valueOf(id)});
            if (cursor.moveToFirst()) {
                return creatHolder(cursor);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        return null;
    }

    /**
     * The shelf's record of the book row the cursor stands on (book list columns, the row id as _id or id,
     * and the shelf orders where the query has them).
     */
    public BookRecord creatHolder(Cursor cursor) {
        if (cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast()) return null;
        BookRecord record = new BookRecord();
        int idIndex = cursor.getColumnIndex("_id");
        record.id = idIndex >= 0 ? cursor.getLong(idIndex) : getLong(cursor, "id", 0);
        record.name = getString(cursor, "name", null);
        record.type = getInt(cursor, "type", 0);
        record.author = getString(cursor, "author", null);
        record.filePath = getString(cursor, "path", null);
        record.coverPath = getString(cursor, "coverpath", null);
        record.useCustomCover = getInt(cursor, "coverusedef", 0) > 0;
        record.bookId = getInt(cursor, "bookid", 0);
        record.hasNewChapter = getInt(cursor, "newchapcount", 0) > 0;
        record.readSummary = getString(cursor, "readsummary", null);
        record.readPosition = getString(cursor, "readposition", null);
        record.readPercent = getString(cursor, "readpercent", null);
        record.pinyin = getString(cursor, "pinyin", null);
        record.pinyinAll = getString(cursor, "ext_txt3", null);
        record.className = getString(cursor, "class", null);
        record.shelfOrder = getLong(cursor, "shelfItemOrder", 0);
        record.folderOrder = getLong(cursor, "shelfItemOrderInFolder", 0);
        return record;
    }

    // ---------------------------------------------------------------- shelf items

    public void createShelfItem() {
        execSQL(getSQLCreateShelfItem());
    }

    public boolean queryShelfItemTableExist() {
        return exists("select name from sqlite_master where type=? and name=?", "table", TABLE_SHELF_ITEM);
    }

    /**
     * Gives every book that has no shelf item one (see addShelfItem), e.g. books of a restored database.
     */
    public void checkBookShelfTable() {
        Cursor cursor = null;
        try {
            createShelfItem();
            cursor = getDatabase().rawQuery("select id, type, class from " + TABLE_BOOK
                    + " where id not in (select shelfItemId from " + TABLE_SHELF_ITEM + " where shelfItemType <> ?)",
                    new String[]{String.valueOf(SHELF_TYPE_FOLDER)});
            while (cursor.moveToNext()) {
                addShelfItem(cursor.getLong(0), cursor.getInt(1), cursor.getString(2));
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Places a new book first on the shelf, or first in the folder its class names (adding the folder first
     * on the shelf when it is missing); a type-13 book gets a fixed item.
     */
    private void addShelfItem(long id, int bookType, String className) {
        if (bookType == 13) {
            insertShelfItem(id, SHELF_TYPE_FIXED, ORDER_FIXED, -1, CLASS_SHELF);
        } else if (isSystemClassName(className)) {
            insertShelfItem(id, SHELF_TYPE_BOOK, queryFirstOrder() - 1, -1, CLASS_SHELF);
        } else {
            if (!queryIfExisClassNameFolder(className)) {
                insertShelfItemFolder(className, queryFirstOrder() - 1);
            }
            insertShelfItem(id, SHELF_TYPE_IN_FOLDER, -1, queryFirstInFolderOrder(className) - 1, className);
        }
    }

    public long insertShelfItem(long id, int type, int order, int orderInFolder, String className) {
        ContentValues values = new ContentValues();
        values.put("shelfItemId", id);
        values.put("shelfItemType", type);
        values.put("shelfItemOrder", order);
        values.put("shelfItemOrderInFolder", orderInFolder);
        values.put("shelfItemClass", className);
        try {
            return insert(TABLE_SHELF_ITEM, null, values);
        } catch (Exception e) {
            LOG.e(e);
            return -1;
        }
    }

    public long insertShelfItemFolder(String className, int order) {
        return insertShelfItem(-1L, SHELF_TYPE_FOLDER, order, -1, className);
    }

    /**
     * Rewrites a book's shelf item (class, folder order, shelf order and type), adding it when the book has
     * none.
     */
    public boolean updateShelfItemAll(long id, String className, int orderInFolder, int order, int type) {
        ContentValues values = new ContentValues();
        values.put("shelfItemClass", className);
        values.put("shelfItemOrderInFolder", orderInFolder);
        values.put("shelfItemOrder", order);
        values.put("shelfItemType", type);
        if (updateRows(TABLE_SHELF_ITEM, values, "shelfItemId=? and shelfItemType<>?", String.valueOf(id),
                String.valueOf(SHELF_TYPE_FOLDER))) {
            return true;
        }
        return insertShelfItem(id, type, order, orderInFolder, className) != -1;
    }

    public boolean updateShelftype(long id, int type) {
        ContentValues values = new ContentValues();
        values.put("shelfItemType", type);
        return updateBookItem(id, values);
    }

    public boolean updateShelfOrderById(long id, int order) {
        ContentValues values = new ContentValues();
        values.put("shelfItemOrder", order);
        return updateBookItem(id, values);
    }

    public boolean updateShelfOrderInFolderById(long id, int orderInFolder) {
        ContentValues values = new ContentValues();
        values.put("shelfItemOrderInFolder", orderInFolder);
        return updateBookItem(id, values);
    }

    public boolean updateShelfOrderInFolder(long id, int orderInFolder) {
        return updateShelfOrderInFolderById(id, orderInFolder);
    }

    /**
     * The shelf progress of the book, as the reader last measured it.
     */
    public boolean updateShelfReadProgress(long id, int progress) {
        ContentValues values = new ContentValues();
        values.put("item_ext_int1", progress);
        return updateBookItem(id, values);
    }

    private boolean updateBookItem(long id, ContentValues values) {
        return updateRows(TABLE_SHELF_ITEM, values, "shelfItemId=? and shelfItemType<>?", String.valueOf(id),
                String.valueOf(SHELF_TYPE_FOLDER));
    }

    /**
     * Moves the folder of this class to the shelf order.
     */
    public boolean updateShelfOrderByClass(String className, int order) {
        ContentValues values = new ContentValues();
        values.put("shelfItemOrder", order);
        return updateRows(TABLE_SHELF_ITEM, values, "shelfItemType=? and shelfItemClass=?",
                String.valueOf(SHELF_TYPE_FOLDER), className);
    }

    /**
     * Renames a class on the folder and on the items in it.
     */
    public boolean updateShelfClassByClass(String oldClass, String newClass) {
        ContentValues values = new ContentValues();
        values.put("shelfItemClass", newClass);
        return updateRows(TABLE_SHELF_ITEM, values, "shelfItemClass=?", oldClass);
    }

    /**
     * Stores the full pinyin of a folder's name, which the pinyin sort uses for folders.
     */
    public boolean updateShelfItemFolderQuanPin(String className, String quanPin) {
        ContentValues values = new ContentValues();
        values.put("item_ext_txt1", quanPin);
        return updateRows(TABLE_SHELF_ITEM, values, "shelfItemType=? and shelfItemClass=?",
                String.valueOf(SHELF_TYPE_FOLDER), className);
    }

    /**
     * Moves the shelf items (books and folders) from order `from` to order `to`, both included, one step
     * back, making room at `from`.
     */
    public void updateShelfOrderByFolderPlus1FromTo(int from, int to) {
        shiftShelfOrder("shelfItemOrder >= ? and shelfItemOrder <= ?", "+", from, to);
    }

    /**
     * An item moves forward from `end` to `start` (start below end): the items from `start`, included, to
     * `end`, excluded, step one back.
     */
    public void updateShelfOrderPlus1FromTo(int start, int end) {
        shiftShelfOrder("shelfItemOrder >= ? and shelfItemOrder < ?", "+", start, end);
    }

    /**
     * An item moves back from `start` to `end` (start below end): the items after `start` up to `end`,
     * included, step one forward.
     */
    public void updateShelfOrderSubtract1FromTo(int start, int end) {
        shiftShelfOrder("shelfItemOrder > ? and shelfItemOrder <= ?", "-", start, end);
    }

    private void shiftShelfOrder(String range, String sign, int from, int to) {
        try {
            getDatabase().execSQL("update " + TABLE_SHELF_ITEM + " set shelfItemOrder = shelfItemOrder " + sign
                    + " 1 where (shelfItemType = ? or shelfItemType = ?) and " + range,
                    new Object[]{SHELF_TYPE_BOOK, SHELF_TYPE_FOLDER, from, to});
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Inside a folder: the books from `start`, included, to `end`, excluded, step one back.
     */
    public void updateShelfOrderInFolderPlus1FromTo(int start, int end, String className) {
        shiftFolderOrder("shelfItemOrderInFolder >= ? and shelfItemOrderInFolder < ?", "+", start, end, className);
    }

    /**
     * Inside a folder: the books after `start` up to `end`, included, step one forward.
     */
    public void updateShelfOrderInFolderSubtract1FromTo(int start, int end, String className) {
        shiftFolderOrder("shelfItemOrderInFolder > ? and shelfItemOrderInFolder <= ?", "-", start, end, className);
    }

    private void shiftFolderOrder(String range, String sign, int from, int to, String className) {
        try {
            getDatabase().execSQL("update " + TABLE_SHELF_ITEM + " set shelfItemOrderInFolder = shelfItemOrderInFolder "
                    + sign + " 1 where shelfItemType = ? and shelfItemClass = ? and " + range,
                    new Object[]{SHELF_TYPE_IN_FOLDER, String.valueOf(className), from, to});
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public boolean queryShelfItemIsExistById(long id) {
        return exists("select _id from " + TABLE_SHELF_ITEM + " where shelfItemId=? and shelfItemType<>? limit 1",
                String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER));
    }

    public String queryShelfItemClassById(long id) {
        return queryString("select shelfItemClass from " + TABLE_SHELF_ITEM + " where shelfItemId=? and shelfItemType<>?",
                String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER));
    }

    public boolean deleteShelfItemBookById(long id) {
        try {
            return delete(TABLE_SHELF_ITEM, "shelfItemId=? and shelfItemType<>?",
                    new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)}) > 0;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public int queryShelfOrderById(long id) {
        return queryInt("select shelfItemOrder from " + TABLE_SHELF_ITEM + " where shelfItemId=? and shelfItemType<>?",
                0, String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER));
    }

    public int queryShelfOrderInFolderById(long id) {
        return queryInt("select shelfItemOrderInFolder from " + TABLE_SHELF_ITEM
                + " where shelfItemId=? and shelfItemType<>?", 0, String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER));
    }

    /**
     * The shelf order of the folder of this class.
     */
    public int queryShelfOrderByClass(String className) {
        return queryInt("select shelfItemOrder from " + TABLE_SHELF_ITEM + " where shelfItemType=? and shelfItemClass=?",
                0, String.valueOf(SHELF_TYPE_FOLDER), String.valueOf(className));
    }

    /**
     * The smallest shelf order of the books and folders on the shelf (ORDER_BASE on an empty shelf).
     */
    public int queryFirstOrder() {
        return queryInt("select min(shelfItemOrder) from " + TABLE_SHELF_ITEM + " where shelfItemType=? or shelfItemType=?",
                ORDER_BASE, String.valueOf(SHELF_TYPE_BOOK), String.valueOf(SHELF_TYPE_FOLDER));
    }

    /**
     * The largest shelf order of the books and folders on the shelf (ORDER_BASE on an empty shelf).
     */
    public int queryLastOrder() {
        return queryInt("select max(shelfItemOrder) from " + TABLE_SHELF_ITEM + " where shelfItemType=? or shelfItemType=?",
                ORDER_BASE, String.valueOf(SHELF_TYPE_BOOK), String.valueOf(SHELF_TYPE_FOLDER));
    }

    /**
     * The smallest folder order in the folder of this class (ORDER_BASE for an empty folder).
     */
    public int queryFirstInFolderOrder(String className) {
        return queryInt("select min(shelfItemOrderInFolder) from " + TABLE_SHELF_ITEM
                + " where shelfItemType=? and shelfItemClass=?", ORDER_BASE, String.valueOf(SHELF_TYPE_IN_FOLDER),
                String.valueOf(className));
    }

    /**
     * Puts the book first on the shelf, or first in its folder and its folder first on the shelf.
     */
    public void pushBookToFirstOrder(long id) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select shelfItemType, shelfItemClass from " + TABLE_SHELF_ITEM
                    + " where shelfItemId=? and shelfItemType<>?",
                    new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)});
            if (!cursor.moveToFirst()) return;
            int type = cursor.getInt(0);
            String className = cursor.getString(1);
            if (type == SHELF_TYPE_BOOK) {
                if (queryShelfOrderById(id) > queryFirstOrder()) {
                    updateShelfOrderById(id, queryFirstOrder() - 1);
                }
            } else if (type == SHELF_TYPE_IN_FOLDER) {
                if (queryShelfOrderInFolderById(id) > queryFirstInFolderOrder(className)) {
                    updateShelfOrderInFolderById(id, queryFirstInFolderOrder(className) - 1);
                }
                pushFolderToFirstOrder(className);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
    }

    public void pushFolderToFirstOrder(String className) {
        if (!queryIfExisClassNameFolder(className)) return;
        if (queryShelfOrderByClass(className) > queryFirstOrder()) {
            updateShelfOrderByClass(className, queryFirstOrder() - 1);
        }
    }

    public boolean queryIfExisClassNameFolder(String className) {
        return exists("select _id from " + TABLE_SHELF_ITEM + " where shelfItemType=? and shelfItemClass=? limit 1",
                String.valueOf(SHELF_TYPE_FOLDER), String.valueOf(className));
    }

    /**
     * The folder names, in shelf order.
     */
    public ArrayList<String> queryShelfItemAllClass() {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryAllShelfFolder();
            int column = cursor.getColumnIndex("shelfItemClass");
            while (cursor.moveToNext()) {
                list.add(cursor.getString(column));
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        return list;
    }

    public Cursor queryAllShelfFolder() {
        return query(TABLE_SHELF_ITEM, null, "shelfItemType=?", new String[]{String.valueOf(SHELF_TYPE_FOLDER)},
                null, null, "shelfItemOrder");
    }

    /**
     * The shelf items of the books in the folder of this class, in folder order.
     */
    public Cursor queryShelfInFolderItemsByClass(String className) {
        return query(TABLE_SHELF_ITEM, null, "shelfItemType=? and shelfItemClass=?",
                new String[]{String.valueOf(SHELF_TYPE_IN_FOLDER), String.valueOf(className)}, null, null,
                "shelfItemOrderInFolder");
    }

    /**
     * The books in the folder of this class, in folder order, with the book row id as _id. A selection
     * (columns of booklist b and shelfitem a) narrows them further.
     */
    public Cursor queryShelfItemBooks(String className, String selection, String[] selectionArgs) {
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(SHELF_TYPE_IN_FOLDER));
        args.add(String.valueOf(className));
        if (selectionArgs != null) {
            for (String arg : selectionArgs) args.add(arg);
        }
        return getDatabase().rawQuery("select b.id as _id, b.*, a.shelfItemType, a.shelfItemOrder,"
                + " a.shelfItemOrderInFolder, a.shelfItemClass from " + TABLE_SHELF_ITEM + " a join " + TABLE_BOOK
                + " b on a.shelfItemId = b.id where a.shelfItemType = ? and a.shelfItemClass = ?"
                + (TextUtils.isEmpty(selection) ? "" : " and (" + selection + ")")
                + " order by a.shelfItemOrderInFolder", args.toArray(new String[0]));
    }

    /**
     * Runs one of the shelf's sort queries with its arguments.
     */
    public Cursor queryShelfFolderBooks(String sql, String[] selectionArgs) {
        return getDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Removes the folder of this class when no book is left in it.
     */
    public void deleteFolderIfIsEmpty(String className) {
        deleteFolderIfIsEmpty(className, -1L);
    }

    /**
     * Removes the folder of this class when no book but the one of row id `id` is left in it.
     */
    public void deleteFolderIfIsEmpty(String className, long id) {
        if (isSystemClassName(className)) return;
        if (exists("select _id from " + TABLE_SHELF_ITEM + " where shelfItemType=? and shelfItemClass=?"
                + " and shelfItemId<>? limit 1", String.valueOf(SHELF_TYPE_IN_FOLDER), className, String.valueOf(id))) {
            return;
        }
        try {
            delete(TABLE_SHELF_ITEM, "shelfItemType=? and shelfItemClass=?",
                    new String[]{String.valueOf(SHELF_TYPE_FOLDER), className});
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void deleteFolderIfIsEmpty(List<String> classNames) {
        if (classNames == null) return;
        for (String className : classNames) {
            deleteFolderIfIsEmpty(className);
        }
    }

    /**
     * Drops the folders of these classes that no book carries any more; the shelf's own class names are
     * passed over.
     */
    public void clearInvalidClass(List<String> classNames) {
        if (classNames == null) return;
        for (String className : new HashSet<>(classNames)) {
            if (isSystemClassName(className)) continue;
            if (exists("select id from " + TABLE_BOOK + " where class=? limit 1", className)) continue;
            deleteFolderIfIsEmpty(className);
        }
    }

    // ---------------------------------------------------------------- bookmarks

    public long insertBookMark(BookMark mark) {
        if (mark == null) return -1;
        ContentValues values = new ContentValues();
        values.put("bookid", mark.bookId);
        values.put("position", mark.position);
        values.put("remark", mark.remark);
        values.put("time", mark.time);
        values.put("type", mark.type);
        values.put("percent", mark.percent);
        try {
            long id = insert(TABLE_BOOKMARK, null, values);
            if (id != -1) mark.id = id;
            return id;
        } catch (Exception e) {
            LOG.e(e);
            return -1;
        }
    }

    public boolean deleteBookMark(long id) {
        return deleteRows(TABLE_BOOKMARK, "id=?", String.valueOf(id));
    }

    public boolean deleteBookMark(long bookId, String position) {
        if (position == null) return false;
        return deleteRows(TABLE_BOOKMARK, "bookid=? and position=?", String.valueOf(bookId), position);
    }

    public boolean deleteBookMarkByBookId(long bookId) {
        return deleteRows(TABLE_BOOKMARK, "bookid=?", String.valueOf(bookId));
    }

    /**
     * The book's bookmarks, newest first.
     */
    public ArrayList<BookMark> queryBookMarksA(long bookId) {
        return queryBookMarks("bookid=?", String.valueOf(bookId));
    }

    public ArrayList<BookMark> queryBookMarksByPosition(long bookId, String position) {
        if (position == null) return new ArrayList<>();
        return queryBookMarks("bookid=? and position=?", String.valueOf(bookId), position);
    }

    public BookMark queryBookMarksByKeyId(long id) {
        ArrayList<BookMark> marks = queryBookMarks("id=?", String.valueOf(id));
        return marks.isEmpty() ? null : marks.get(0);
    }

    public boolean queryByUniQuecheckBookMarkExsit(long bookId, String position) {
        if (position == null) return false;
        return exists("select id from " + TABLE_BOOKMARK + " where bookid=? and position=? limit 1",
                String.valueOf(bookId), position);
    }

    private ArrayList<BookMark> queryBookMarks(String selection, String... args) {
        ArrayList<BookMark> marks = new ArrayList<>();
        readRows(() -> query(TABLE_BOOKMARK, null, selection, args, null, null, "time desc"), cursor -> {
            BookMark mark = new BookMark();
            mark.id = getLong(cursor, "id", 0);
            mark.bookId = getLong(cursor, "bookid", 0);
            mark.position = getString(cursor, "position", null);
            mark.remark = getString(cursor, "remark", null);
            mark.time = getLong(cursor, "time", 0);
            mark.type = getInt(cursor, "type", 0);
            mark.percent = cursor.getFloat(cursor.getColumnIndexOrThrow("percent"));
            marks.add(mark);
        });
        return marks;
    }

    // ---------------------------------------------------------------- highlights

    /**
     * Adds to an older highlight table the columns it lacks.
     */
    public void updateHighLightTable() {
        String[][] columns = {{"positionstartl", "integer"}, {"positionendl", "integer"}, {"color", "integer"},
                {"marktype", "integer"}, {"summary", "text"}, {"remark", "text"}, {"uniquecheck", "text"},
                {"style", "integer"}};
        Cursor cursor = null;
        try {
            HashSet<String> present = new HashSet<>();
            cursor = getDatabase().rawQuery("pragma table_info(" + TABLE_HIGHLIGHT + ")", null);
            int nameColumn = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                present.add(cursor.getString(nameColumn));
            }
            for (String[] column : columns) {
                if (!present.contains(column[0])) {
                    execSQL("alter table " + TABLE_HIGHLIGHT + " add column " + column[0] + " " + column[1]);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
    }

    private ContentValues highLightValues(BookHighLight h) {
        ContentValues values = new ContentValues();
        values.put("bookid", h.bookId);
        values.put("positionstart", h.positionS);
        values.put("positionend", h.positionE);
        values.put("positionstartl", h.positionSL);
        values.put("positionendl", h.positionEL);
        values.put("color", h.color);
        values.put("marktype", h.markType);
        values.put("summary", h.summary);
        values.put("remark", h.remark);
        values.put("uniquecheck", h.unique);
        values.put("style", h.style);
        return values;
    }

    public long insertHighLight(BookHighLight highLight) {
        if (highLight == null) return -1;
        try {
            return insert(TABLE_HIGHLIGHT, null, highLightValues(highLight));
        } catch (Exception e) {
            LOG.e(e);
            return -1;
        }
    }

    public boolean updateHighLight(BookHighLight highLight) {
        if (highLight == null) return false;
        return updateRows(TABLE_HIGHLIGHT, highLightValues(highLight), "id=?", String.valueOf(highLight.id));
    }

    public boolean deleteHighLight(long id) {
        return deleteRows(TABLE_HIGHLIGHT, "id=?", String.valueOf(id));
    }

    public BookHighLight queryHighLightByKeyID(long id) {
        ArrayList<BookHighLight> list = queryHighLightsWhere("id=?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The book's highlights, in text order.
     */
    public ArrayList<BookHighLight> queryHighLightsList(long bookId) {
        return queryHighLightsWhere("bookid=?", String.valueOf(bookId));
    }

    public Cursor queryHighLights(long bookId) {
        return query(TABLE_HIGHLIGHT, null, "bookid=?", new String[]{String.valueOf(bookId)}, null, null,
                "positionstartl");
    }

    public Cursor queryHighLightByKeyIds(long[] ids) {
        int count = ids == null ? 0 : ids.length;
        StringBuilder in = new StringBuilder();
        String[] args = new String[count];
        for (int i = 0; i < count; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        return query(TABLE_HIGHLIGHT, null, "id in (" + in + ")", args, null, null, null);
    }

    private ArrayList<BookHighLight> queryHighLightsWhere(String selection, String... args) {
        ArrayList<BookHighLight> list = new ArrayList<>();
        readRows(() -> query(TABLE_HIGHLIGHT, null, selection, args, null, null, "positionstartl"), cursor -> {
            BookHighLight h = new BookHighLight();
            h.id = getLong(cursor, "id", 0);
            h.bookId = getLong(cursor, "bookid", 0);
            h.positionS = getString(cursor, "positionstart", null);
            h.positionE = getString(cursor, "positionend", null);
            h.positionSL = getLong(cursor, "positionstartl", 0);
            h.positionEL = getLong(cursor, "positionendl", 0);
            h.color = getInt(cursor, "color", 0);
            h.markType = getInt(cursor, "marktype", 0);
            h.summary = getString(cursor, "summary", null);
            h.remark = getString(cursor, "remark", null);
            h.unique = getString(cursor, "uniquecheck", null);
            h.style = getLong(cursor, "style", 0);
            h.hasRemark = !TextUtils.isEmpty(h.remark);
            list.add(h);
        });
        return list;
    }

    // ---------------------------------------------------------------- row helpers

    /** Hands each row of the opened cursor to the reader, then closes it; a failure is logged. */
    private static void readRows(Supplier<Cursor> open, Consumer<Cursor> reader) {
        Cursor cursor = null;
        try {
            cursor = open.get();
            while (cursor.moveToNext()) {
                reader.accept(cursor);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
    }

    private boolean updateRows(String table, ContentValues values, String where, String... args) {
        try {
            return update(table, values, where, args) > 0;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    private boolean deleteRows(String table, String where, String... args) {
        try {
            return delete(table, where, args) > 0;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    private boolean exists(String sql, String... args) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            return cursor.moveToFirst();
        } catch (Exception e) {
            LOG.e(e);
            return false;
        } finally {
            Util.close(cursor);
        }
    }

    private int queryInt(String sql, int def, String... args) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        return def;
    }

    private String queryString(String sql, String... args) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        return null;
    }

    private ArrayList<Long> queryIds(String sql, String... args) {
        ArrayList<Long> ids = new ArrayList<>();
        readRows(() -> getDatabase().rawQuery(sql, args), cursor -> ids.add(cursor.getLong(0)));
        return ids;
    }

    private static String getString(Cursor cursor, String column, String def) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? def : cursor.getString(index);
    }

    private static int getInt(Cursor cursor, String column, int def) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? def : cursor.getInt(index);
    }

    private static long getLong(Cursor cursor, String column, long def) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? def : cursor.getLong(index);
    }
}
