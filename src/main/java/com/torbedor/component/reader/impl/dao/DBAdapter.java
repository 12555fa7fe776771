package com.torbedor.component.reader.impl.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import book.HighLightItem;
import model.BookMark;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.component.reader.impl.note.idea.ParagraphHolder;
import com.torbedor.component.reader.impl.note.idea.ParagraphIdeaBean;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reader's book.db (opened by DBHelper): the book list, the bookmarks and the highlights of
 * each book, whose paragraph anchors ParagraphIdeaDAO keeps under the highlight's id.
 */
public class DBAdapter extends com.torbedor.utils.db.DataBase {
    public static final String TABLE_BOOK = "booklist";
    public static final String TABLE_HIGHLIGHT = "highlight";
    public static final String TABLE_MARK = "marklist";

    private static final DBAdapter instance = new DBAdapter();

    public static DBAdapter getInstance() {
        return instance;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    public String getSQLCreateBookList() {
        return "create table if not exists " + TABLE_BOOK + " (_id integer primary key autoincrement,"
                + "bookid integer,name text,path text unique,type integer,readposition text,readtime integer);";
    }

    public String getSQLCreateHighLightList() {
        return "create table if not exists " + TABLE_HIGHLIGHT + " (_id integer primary key autoincrement,"
                + "bookid integer,positionstart text,positionend text,positionstartl integer,positionendl integer,"
                + "color integer,marktype integer,summary text,remark text,uniquecheck text,style integer);";
    }

    public String getSQLCreateMarkList() {
        return "create table if not exists " + TABLE_MARK + " (_id integer primary key autoincrement,"
                + "bookid integer,position text,percent real,summary text,date integer);";
    }

    public long insertBookMark(BookMark mark) {
        ContentValues values = new ContentValues();
        values.put("bookid", mark.mBookId);
        values.put("position", mark.mPosition);
        values.put("percent", mark.mPercent);
        values.put("summary", mark.mSummary);
        values.put("date", mark.mDate);
        try {
            return mark.id = insert(TABLE_MARK, null, values);
        } catch (Exception e) {
            LOG.e(e);
            return -1;
        }
    }

    public ArrayList<BookMark> queryBookMarks(long bookId) {
        ArrayList<BookMark> marks = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query(TABLE_MARK, null, "bookid=?", new String[]{String.valueOf(bookId)}, null, null, "date desc");
            while (cursor.moveToNext()) {
                BookMark mark = new BookMark();
                mark.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                mark.mBookId = cursor.getLong(cursor.getColumnIndexOrThrow("bookid"));
                mark.mPosition = cursor.getString(cursor.getColumnIndexOrThrow("position"));
                mark.mPercent = cursor.getFloat(cursor.getColumnIndexOrThrow("percent"));
                mark.mSummary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
                mark.mDate = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                marks.add(mark);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        return marks;
    }

    public boolean deleteBookMarks(long bookId) {
        return deleteRows(TABLE_MARK, "bookid=?", bookId);
    }

    public boolean deleteBookMark(long id) {
        return deleteRows(TABLE_MARK, "_id=?", id);
    }

    public boolean deleteBookMarks(ArrayList<BookMark> marks) {
        boolean ok = true;
        for (BookMark mark : marks) {
            ok &= deleteBookMark(mark.id);
        }
        return ok;
    }

    public boolean queryByUniQuecheckBookMarkExsit(long bookId, String position) {
        Cursor cursor = null;
        try {
            cursor = query(TABLE_MARK, new String[]{"_id"}, "bookid=? and position=?",
                    new String[]{String.valueOf(bookId), String.valueOf(position)}, null, null, null);
            return cursor.moveToFirst();
        } catch (Exception e) {
            LOG.e(e);
            return false;
        } finally {
            Util.close(cursor);
        }
    }

    public BookHighLight queryHighLightByKeyID(long keyID) {
        ArrayList<BookHighLight> list = queryHighLightRows("_id=?", keyID);
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<HighLightItem> queryHighLights(long bookId) {
        return new ArrayList<HighLightItem>(queryHighLightRows("bookid=?", bookId));
    }

    /**
     * The book's highlights that have a paragraph anchor, by chapter id and then paragraph id.
     */
    public HashMap<Integer, HashMap<Double, ParagraphHolder>> queryHighLightMap(long bookId) {
        HashMap<Integer, HashMap<Double, ParagraphHolder>> map = new HashMap<>();
        for (BookHighLight highLight : queryHighLightRows("bookid=?", bookId)) {
            if (highLight.mIdea == null || highLight.mIdea.chapterId == 0) continue;
            HashMap<Double, ParagraphHolder> holders = map.get(highLight.mIdea.chapterId);
            if (holders == null) {
                holders = new HashMap<>();
                map.put(highLight.mIdea.chapterId, holders);
            }
            ParagraphHolder holder = holders.get(highLight.mIdea.paragraphId);
            if (holder == null) {
                holder = new ParagraphHolder();
                holders.put(highLight.mIdea.paragraphId, holder);
            }
            holder.add(highLight);
        }
        return map;
    }

    private ArrayList<BookHighLight> queryHighLightRows(String selection, long arg) {
        ArrayList<BookHighLight> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query(TABLE_HIGHLIGHT, null, selection, new String[]{String.valueOf(arg)}, null, null, "positionstartl");
            while (cursor.moveToNext()) {
                BookHighLight h = new BookHighLight();
                h.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                h.bookId = cursor.getLong(cursor.getColumnIndexOrThrow("bookid"));
                h.positionS = cursor.getString(cursor.getColumnIndexOrThrow("positionstart"));
                h.positionE = cursor.getString(cursor.getColumnIndexOrThrow("positionend"));
                h.positionSL = cursor.getLong(cursor.getColumnIndexOrThrow("positionstartl"));
                h.positionEL = cursor.getLong(cursor.getColumnIndexOrThrow("positionendl"));
                h.color = cursor.getInt(cursor.getColumnIndexOrThrow("color"));
                h.markType = cursor.getInt(cursor.getColumnIndexOrThrow("marktype"));
                h.summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
                h.remark = cursor.getString(cursor.getColumnIndexOrThrow("remark"));
                h.unique = cursor.getString(cursor.getColumnIndexOrThrow("uniquecheck"));
                h.style = cursor.getLong(cursor.getColumnIndexOrThrow("style"));
                h.hasRemark = h.remark != null && !h.remark.isEmpty();
                list.add(h);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        for (BookHighLight h : list) {
            ParagraphIdeaBean idea = ParagraphIdeaDAO.getInstance().queryByNoteId(h.id);
            h.mIdea = idea;
        }
        return list;
    }

    private boolean deleteRows(String table, String where, long arg) {
        try {
            return delete(table, where, new String[]{String.valueOf(arg)}) > 0;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }
}
