/*
 * Keeps page bookmarks in a local SQLite table, one row per file identity and page index with the
 * time it was added, and deletes a book's PDF annotation folders off the calling thread.
 * getInstance lazily builds one shared helper on the application context, and the table is made
 * from BookmarkColumns when the database is first opened.
 */
package app.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

public class BookmarkDbHelper extends SQLiteOpenHelper {

    public static BookmarkDbHelper instance;

    /**
     * Double-checked creation: the unlocked test skips the lock once the helper exists, and the
     * locked test keeps two racing callers from each building one.
     */
    public static BookmarkDbHelper getInstance() {
        if (instance == null) {
            synchronized (BookmarkDbHelper.class) {
                if (instance == null) {
                    instance = new BookmarkDbHelper(APP.getAppContext());
                }
            }
        }

        return instance;
    }

	public BookmarkDbHelper(Context c) {
		super(c, BookmarkColumns.DB_NAME, null, BookmarkColumns.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(BookmarkColumns.CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public synchronized void deleteByFileIdentity(String fileIdentity) {
		SQLiteDatabase db = super.getWritableDatabase();
		db.delete(BookmarkDbHelper.BookmarkColumns.TABLE_NAME,
				BookmarkDbHelper.BookmarkColumns.FILE_IDENTITY + "=?",
				new String[]{fileIdentity});
	}

	/**
	 * Returns the first row matching both file and page, or null when none match or reading the
	 * row throws; the cursor is closed in finally on every path, including the early null return.
	 */
	public synchronized Bookmark findBookmark(String fileIdentity, int pageIndex) {
		SQLiteDatabase db = super.getWritableDatabase();
		Cursor c = db.query(BookmarkDbHelper.BookmarkColumns.TABLE_NAME, null,
				BookmarkDbHelper.BookmarkColumns.FILE_IDENTITY + "=? and " + BookmarkDbHelper.BookmarkColumns.PAGE_INDEX + "=?",
				new String[]{fileIdentity, pageIndex + ""}, null, null, null);
		try {
			if (c.getCount() == 0)
				return null;

			c.moveToFirst();
			Bookmark bm = readBookmark(c);
			return bm;
		} catch (Exception e) {
			LOG.E("spy", e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return null;
	}

	/**
	 * Returns a live cursor over one book's bookmarks, newest addedtime first; the caller owns it
	 * and must close it, and each row can be turned into a Bookmark with readBookmark.
	 */
	public Cursor queryByFileIdentity(String fileIdentity) {
		SQLiteDatabase db = super.getWritableDatabase();
		return db.query(BookmarkDbHelper.BookmarkColumns.TABLE_NAME, null,
				BookmarkDbHelper.BookmarkColumns.FILE_IDENTITY + "=?",
				new String[]{fileIdentity}, null, null, BookmarkDbHelper.BookmarkColumns.ADDED_TIME + " desc");
	}

	/**
	 * Looks columns up by name, so it works on cursors from either query here whatever their
	 * column order; the cursor must already sit on a row.
	 */
	public synchronized Bookmark readBookmark(Cursor cursor) {
		Bookmark bookmark = new Bookmark();
		int addedTimeIdx = cursor.getColumnIndex(BookmarkColumns.ADDED_TIME);
		int fileIdentityIdx = cursor.getColumnIndex(BookmarkColumns.FILE_IDENTITY);
		int pageIndexIdx = cursor.getColumnIndex(BookmarkColumns.PAGE_INDEX);
		long addedTime = cursor.getLong(addedTimeIdx);
		String fileIdentity = cursor.getString(fileIdentityIdx);
		int pageIndex = cursor.getInt(pageIndexIdx);
		bookmark.setAddedTime(addedTime);
		bookmark.setFileIdentity(fileIdentity);
		bookmark.setPageIndex(pageIndex);
		return bookmark;
	}

	/**
	 * Adds a row without checking for an existing one, so the same file and page can be stored
	 * twice; findBookmark then returns the first match.
	 */
	public synchronized void insertBookmark(Bookmark bookmark) {
		SQLiteDatabase db = super.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(BookmarkColumns.ADDED_TIME, bookmark.getAddedTime());
		cv.put(BookmarkColumns.FILE_IDENTITY, bookmark.getFileIdentity());
		cv.put(BookmarkColumns.PAGE_INDEX, bookmark.getPageIndex());
		db.insert(BookmarkColumns.TABLE_NAME, null, cv);
	}

	public synchronized void clearBookmarks() {
		SQLiteDatabase db = super.getWritableDatabase();
		db.delete(BookmarkColumns.TABLE_NAME, null, null);
	}

	public synchronized void deleteBookmark(Bookmark bookmark) {
		SQLiteDatabase db = super.getWritableDatabase();
		// Matches on file and page only, so every copy of that page's bookmark goes, whatever its
		// added time.
		db.delete(BookmarkColumns.TABLE_NAME, BookmarkColumns.FILE_IDENTITY + "=? and " +
						BookmarkColumns.PAGE_INDEX + "=?",
				new String[]{bookmark.getFileIdentity(), bookmark.getPageIndex() + ""});
	}

	/**
	 * 删除书的文件
	 */
	public void deleteBookFiles(String book_path) {
		final String path = book_path;
		// Deletion runs on a new thread, so this returns at once; any failure, such as the
		// annotation directory being absent so that listFiles yields null, is caught and only
		// printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//pdf清除对应文件夹
				try {
					File fileDir = new File(path);
					// For example, "《Foo》.pdf" becomes "foo". The annotation folder whose
					// name is "foo" is then deleted.
					String fileName = fileDir.getName().toLowerCase().replace("《", "").replace("》", "").replace(".pdf", "");
					File[] fs = (new File(PATH.getPdfAnnoDir())).listFiles();
					for(File f : fs){
						if(f.isDirectory()){
							// Only an exact name match is removed, so a folder named "foo2" stays
							// when the book reduces to "foo".
							if(f.getName().equals(fileName))
								FILE.deleteDirectory(f);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	
	public class BookmarkColumns {
		//数据库名
		public static final String DB_NAME = "db_local_bookmarks";
		//数据库版本号
		public static final int DB_VERSION = 1;
		//表名.
		public static final String TABLE_NAME = "t_local_bookmarks";
		//最后一次添加时间.
		public static final String ADDED_TIME = "addedtime";
		//书的id.
		public static final String FILE_IDENTITY = "fileidentity";
        //书签页码
		public static final String PAGE_INDEX = "pageindex";
		//保留字段
		public static final String EXT_FIELD = "extfield";
		//标志
		public static final String TAG = "tag";

		/**
		 * Rows get an autoincrement _id, and file identity with page index carries no unique
		 * constraint; "if not exists" keeps the statement harmless when the table is already
		 * there.
		 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " 
			+ TABLE_NAME + " (" 
			+ "_id integer primary key autoincrement, " 
			+ FILE_IDENTITY + " text, "
			+ PAGE_INDEX + " integer, "
			+ ADDED_TIME + " integer, "
			+ EXT_FIELD + " text);";
	}
}
