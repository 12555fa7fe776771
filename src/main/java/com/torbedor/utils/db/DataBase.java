package com.torbedor.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * An SQLite database opened by the subclass, with the row calls the DAOs run on it.
 */
public abstract class DataBase {

    public static class ColumnInfo {
        public final String name;
        public final String type;

        public ColumnInfo(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    public static class Column extends ColumnInfo {
        public Column(String name, String type) {
            super(name, type);
        }
    }

    protected abstract SQLiteDatabase getDatabase();

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getDatabase().endTransaction();
    }
}
