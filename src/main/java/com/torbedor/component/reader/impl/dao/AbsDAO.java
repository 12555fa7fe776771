/*
 * Base for table-backed data access objects. Subclasses map beans to and from rows and name the
 * table, columns and database; this class builds the create-table SQL, upserts single beans and
 * runs batches in transactions. A single insert calls update first, so the subclass's update
 * decides whether a row already exists. Errors are logged through LOG and turned into return
 * values rather than thrown.
 */
package com.torbedor.component.reader.impl.dao;

import util.StringUtil;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.utils.LOG;
import com.torbedor.utils.db.DataBase;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsDAO<T> {
    public static final String KEY_ID = "_id";
    public static final String KEY_PRIMARY = "integer primary key autoincrement";
    public static final int TRUE = 0;
    public static final int FALSE = 1;

    protected abstract T getBean(Cursor cursor);

    protected abstract ContentValues getContentValue(T t);

    protected abstract DataBase getDataBase();

    public abstract long delete(T t);

    public abstract ArrayList<DataBase.ColumnInfo> getTableColumn();

    public abstract String getTableName();

    public abstract long update(T t);

    /**
     * Inserts only when update reports 0; any other update result, or a failure in either step,
     * gives -1L.
     */
    public long insert(T t) {
        try {
            if (0 == update(t)) {
                return getDataBase().insert(getTableName(), null, getContentValue(t));
            }
            return -1L;
        } catch (Throwable th) {
            LOG.e(th);
            return -1L;
        }
    }

    /**
     * Joins each column as name and type. For columns _id integer primary key autoincrement and
     * name text on table t, it gives create table if not exists t (_id integer primary key
     * autoincrement,name text);. A null column list gives null.
     */
    public String getTableSql() {
        ArrayList<DataBase.ColumnInfo> tableColumn = getTableColumn();
        if (tableColumn == null) {
            return null;
        }
        int size = tableColumn.size();
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append(getTableName()).append(" (");
        for (int i = 0; i < size; i++) {
            DataBase.ColumnInfo columnInfo = tableColumn.get(i);
            if (columnInfo != null) {
                sb.append(columnInfo.name).append(" ").append(columnInfo.type);
                if (i != size - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * No index by default; a subclass returns index SQL to have createTable run it.
     */
    public String getIndexSql() {
        return null;
    }

    public void createTable() {
        try {
            DataBase dataBase = getDataBase();
            dataBase.execSQL(getTableSql());
            String indexSql = getIndexSql();
            // The index SQL runs only after the table statement succeeds, because an exception
            // jumps straight to the log.
            if (!StringUtil.isEmpty(indexSql)) {
                dataBase.execSQL(indexSql);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public long update(List<T> list) {
        DataBase dataBase = getDataBase();
        if (list == null || list.size() == 0 || dataBase == null) {
            return -1L;
        }
        // All updates share one transaction, which is committed only if no update throws;
        // endTransaction in finally closes it either way.
        try {
            dataBase.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                update(list.get(i));
            }
            dataBase.setTransactionSuccessful();
            return -1L;
        } catch (Exception e) {
            LOG.e(e);
            return -1L;
        } finally {
            dataBase.endTransaction();
        }
    }

    public long delete(String whereClause, String[] whereArgs) {
        long count = 0;
        DataBase dataBase = getDataBase();
        if (dataBase != null) {
            try {
                count = dataBase.delete(getTableName(), whereClause, whereArgs);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        return count;
    }

    public long insert(ArrayList<T> list) {
        DataBase dataBase = getDataBase();
        if (list == null || list.size() == 0 || dataBase == null) {
            return -1L;
        }
        // Each item's insert catches its own errors, so one failing row does not stop the batch
        // from committing.
        try {
            dataBase.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                insert(list.get(i));
            }
            dataBase.setTransactionSuccessful();
        } catch (Throwable th) {
            LOG.e(th);
        } finally {
            dataBase.endTransaction();
        }
        return -1L;
    }
}
