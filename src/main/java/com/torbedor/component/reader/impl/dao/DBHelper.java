/*
 * Keeps one helper for book.db at schema version 1, created on the first getInstance call through
 * the holder's class initialisation and opened with the context from AppContextHolder. On first
 * creation it runs the create statements for the book list, highlight list, mark list and
 * paragraph idea tables, in that order.
 */
package com.torbedor.component.reader.impl.dao;

import appcontext.AppContextHolder;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final class InstanceHolder {
        static final DBHelper instance = new DBHelper();
    }

    public static DBHelper getInstance() {
        return InstanceHolder.instance;
    }

    private DBHelper() {
        super(AppContextHolder.getContext(), "book.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBAdapter.getInstance().getSQLCreateBookList());
        db.execSQL(DBAdapter.getInstance().getSQLCreateHighLightList());
        db.execSQL(DBAdapter.getInstance().getSQLCreateMarkList());
        db.execSQL(ParagraphIdeaDAO.getInstance().getTableSql());
    }

    /**
     * A version change leaves the schema as it is; overriding onDowngrade also replaces
     * SQLiteOpenHelper's default, which throws on a downgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
