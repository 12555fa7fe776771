/*
 * Keeps the signed-in account's cloud book list in a local SQLite file, with one table per account
 * named cloudbook_ plus the user name. getInstance opens the database once through
 * CloudBookDbHelper, which creates the table from buildCreateTableSql; close drops the singleton
 * so the next getInstance reopens it. saveBooks writes server lists with insert-or-replace keyed
 * on the unique bookid, markBookDeleted only sets status to 1, and deleteStaleBooks later purges
 * those rows. Every list query skips status 1 rows, and cursorToBook turns a row into a
 * CloudBookItem, both for lists built here and for cursors handed to callers, who must close them.
 */
package cloud.talnorio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteStatement;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import com.torbedor.utils.db.DataBase.Column;

import app.cloud.model.CloudBookItem;

public class CloudBookDb {

    //云端book数据库信息
    public static final String DB_NAME = "cloud.db";
    /**
     * Passed to CloudBookDbHelper as the schema version of cloud.db.
     */
    public static final int DB_VERSION = 10;    // 目前数据库版本
    public static final String TABLE_PREFIX = "cloudbook_";

    // 书籍字段
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_BOOK_ID = "bookid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_UPDATE_TIME = "updatetime";
    public static final String COLUMN_LATEST_CID = "lastestcid";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_PINYIN = "pinyin";
    public static final String COLUMN_PINYIN_ALL = "pinyinall";
    public static final String COLUMN_EXT_TXT1 = "ext_txt1";
    public static final String COLUMN_EXT_TXT2 = "ext_txt2";
    public static final String COLUMN_EXT_TXT3 = "ext_txt3";
    public static final String COLUMN_EXT_TXT4 = "ext_txt4";
    public static final String COLUMN_EXT_TXT5 = "ext_txt5";

    /**
     * Stays null when opening failed, for example on a full disk.
     */
    public SQLiteDatabase db;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile CloudBookDb instance;

    public CloudBookDb() {
        openDatabase();
    }

    public static CloudBookDb getInstance() {
        if (instance == null) {
            synchronized (CloudBookDb.class) {
                if (instance == null) {
                    instance = new CloudBookDb();
                }
            }
        }
        return instance;
    }

    public static String dbFileName(String path) {
        return path + DB_NAME;
    }

