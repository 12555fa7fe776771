package readdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.store.FeatureBits;
import app.store.PluginItem;
import appcontext.AppContextHolder;

/**
 * The task database of the reading-time and feature-use reports. readtime keeps the reading time per
 * day and book until it has been reported; read and feature keep the day's counted reading and the
 * feature-use bit words (e1..e3) until the task upload succeeds. A read item carries the book name as
 * its name, the book id as its status and the seconds read as its version.
 */
public class ComparatorFactory extends SQLiteOpenHelper {

    public static final String DB_NAME = "task.db";
    public static final int DB_VERSION = 1;

    public static final String TABLE_READ_TIME = "readtime";
    public static final String TABLE_READ = "read";
    public static final String TABLE_FEATURE = "feature";

    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_BOOK_ID = "bookid";
    public static final String COLUMN_BOOK_NAME = "bookname";
    public static final String COLUMN_READ_TIME = "readtime";

    public static final String[] FEATURE_COLUMNS = {"e1", "e2", "e3"};

    private static ComparatorFactory instance;

    public static synchronized ComparatorFactory getInstance() {
        if (instance == null) {
            instance = new ComparatorFactory(AppContextHolder.getContext());
        }
        return instance;
    }

    private ComparatorFactory(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String readColumns = " (" + COLUMN_DATE + " text, " + COLUMN_BOOK_ID + " text, "
                + COLUMN_BOOK_NAME + " text, " + COLUMN_READ_TIME + " integer)";
        db.execSQL("create table if not exists " + TABLE_READ_TIME + readColumns);
        db.execSQL("create table if not exists " + TABLE_READ + readColumns);
        StringBuilder feature = new StringBuilder("create table if not exists " + TABLE_FEATURE + " ("
                + COLUMN_DATE + " text primary key");
        for (String column : FEATURE_COLUMNS) {
            feature.append(", ").append(column).append(" integer default 0");
        }
        db.execSQL(feature.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static void addReadTime(SQLiteDatabase db, String table, PluginItem item) {
        String date = item.getFormattedDate();
        String bookId = String.valueOf(item.getStatus());
        String[] args = {date, bookId};
        Cursor c = db.query(table, new String[]{COLUMN_READ_TIME}, COLUMN_DATE + "=? and " + COLUMN_BOOK_ID + "=?",
                args, null, null, null);
        try {
            if (c.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_READ_TIME, c.getInt(0) + item.getVersion());
                db.update(table, values, COLUMN_DATE + "=? and " + COLUMN_BOOK_ID + "=?", args);
                return;
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATE, date);
        values.put(COLUMN_BOOK_ID, bookId);
        values.put(COLUMN_BOOK_NAME, item.getName());
        values.put(COLUMN_READ_TIME, item.getVersion());
        db.insert(table, null, values);
    }

    /** Adds the item's seconds to its day and book in the reading-time report. */
    public synchronized void saveReadTime(PluginItem item) {
        if (item != null)
            addReadTime(getWritableDatabase(), TABLE_READ_TIME, item);
    }

    public synchronized Cursor queryReadTimes() {
        return getReadableDatabase().query(TABLE_READ_TIME, null, null, null, null, null, COLUMN_DATE);
    }

    public synchronized Cursor queryReadTimesByDate(String date) {
        return getReadableDatabase().query(TABLE_READ_TIME, null, COLUMN_DATE + "=?", new String[]{date},
                null, null, null);
    }

    public synchronized void clearReadTimes() {
        getWritableDatabase().delete(TABLE_READ_TIME, null, null);
    }

    /** Adds the item's seconds to the reading counted for the task upload. */
    public synchronized void insertRead(PluginItem item) {
        if (item != null)
            addReadTime(getWritableDatabase(), TABLE_READ, item);
    }

    /** The seconds counted for the task upload so far. */
    public synchronized int getTotalReadTime() {
        Cursor c = getReadableDatabase().rawQuery("select sum(" + COLUMN_READ_TIME + ") from " + TABLE_READ, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** ORs the feature words into the row of their day. */
    public synchronized void insertFeature(FeatureBits bits) {
        if (bits == null)
            return;
        SQLiteDatabase db = getWritableDatabase();
        String date = bits.getFormattedDate();
        long[] stored = featuresOf(db, date);
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATE, date);
        for (int i = 0; i < FEATURE_COLUMNS.length; i++) {
            long word = i < bits.getFeatureCount() ? bits.getFeature(i) : 0L;
            values.put(FEATURE_COLUMNS[i], stored[i] | word);
        }
        db.insertWithOnConflict(TABLE_FEATURE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static long[] featuresOf(SQLiteDatabase db, String date) {
        long[] words = new long[FEATURE_COLUMNS.length];
        Cursor c = db.query(TABLE_FEATURE, FEATURE_COLUMNS, COLUMN_DATE + "=?", new String[]{date}, null, null, null);
        try {
            if (c.moveToFirst()) {
                for (int i = 0; i < words.length; i++)
                    words[i] = c.getLong(i);
            }
        } finally {
            c.close();
        }
        return words;
    }

    public synchronized Cursor queryFeaturesByDate(String date) {
        return getReadableDatabase().query(TABLE_FEATURE, null, COLUMN_DATE + "=?", new String[]{date},
                null, null, null);
    }

    /** The feature words of every stored day ORed together. */
    public synchronized long[] loadFeatures() {
        long[] words = new long[FEATURE_COLUMNS.length];
        Cursor c = getReadableDatabase().query(TABLE_FEATURE, FEATURE_COLUMNS, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                for (int i = 0; i < words.length; i++)
                    words[i] |= c.getLong(i);
            }
        } finally {
            c.close();
        }
        return words;
    }

    /** Drops the counted reading and feature use once the task upload has succeeded. */
    public synchronized void clearTasks() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_READ, null, null);
        db.delete(TABLE_FEATURE, null, null);
    }
}
