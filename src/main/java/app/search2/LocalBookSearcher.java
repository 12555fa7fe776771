/*
 * Keeps one process-wide search state. search runs a LIKE query over books not hidden from the
 * shelf, reads the rows through BookListCursor into books, and closes the cursor.
 * SearchResultAdapter reads that list through getBooks on every call, so search, removeBook and
 * clear change what the list shows. sortByMatch returns a reordered copy and leaves books as it
 * is. The two update methods fill in missing pinyin columns in the database and then set a bit in
 * the UPDATE_RESULT_ACTION preference: 1 for shelf folders, 0x10 for books.
 */
package app.search2;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class LocalBookSearcher {
    public static LocalBookSearcher instance;
    public ArrayList<bookitem.BookRecord> books = null;
    public BookListCursor reader = null;
    public Cursor cursor = null;

    public static LocalBookSearcher getInstance() {
        synchronized (LocalBookSearcher.class) {
            if (instance == null)
                instance = new LocalBookSearcher();
        }
        return instance;
    }

    public void search(String keyword) {
        // Clearing first also empties the list that any earlier getBooks caller still holds. The
        // field is then replaced by the new list that readBooks returns.
        if (books != null) {
            books.clear();
        }
        if (books == null) {
            books = new ArrayList<bookitem.BookRecord>();
        }
        StringBuilder selection = new StringBuilder();
        // AND binds tighter than OR in SQL, so the OR branches are grouped and the shelfhide
        // filter applies to the name, pinyin and ext_txt3 branches alike.
        selection.append("shelfhide <>1  and (").append("name like ? or ")
                .append("pinyin like  ? or ").append("( ext_txt3 like  ?  and pinyin like ? ))");
        // The keyword must be non-empty, since charAt(0) throws otherwise. For keyword "ab" the
        // arguments are "%ab%" for name, pinyin and ext_txt3, plus "%a%". For the ext_txt3 branch
        // to match, pinyin must also contain the first character.
        String selectionArgs[] = {"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword.charAt(0) + "%"};
        cursor = DBAdapter.getInstance().queryBooks(selection.toString(), null, selectionArgs);
        reader = new BookListCursor(cursor);
        int startIndex = reader.getPagedCount();
        books = (ArrayList<bookitem.BookRecord>) reader.readBooks(startIndex);
        if (cursor != null)
            cursor.close();
    }

    public void searchBooks(String keyword) {
        search(keyword);
    }

    public synchronized BookListCursor getReader() {
        return reader;
    }

    /**
     * Gives every shelf folder whose item_ext_txt1 is empty a pinyin computed from its
     * shelfItemClass name, and skips folders that already have one. Column indexes are looked up
     * once, when first needed.
     */
    public synchronized void updateShelfFolderPinyin() {
        Cursor cursor = DBAdapter.getInstance().queryAllShelfFolder();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                int folderItemExtTxt1Column = -1;
                int classnameColumn = -1;
                while (cursor.moveToNext()) {
                    if (folderItemExtTxt1Column == -1) {
                        folderItemExtTxt1Column = cursor.getColumnIndex("item_ext_txt1");
                    }

                    if (!TextUtils.isEmpty(cursor.getString(folderItemExtTxt1Column)))
                        continue;

                    if (classnameColumn == -1) {
                        classnameColumn = cursor.getColumnIndex("shelfItemClass");
                    }
                    String classname = cursor.getString(classnameColumn);
                    String pinyin = SearchLocalBookUtil.getPinYin(classname);
                    if (!TextUtils.isEmpty(pinyin)) {
                        DBAdapter.getInstance().updateShelfItemFolderQuanPin(classname, pinyin);
                    }
                }
            }
            // The bit is set even when there are no folders, but an exception earlier in the try
            // skips it. For a stored value of 0x10 the result is 0x11.
            int action = SPHelperTemp.getInstance().getInt(BookSHUtil.UPDATE_RESULT_ACTION, 0);
            action = action | 1;
            SPHelperTemp.getInstance().setInt(BookSHUtil.UPDATE_RESULT_ACTION, action);

        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public synchronized ArrayList<bookitem.BookRecord> getBooks() {
        return books;
    }

    // Orders the books by the earliest position of the keyword in name, pinyin or full pinyin.
    public synchronized ArrayList<bookitem.BookRecord> sortByMatch(final String keyword) {
        // Sorts a shallow copy, so books keeps its search order and both lists share the same
        // records.
        ArrayList<bookitem.BookRecord> bookList = (ArrayList<bookitem.BookRecord>) books.clone();
        Collections.sort(bookList, new Comparator<bookitem.BookRecord>() {

            @Override
            public int compare(bookitem.BookRecord b1, bookitem.BookRecord b2) {

                int pos1 = (b1.name == null) ? -1 : b1.name.indexOf(keyword);
                int pinyinPos1 = (b1.pinyin == null) ? -1 : b1.pinyin.indexOf(keyword.toUpperCase());
                int fullPinyinPos1 = (b1.pinyinAll == null) ? -1 : b1.pinyinAll.indexOf(keyword);

                // Each record's position is the smallest index found among name, pinyin (matched
                // in upper case) and full pinyin, ignoring -1. Example: name index 3, pinyin index
                // 1 and full pinyin -1 give 1 after this line, and it stays 1 after the next.
                pos1 = ((pos1 == -1) || (pos1 > pinyinPos1 && pinyinPos1 != -1)) ? pinyinPos1 : pos1;
                pos1 = (pos1 == -1 || (pos1 > fullPinyinPos1 && fullPinyinPos1 != -1)) ? fullPinyinPos1 : pos1;

                int pos2 = (b2.name == null) ? -1 : b2.name.indexOf(keyword);
                int pinyinPos2 = (b2.pinyin == null) ? -1 : b2.pinyin.indexOf(keyword.toUpperCase());
                int fullPinyinPos2 = (b2.pinyinAll == null) ? -1 : b2.pinyinAll.indexOf(keyword);

                pos2 = (pos2 == -1 || (pos2 > pinyinPos2 && pinyinPos2 != -1)) ? pinyinPos2 : pos2;
                pos2 = (pos2 == -1 || (pos2 > fullPinyinPos2 && fullPinyinPos2 != -1)) ? fullPinyinPos2 : pos2;

                // Records with no match (-1) sort after every match.
                if (pos1 == pos2)
                    return 0;
                if (pos1 == -1)
                    return 1;
                if (pos2 == -1)
                    return -1;
                // Collections.sort is stable, so records with equal positions keep their search
                // order.
                return pos1 - pos2;
            }

        });

        return bookList;
    }

    /**
     * For each non-hidden book whose ext_txt3 is empty, loads the full BookItem by _id. If its
     * mPinYinAll is also empty, DBAdapter is asked to compute the full pinyin. The 0x10 bit is set
     * only when isSaveSharedPrefereces is true and no exception occurred.
     */
    public synchronized void updateBookPinyin(boolean isSaveSharedPrefereces) {
        Cursor cursor = DBAdapter.getInstance().queryBooks("shelfhide<>1", null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                int ext3Column = -1;
                int bookidColumn = -1;
                while (cursor.moveToNext()) {
                    if (ext3Column == -1) {
                        ext3Column = cursor.getColumnIndex("ext_txt3");
                    }
                    String fullPinyin = cursor.getString(ext3Column);
                    if (!TextUtils.isEmpty(fullPinyin))
                        continue;

                    if (bookidColumn == -1) {
                        bookidColumn = cursor.getColumnIndex("_id");
                    }
                    int bookid = cursor.getInt(bookidColumn);
                    BookItem b = DBAdapter.getInstance().queryBook(bookid);
                    if (TextUtils.isEmpty(b.mPinYinAll)) {
                        DBAdapter.getInstance().updateBookQuanPin(b);
                    }
                }
            }
            if (isSaveSharedPrefereces) {
                int action = SPHelperTemp.getInstance().getInt(BookSHUtil.UPDATE_RESULT_ACTION, 0);
                action = action | 0x10;
                SPHelperTemp.getInstance().setInt(BookSHUtil.UPDATE_RESULT_ACTION, action);
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Removes only the first record whose filePath equals bookPath. Breaking right after the
     * remove keeps the loop from reading past the shortened list. A null books is treated as
     * empty.
     */
    public synchronized void removeBook(String bookPath) {
        int len = books == null ? 0 : books.size();
        for (int i = 0; i < len; i++) {
            bookitem.BookRecord b = books.get(i);
            if (b.filePath.equals(bookPath)) {
                books.remove(i);
                break;
            }
        }
    }

    /**
     * After this, getBooks returns null and the adapter reports zero items until the next search.
     */
    public synchronized void clear() {
        books = null;
    }
}
