/*
 * Keeps one helper for the earlier generation's iReader.db (the file BackupRestoreThread copies), opened with
 * the context from AppContextHolder. On first creation it runs DBAdapter's create statements for the book list,
 * the shelf items, the resource catalog, the bookmarks and the highlights.
 */
package com.torbedor.iReader.DB;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import appcontext.AppContextHolder;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "iReader.db";

    private static final class InstanceHolder {
        static final DBHelper instance = new DBHelper();
    }

    public static DBHelper getInstance() {
        return InstanceHolder.instance;
    }

    private DBHelper() {
        super(AppContextHolder.getContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DBAdapter adapter = DBAdapter.getInstance();
        db.execSQL(adapter.getSQLCreateBookList());
        db.execSQL(adapter.getSQLCreateShelfItem());
        db.execSQL(adapter.getSQLCreateCatalog());
        db.execSQL(adapter.getSQLCreateBookMark());
        db.execSQL(adapter.getSQLCreateHighLight());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
