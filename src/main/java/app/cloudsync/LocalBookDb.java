/*
 * Wraps the cloud book table held by CloudBookDb. It moves or restores the database file, counts
 * and searches rows, and drops books already in the local booklist. It also builds section indexes
 * by month and by pinyin letter. searchSql is built once per instance, so close() drops the
 * instance and the next getInstance() builds it again. The index builders return a flat list of
 * header strings, each followed by the row positions under it; addLetterHeaders instead inserts
 * header items into a book list.
 */
package app.cloudsync;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.bookimport.FileMover;
import cloud.talnorio.CloudBookDb;
import app.cloud.model.CloudBookItem;

public class LocalBookDb {
    public static LocalBookDb instance = null;
    public String searchSql;

    public LocalBookDb() {
        buildSearchSql();
    }

    public static LocalBookDb getInstance() {
        if (instance == null) {
            synchronized (LocalBookDb.class) {
                if (instance == null)
                    instance = new LocalBookDb();
            }
        }
        return instance;
    }

    /**
     * If cloud.db exists but the table is missing, the old file is moved to the backup dir and
     * then a backup is moved back in its place. With no cloud.db at all, only the restore runs.
     * Either way, stale rows are deleted afterwards.
     */
    public void refresh() {
        File olddb = new File(PATH.getDatabasesPath() + "cloud.db");

        if (olddb.exists()) {
            if (!CloudBookDb.getInstance().tableExists(CloudBookDb.tableName())) {
                backupDatabase(olddb);
                restoreBackup(olddb);
            }
        } else
            restoreBackup(olddb);
        CloudBookDb.getInstance().deleteStaleBooks();
    }

    public void close() {
        CloudBookDb.getInstance().close();
        instance = null;
    }

