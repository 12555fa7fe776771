/*
 * Reads and writes paragraph-idea notes in one table of the database that DBAdapter supplies.
 * getTableColumn defines the schema. getContentValue turns a bean into a row, and getBean turns a
 * cursor row back into a bean. queryByNoteId, delete and update all match rows on the noteid
 * column, not on the autoincrement ideaid key. One shared instance is reached through getInstance.
 * Exceptions inside these methods are caught and become a null, -1 or 0 result instead of reaching
 * the caller.
 */
package com.torbedor.component.reader.impl.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.component.reader.impl.note.idea.ParagraphIdeaBean;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;
import com.torbedor.utils.db.DataBase;
import com.torbedor.utils.db.DataBase.Column;

import java.util.ArrayList;

/**
 * 用于处理段念笔记数据的dataBase 保存、查询、删除、更新
 */
public class ParagraphIdeaDAO extends AbsDAO<ParagraphIdeaBean> {

	/**
	 * Table name as stored in the database; the KEY_ constants below are its column names and are
	 * also the names getBean looks up in a cursor.
	 */
	public static final String TABLE_NAME = "paragrahIdea";

	public static final String KEY_PARAGRAPH_IDEA_ID = "ideaid";
	public static final String KEY_PARAGRAPH_IDEA_NOTEID = "noteid";
	public static final String KEY_PARAGRAPH_IDEA_CHAPTERID = "chapterId";
	public static final String KEY_PARAGRAPH_IDEA_CHAPTERNAME = "chapterName";
	public static final String KEY_PARAGRAPH_IDEA_PARAGRAPHID = "paragraphId";
	public static final String KEY_PARAGRAPH_IDEA_PARAGRAPHOFFSET = "paragraphOffset";
	public static final String KEY_PARAGRAPH_IDEA_NOTETYPE = "notesType";
	public static final String KEY_PARAGRAPH_IDEA_BOOKID = "ideaBookId";
	public static final String KEY_PARAGRAPH_IDEA_VERSION = "version";
	public static final String KEY_PARAGRAPH_IDEA_EXT2 = "ext2";
	public static final String KEY_PARAGRAPH_IDEA_EXT3 = "ext3";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final ParagraphIdeaDAO instance = new ParagraphIdeaDAO();

	public static ParagraphIdeaDAO getInstance() {
		return instance;
	}

	@Override
	protected DataBase getDataBase() {
		return DBAdapter.getInstance();
	}