    /**
     * Produces one statement like create table if not exists cloudbook_<user> (_id integer primary
     * key autoincrement,bookid integer UNIQUE,...,ext_txt5 text); for whichever account is signed
     * in when called.
     */
    public static String buildCreateTableSql() {
        ArrayList<Column> defaultColumn = new ArrayList<>();
        defaultColumn.add(new Column(COLUMN_ID, "integer primary key autoincrement"));//自增长,id
        // UNIQUE on bookid is what lets insert or replace in saveBooks replace a book's earlier
        // row instead of adding a second one.
        defaultColumn.add(new Column(COLUMN_BOOK_ID, "integer UNIQUE"));
        defaultColumn.add(new Column(COLUMN_NAME, "text"));
        defaultColumn.add(new Column(COLUMN_PATH, "text"));
        defaultColumn.add(new Column(COLUMN_AUTHOR, "text"));
        defaultColumn.add(new Column(COLUMN_UPDATE_TIME, "text"));
        defaultColumn.add(new Column(COLUMN_LATEST_CID, "integer"));
        defaultColumn.add(new Column(COLUMN_TYPE, "text"));
        defaultColumn.add(new Column(COLUMN_STATUS, "text"));
        defaultColumn.add(new Column(COLUMN_PINYIN, "text"));
        defaultColumn.add(new Column(COLUMN_PINYIN_ALL, "text"));
        defaultColumn.add(new Column(COLUMN_EXT_TXT1, "text"));
        defaultColumn.add(new Column(COLUMN_EXT_TXT2, "text"));
        defaultColumn.add(new Column(COLUMN_EXT_TXT3, "text"));
        defaultColumn.add(new Column(COLUMN_EXT_TXT4, "text"));
        defaultColumn.add(new Column(COLUMN_EXT_TXT5, "text"));
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(tableName());
        sb.append(" (");
        int size = defaultColumn.size();
        Column c;
        for (int i = 0; i < size; i++) {
            c = defaultColumn.get(i);
            if (c != null) {
                sb.append(c.name).append(" ").append(c.type);
                // Comma between columns only, none after the last.
                if (i != size - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append(");");
        return sb.toString();
    }

    private void openDatabase() {
        CloudBookDbHelper databaseHelper = new CloudBookDbHelper();
        try {
            db = databaseHelper.getWritableDatabase();
        } catch (SQLiteFullException e) {
            // 剩余空间不足警告
            APP.showToast(R.string.storage_not_min_freeSpcae);
            // Out of space: after the warning, the current activity is finished on the main thread
            // and db stays null.
            if (APP.getCurrActivity() != null) {
                APP.postToMainThread(() -> APP.getCurrActivity().finish());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void close() {
        // Clearing the singleton first means the next getInstance builds and opens a new instance
        // instead of returning this closed one.
        CloudBookDb.instance = null;
        if (db != null) {
            db.close();
        }
        db = null;
    }

    /**
     * 检测表是否存在
     */
    public boolean tableExists(String table) {
        Cursor cursor = null;
        try {
            // True as soon as sqlite_master has a table row of that exact name; errors also count
            // as missing.
            cursor = db.rawQuery("select * from sqlite_master where type=? and name=?",
                    new String[]{"table", table});
            if (null == cursor)
                return false;
            if (!cursor.moveToFirst())
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            Util.close(cursor);
        }
        return true;
    }

    /**
     * 获取cloudbook表的后缀
     *
     * @return 表的后缀
     */
    public String getUserTableSuffix() {
        Cursor cursor = null;
        try {
            // Takes the first table whose name matches the prefix and strips the prefix, e.g.
            // cloudbook_abc gives abc; null when none matches or the query fails.
            cursor = db.rawQuery("select name from sqlite_master where name like ?",
                    new String[]{TABLE_PREFIX + "%"});
            String name = null;
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
                name = name.substring(TABLE_PREFIX.length());
            }
            return name;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return null;
    }

    public List<CloudBookItem> getAllBooks() {
        Cursor cursor = null;
        List<CloudBookItem> bookList = null;
        try {
            String sql = "select * from " + tableName() + " where " + COLUMN_STATUS + " <> 1 order by " + COLUMN_PINYIN;
            cursor = db.rawQuery(sql, null);
            // Returns null rather than an empty list when no undeleted rows exist or the query
            // fails.
            if (cursor != null && cursor.getCount() > 0) {
                bookList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    CloudBookItem book = cursorToBook(cursor);
                    bookList.add(book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return bookList;
    }

    /**
     * 按更新时间排序查询书籍列表
     */
    public Cursor queryBooksByUpdateTime() {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(tableName())
                .append(" where ").append(COLUMN_STATUS).append(" <> 1")
                .append(" order by ").append(COLUMN_UPDATE_TIME).append(" desc");
        // Returns an open cursor positioned before the first row; the caller owns it and must
        // close it.
        return db.rawQuery(sql.toString(), null);
    }

    /**
     * 按拼音排序查询书籍列表
     */
    public Cursor queryBooksByPinyin() {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(tableName())
                .append(" where ").append(COLUMN_STATUS).append(" <> 1")
                .append(" order by ").append(COLUMN_PINYIN);
        // Same ownership as queryBooksByUpdateTime, with rows ordered by pinyin instead.
        return db.rawQuery(sql.toString(), null);
    }

    /**
     * 获取最后一条的更新时间
     */
    public synchronized long getLatestUpdateTime() {
        Cursor cursor = null;
        try {
            // Maximum over every row, soft-deleted ones included; 0 when the query fails.
            StringBuilder sql = new StringBuilder().append("select max(").append(COLUMN_UPDATE_TIME)
                    .append(") from ").append(tableName());
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return 0;
    }

    public synchronized void saveBooks(List<CloudBookItem> books) {
        if (books != null && !books.isEmpty()) {
            SQLiteStatement statement = null;
            // insert or replace deletes any row with the same bookid and inserts a new one, so _id
            // changes, and ext_txt1 to ext_txt4, not listed here, come back null.
            String sql = "insert or replace into " + tableName() + " (" +
                    COLUMN_BOOK_ID + "," +
                    COLUMN_NAME + "," +
                    COLUMN_PATH + "," +
                    COLUMN_AUTHOR + "," +
                    COLUMN_UPDATE_TIME + "," +
                    COLUMN_LATEST_CID + "," +
                    COLUMN_TYPE + "," +
                    COLUMN_STATUS + "," +
                    COLUMN_PINYIN + "," +
                    COLUMN_PINYIN_ALL + "," +
                    COLUMN_EXT_TXT5 + ")" +
                    " values (?,?,?,?,?,?,?,?,?,?,?)";
            // One transaction for the whole list: if any bind or execute throws,
            // setTransactionSuccessful is never reached and endTransaction rolls back every book
            // of the batch.
            db.beginTransaction();
            try {
            // Compiled once and rebound per book; each bind replaces the previous book's value at
            // that index.
            statement = db.compileStatement(sql);
            CloudBookItem book = null;
            for (int i = 0, size = books.size(); i < size; i++) {
                book = books.get(i);
                if (book == null) continue;
                statement.bindLong(1, book.bookId);
                // bindString throws on null, so a book with a null name, path, author, pinyin or
                // ext5 string aborts the whole batch.
                statement.bindString(2, book.getName());
                statement.bindString(3, book.getPath());
                statement.bindString(4, book.author);
                statement.bindLong(5, book.updateTime);
                statement.bindLong(6, book.latestCid);
                statement.bindLong(7, book.type);
                statement.bindLong(8, book.status);
                statement.bindString(9, book.getPinyin());
                statement.bindString(10, book.getPinyinAll());
                statement.bindString(11, book.getExt5());
                statement.execute();
            }
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }


    public synchronized void deleteStaleBooks() {
        Cursor cursor = null;
        try {
            String tableName = tableName();
            // 条件1：该条记录的状态是删除的
            String maxUpdateModifyTime =
                    "select max(" + COLUMN_UPDATE_TIME + ") from " + tableName + " where " + COLUMN_STATUS + " = 1";
            cursor = db.rawQuery(maxUpdateModifyTime, null);
            if (cursor != null && cursor.moveToFirst()) {
                long updateTime = cursor.getLong(0);
                // 最后一条不能删除
                String deleteSql = "delete from " + tableName + " where " + COLUMN_STATUS + " = 1" +
                        " and " + COLUMN_UPDATE_TIME + " <> " + updateTime;
                db.execSQL(deleteSql);
            }
        } catch (SQLException e) {
            // 刪除失败
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Reads from the cursor's current position onward with moveToNext, so pass a fresh cursor; it
     * is not closed here. Null for a null or empty cursor.
     */
    public static List<CloudBookItem> cursorToBookList(Cursor c) {
        ArrayList<CloudBookItem> bookList = null;
        if (c != null && c.getCount() > 0) {
            bookList = new ArrayList<>();
            while (c.moveToNext()) {
                CloudBookItem book = cursorToBook(c);
                bookList.add(book);
            }
        }
        return bookList;
    }

    public synchronized boolean markBookDeleted(int bookID) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_STATUS, 1);
        // Soft delete: the row stays with status 1, hidden from the list queries until
        // deleteStaleBooks runs; false when no row has this book id.
        String whereClause = COLUMN_BOOK_ID + "=" + bookID;
        return db.update(tableName(), cv, whereClause, null) > 0;
    }

    public static CloudBookItem cursorToBook(Cursor c) {
        // Columns are looked up by name in the current row, so the cursor must carry every one of
        // them, as select * does; ext_txt5 is read back as an int.
        CloudBookItem book = new CloudBookItem();
        book.bookId = c.getInt(c.getColumnIndex(COLUMN_BOOK_ID));
        book.author = c.getString(c.getColumnIndex(COLUMN_AUTHOR));
        book.latestCid = c.getInt(c.getColumnIndex(COLUMN_LATEST_CID));
        book.type = c.getInt(c.getColumnIndex(COLUMN_TYPE));
        book.updateTime = c.getLong(c.getColumnIndex(COLUMN_UPDATE_TIME));
        book.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
        book.setPinyin(c.getString(c.getColumnIndex(COLUMN_PINYIN)));
        book.setPinyinAll(c.getString(c.getColumnIndex(COLUMN_PINYIN_ALL)));
        book.setExt5(c.getInt(c.getColumnIndex(COLUMN_EXT_TXT5)));
        book.setPath(c.getString(c.getColumnIndex(COLUMN_PATH)));
        return book;
    }

    public List<CloudBookItem> getBooksPage(int page, int pageSize) {
        Cursor cursor = null;
        List<CloudBookItem> bookList = null;
        try {
            String sql = "select * from " + tableName() + " where " + COLUMN_STATUS + " <> 1 order by " + COLUMN_UPDATE_TIME
                    + " desc limit " + pageSize + " offset " + (page * pageSize);
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                bookList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    CloudBookItem book = cursorToBook(cursor);
                    bookList.add(book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return bookList;
    }

    public synchronized Cursor rawQuery(String sql) {
        try {
            // The cursor belongs to the caller; null when the SQL fails.
            return db.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String tableName() {
        // Resolved on every call, so each query targets the table of whoever is signed in at that
        // moment.
        return TABLE_PREFIX + Account.getInstance().getUserName();
    }
}