    /**
     * Counts rows whose status is not 1. An empty cursor or an exception yields 0, and the cursor
     * is closed in every case.
     */
    public int countUnread() {
        Cursor cursor = null;
        try {
            String sql = "select count(*) from " + CloudBookDb.tableName()
                    + " where status <> 1";
            cursor = CloudBookDb.getInstance().rawQuery(sql);
            if (cursor != null && cursor.moveToFirst())
                return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return 0;
    }

    public void buildSearchSql() {
		// %% is a literal percent sign for String.format, so each %s becomes a LIKE substring
		// pattern. searchBooks fills the first four slots with the key and the fifth with the
		// key's first character. A row therefore matches when author, name or pinyin contains the
		// key, or when pinyinall contains the key and pinyin contains its first character.
		searchSql = "select * from " + CloudBookDb.tableName()
                + " where status <> 1"
                + " and (author like '%%%s%%' or name like '%%%s%%' or pinyin like '%%%s%%' or (pinyinall like '%%%s%%' and pinyin like '%%%s%%'))";
	}

    public List<CloudBookItem> getAllBooks() {
        return CloudBookDb.getInstance().getAllBooks();
    }

    /**
     * Returns null if getAllBooks gave null or threw, and returns the full list when booklist is
     * empty. The probe items carry only bookId, so removeAll drops the online items that
     * CloudBookItem.equals matches to them.
     */
    public List<CloudBookItem> getBooksExcludingShelf() {
        Cursor shelfCursor = null;
        List<CloudBookItem> online = null;

        try {
            online = CloudBookDb.getInstance().getAllBooks();
            shelfCursor = DBAdapter.getInstance().execRawQuery("select bookid from booklist");
            if (shelfCursor != null && shelfCursor.getCount() > 0) {
                List<CloudBookItem> onShelf = new ArrayList<CloudBookItem>();
                int colBookId = shelfCursor.getColumnIndex("bookid");
                while (shelfCursor.moveToNext()) {
                    CloudBookItem item = new CloudBookItem();
                    item.bookId = shelfCursor.getInt(colBookId);
                    onShelf.add(item);
                }
                if (online != null)
                    online.removeAll(onShelf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(shelfCursor);
        }
        return online;
    }

    public Cursor getBookCursor() {
        return CloudBookDb.getInstance().queryBooksByUpdateTime();
    }

    public Cursor getSyncCursor() {
        return CloudBookDb.getInstance().queryBooksByPinyin();
    }

    public void saveBooks(List<CloudBookItem> books) {
        CloudBookDb.getInstance().saveBooks(books);
    }


    /**
     * Emits a yyyy/MM header whenever a row's month differs from the previous row's, then that
     * row's position; updatetime is read as milliseconds. For months A, A, B the result is [A,
     * "0", "1", B, "2"]. A month that appears again after another month gets a second header, so
     * the rows need to be grouped by time.
     */
    public List<String> buildTimeIndex(Cursor c) {
        String prevDate = null;
        if (c == null || c.isClosed())
            return null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM");
        Date date = new Date();
        List<String> timeIndex = new ArrayList<String>();
        int totalCount = c.getCount();
        int colDate = c.getColumnIndex("updatetime");
        for (int i = 0; i < totalCount; i++) {
            c.moveToPosition(i);
            long updatetime = c.getLong(colDate);
            date.setTime(updatetime);
            String strDate = dateFormat.format(date);
            if (prevDate == null || !prevDate.equals(strDate)) {
                timeIndex.add(strDate);
                prevDate = strDate;
            }
            timeIndex.add(String.valueOf(i));
        }
        return timeIndex;
    }

    public List<CloudBookItem> searchBooks(final String key) {
		List<CloudBookItem> books = null; 
        if (key == null || "".equals(key))
            return books;
		Cursor cur = null;
		try {
			// Doubling single quotes keeps the key inside the SQL string literals. The first
			// character is escaped on its own because it fills the fifth slot.
			String safeKey = key.replace("'", "''");
			String sql = String.format(searchSql, safeKey, safeKey, safeKey, safeKey, String.valueOf(key.charAt(0)).replace("'", "''"));
            cur = CloudBookDb.getInstance().rawQuery(sql);

			books = CloudBookDb.cursorToBookList(cur);
			if (books != null && books.size()>0)
			{
				// rank by position of the name match first, then by the earliest author/pinyin match
				Collections.sort(books, new Comparator<CloudBookItem>() {

					@Override
					public int compare(CloudBookItem item1, CloudBookItem item2) {
						int namei1 = item1.name == null ? -1 : item1.name.indexOf(key);
						int authori1 = item1.getAuthor() == null ? -1 : item1.getAuthor().indexOf(key);
 						int pinyini1 = item1.getPinyin() == null ? -1 : item1.getPinyin().indexOf(key.toUpperCase());
 						int pinyinalli1 = item1.getPinyinAll() == null ? -1 : item1.getPinyinAll().indexOf(key);
 						
 						int namei2 = item2.name == null ? -1 : item2.name.indexOf(key);
 						int authori2 = item2.getAuthor() == null ? -1 : item2.getAuthor().indexOf(key);
 						int pinyini2 = item2.getPinyin() == null ? -1 : item2.getPinyin().indexOf(key.toUpperCase());
 						int pinyinalli2 = item2.getPinyinAll() == null ? -1 : item2.getPinyinAll().indexOf(key);
 						
						// On a name tie, each item's author, pinyin and pinyinall positions
						// collapse to the earliest one that is not -1, or to -1 if none match.
						// Example: author 3, pinyin 1, pinyinall -1 gives 1; author -1, pinyin -1,
						// pinyinall 2 gives 2. Since 1 - 2 is negative, the first item sorts
						// ahead. A -1 result is smaller than any match.
						if (namei1 == namei2)
						{
							authori1 = authori1 == -1 || (authori1 > pinyini1 && pinyini1 != -1) ? pinyini1 : authori1;
							pinyinalli1 = authori1 == -1 || (authori1 > pinyinalli1 && pinyinalli1 != -1) ? pinyinalli1 : authori1;
							
							authori2 = authori2 == -1 || (authori2 > pinyini2 && pinyini2 != -1) ? pinyini2 : authori2;
							pinyinalli2 = authori2 == -1 || (authori2 > pinyinalli2 && pinyinalli2 != -1) ? pinyinalli2 : authori2;
							
							return pinyinalli1-pinyinalli2;
						}
						// When the name positions differ, an item whose name lacks the key goes
						// after one that has it; otherwise the earlier position wins, so positions
						// 2 and 5 compare as -3.
						if (namei1 == -1)
							return 1;
						if (namei2 == -1)
							return -1;

						return namei1-namei2;
						
					}
				});
			}
			else
				books = null;
		} catch (Exception e) {
			e.printStackTrace();
			books = null;
		} finally {
			Util.close(cur);
		}
		return books;
    }

    /**
     * The backup file is named from the current user name. If it moves into place but the table is
     * still missing, the database is closed and both cloud.db and the backup file are deleted.
     */
    private void restoreBackup(File target) {
        File backup = new File(PATH.getBackupDir() + CloudBookDb.dbFileName(Account.getInstance().getUserName()));
        if (backup.exists()) {
            FileMover f = new FileMover();
            if (f.move(backup, target) && !CloudBookDb.getInstance().tableExists(CloudBookDb.tableName())) {
                CloudBookDb.getInstance().close();
                APP.getAppContext().deleteDatabase("cloud.db");
                backup.delete();
            }
        }
    }

    public boolean deleteBook(int bookID) {
        return CloudBookDb.getInstance().markBookDeleted(bookID);
    }


    /**
     * Before each run of items that share a first pinyin letter, inserts a header item with
     * itemType 1 and the groupTag of the run's first item. Empty pinyin and letters outside A-Z
     * count as #. The list must support add, and it grows while the loop walks it.
     */
    public void addLetterHeaders(List<CloudBookItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        CloudBookItem lastHead = null;
        for (int i = 0; i < list.size(); i++) {
            CloudBookItem item = list.get(i);
            String pinyin = item.getPinyin();
            char c = TextUtils.isEmpty(pinyin) ? '#'
                    : Character.toUpperCase(pinyin.charAt(0));
            if (c < 'A' || c > 'Z') {
                c = '#';
            }
            String header = String.valueOf(c);
            item.letter = header;
            if (lastHead == null || !lastHead.letter.equals(header)) {
                lastHead = new CloudBookItem();
                lastHead.letter = item.letter;
                lastHead.itemType = 1;
                lastHead.groupTag = item.groupTag;
                list.add(i, lastHead);
                // Steps past the inserted header so the loop's own increment lands on the next
                // book. For example, bai, bo, chen becomes [B], bai, bo, [C], chen.
                i++;
            }
        }
    }


    /**
     * Works like buildTimeIndex but keys on the first letter of the pinyin column: pinyin bai, bo,
     * chen gives [B, "0", "1", C, "2"]. A null or closed cursor gives null.
     */
    public List<String> buildPinyinIndex(Cursor c) {
        String prevHead = null;
        if (c == null || c.isClosed()) {
            return null;
        }
        List<String> index = new ArrayList<String>();
        int totalCount = c.getCount();
        int colPinyin = c.getColumnIndex("pinyin");
        for (int i = 0; i < totalCount; i++) {
            c.moveToPosition(i);
            String pinyin = c.getString(colPinyin);
            char ch = TextUtils.isEmpty(pinyin) ? '#'
                    : Character.toUpperCase(pinyin.charAt(0));
            if (ch < 'A' || ch > 'Z') {
                ch = '#';
            }
            String header = String.valueOf(ch);
            if (prevHead == null || !prevHead.equals(header)) {
                index.add(header);
                prevHead = header;
            }
            index.add(Integer.toString(i));
        }
        return index;
    }

    /**
     * The backup file is named from the user table suffix, and the database is closed before its
     * file is moved.
     */
    private void backupDatabase(File olddb) {
        File newdb = new File(PATH.getBackupDir() + CloudBookDb.dbFileName(
                CloudBookDb.getInstance().getUserTableSuffix()));
        CloudBookDb.getInstance().close();
        FileMover f = new FileMover();
        f.move(olddb, newdb);
        APP.getAppContext().deleteDatabase("cloud.db");
    }
}