	@Override
	public ArrayList<DataBase.ColumnInfo> getTableColumn() {
		ArrayList<DataBase.ColumnInfo> columns = new ArrayList<DataBase.ColumnInfo>();
		columns.add(new Column(KEY_PARAGRAPH_IDEA_ID, "integer primary key autoincrement"));
		columns.add(new Column(KEY_PARAGRAPH_IDEA_NOTEID, "integer"));
		columns.add(new Column(KEY_PARAGRAPH_IDEA_CHAPTERID, "integer"));
		columns.add(new Column(KEY_PARAGRAPH_IDEA_CHAPTERNAME, "text"));
		columns.add(new Column(KEY_PARAGRAPH_IDEA_PARAGRAPHID, "integer"));
		columns.add(new Column(KEY_PARAGRAPH_IDEA_PARAGRAPHOFFSET, "integer"));
		columns.add(new Column(KEY_PARAGRAPH_IDEA_NOTETYPE, "integer"));
		columns.add(new Column(KEY_PARAGRAPH_IDEA_BOOKID, "text"));
		columns.add(new Column(KEY_PARAGRAPH_IDEA_VERSION, "integer"));
		columns.add(new Column(KEY_PARAGRAPH_IDEA_EXT2, "text"));
		columns.add(new Column(KEY_PARAGRAPH_IDEA_EXT3, "text"));
		return columns;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Only the first matching row is used, so extra rows with the same note id are ignored. The
	 * result is null when nothing matches, when the query throws, or when getBean fails on the
	 * row. For example, queryByNoteId(42) runs the selection noteid=? with the argument "42".
	 */
	public ParagraphIdeaBean queryByNoteId(long notesId) {
		Cursor cursor = null;
		ParagraphIdeaBean idea = null;
		try {
			// 根据notesId查询该段念
			cursor = getDataBase().query(getTableName(), null,
					KEY_PARAGRAPH_IDEA_NOTEID + "=?", new String[] { String.valueOf(notesId) }, null, null, null);
			if (cursor.moveToFirst()) {
				// 获取后设置到需返回的idea
				idea = getBean(cursor);
			}
		} catch (Exception e) {
		} finally {
			Util.close(cursor);
		}
		return idea;
	}

	@Override
	public long delete(ParagraphIdeaBean book) {
		// Stays -1 if the delete throws, which includes a null book, since book.notesId is read
		// inside the try.
		long result = -1;
		try {
			// 从book里获取notesId,然后删除该段念
			result = getDataBase().delete(getTableName(), KEY_PARAGRAPH_IDEA_NOTEID + "=?",
					new String[] { String.valueOf(book.notesId) });
		} catch (Exception e) {
		}
		return result;
	}

	@SuppressLint("Range")
	@Override
	public ParagraphIdeaBean getBean(Cursor cursor) {
		// A column that is absent from the cursor gives index -1, the read then throws, and the
		// catch logs it and returns null instead of a partial bean.
		try {
			ParagraphIdeaBean idea = new ParagraphIdeaBean();
			// 获取bookId
			idea.bookId = cursor.getInt(cursor.getColumnIndex(KEY_PARAGRAPH_IDEA_BOOKID));
			// 获取notesId
			idea.notesId = cursor.getLong(cursor.getColumnIndex(KEY_PARAGRAPH_IDEA_NOTEID));
			// 获取noteType
			idea.noteType = cursor.getInt(cursor.getColumnIndex(KEY_PARAGRAPH_IDEA_NOTETYPE));
			// 获取chapterId
			idea.chapterId = cursor.getInt(cursor.getColumnIndex(KEY_PARAGRAPH_IDEA_CHAPTERID));
			// 获取chapterName
			idea.chapterName = cursor.getString(cursor.getColumnIndex(KEY_PARAGRAPH_IDEA_CHAPTERNAME));
			// 获取paragraphId
			idea.paragraphId = cursor.getDouble(cursor.getColumnIndex(KEY_PARAGRAPH_IDEA_PARAGRAPHID));
			// 获取paragraphOffset
			idea.paragraphOffset = cursor.getInt(cursor.getColumnIndex(KEY_PARAGRAPH_IDEA_PARAGRAPHOFFSET));
			// 获取versionID
			idea.versionId = cursor.getInt(cursor.getColumnIndex(KEY_PARAGRAPH_IDEA_VERSION));
			// 获取楼层
			idea.floor = cursor.getInt(cursor.getColumnIndex(KEY_PARAGRAPH_IDEA_EXT2));
			// bookId and floor are read with getInt from columns declared text, and paragraphId is
			// read with getDouble from an integer column.
			LOG.I("ParagraphIdeaBean", "ParagraphIdeaBean idea.floor:" + idea.floor);
			return idea;
		} catch (Exception e) {
			LOG.e(e);
		}
		return null;
	}

	@Override
	public ContentValues getContentValue(ParagraphIdeaBean book) {
		// Only these nine columns are put: ideaid is left to autoincrement, and ext3 is not
		// written, so rows written from this map leave it unset.
		ContentValues values = new ContentValues();
		values.put(KEY_PARAGRAPH_IDEA_BOOKID, book.bookId);
		values.put(KEY_PARAGRAPH_IDEA_NOTEID, book.notesId);
		values.put(KEY_PARAGRAPH_IDEA_NOTETYPE, book.noteType);
		values.put(KEY_PARAGRAPH_IDEA_CHAPTERID, book.chapterId);
		values.put(KEY_PARAGRAPH_IDEA_CHAPTERNAME, book.chapterName);
		values.put(KEY_PARAGRAPH_IDEA_PARAGRAPHID, book.paragraphId);
		values.put(KEY_PARAGRAPH_IDEA_PARAGRAPHOFFSET, book.paragraphOffset);
		values.put(KEY_PARAGRAPH_IDEA_VERSION, book.versionId);
		values.put(KEY_PARAGRAPH_IDEA_EXT2, book.floor);
		return values;
	}

	@Override
	public long update(ParagraphIdeaBean book) {
		// A null book returns 0, the same value as an update that throws, so callers cannot tell
		// the two apart.
		if (book == null) {
			return 0;
		}
		try {
			// 更新存储的段念
			return getDataBase().update(getTableName(), getContentValue(book), KEY_PARAGRAPH_IDEA_NOTEID + "=?",
					new String[] { String.valueOf(book.notesId) });
		} catch (Exception e) {
			LOG.e(e);
		}
		return 0;
	}
}
