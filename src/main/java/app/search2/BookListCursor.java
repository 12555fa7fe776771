/*
 * Turns every row of a book query cursor into a list of book records for the search screen. The
 * cursor and the column indexes come from the wrapper superclass. LocalBookSearcher builds one per
 * search, reads it once and then closes the cursor. Rows are read by absolute position, so the
 * cursor's earlier position does not matter.
 */
package app.search2;

import app.bookshelf.BookCursorWrapper;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BookListCursor extends BookCursorWrapper {

    public BookListCursor(Cursor c) {
        super(c);
    }

    /**
     * Walks positions 0 to getTotalCount()-1. A record is kept only if its name is non-empty, and
     * kept names first pass through PATH.getBookNameNoQuotation.
     */
    public List<bookitem.BookRecord> readBooks(int startIndex) {
        List<bookitem.BookRecord> retList = new ArrayList<bookitem.BookRecord>();
        for (int i = 0; i < getTotalCount(); i++) {
            bookitem.BookRecord book = new bookitem.BookRecord();
            try {
                cursor.moveToPosition(i);
                book.id = cursor.getInt(idColumn);
                book.name = cursor.getString(nameColumn);
                book.type = cursor.getInt(typeColumn);
                // books of type 13 are left out of the result
                if (book.type == 13) {
                    continue;
                }
                int isUserDef = cursor.getInt(coverUserDefColumn);
                // A zero in the user-defined cover column marks the cover as the default one.
                book.defaultCover = (0 == isUserDef) ? true : false;
                book.coverPath = cursor.getString(coverPathColumn);
                book.filePath = cursor.getString(pathColumn);
                book.pinyin = cursor.getString(pinyinColumn);
                if (TextUtils.isEmpty(book.pinyin)) {
                    book.pinyin = "";
                }
                book.pinyinAll = cursor.getString(ext3Column);
                if (TextUtils.isEmpty(book.pinyinAll)) {
                    book.pinyinAll = "";
                }
                book.bookId = cursor.getInt(bookIdColumn);
                book.hasNewChapter = false;
                if (cursor.getInt(newChapCountColumn) > 0) {
                    book.hasNewChapter = true;
                }
                book.author = cursor.getString(authorColumn);
                book.summary = cursor.getString(summaryColumn);
                book.readPosition = cursor.getString(positionColumn);
                book.readPercent = cursor.getString(percentColumn);
                // When no cover path is stored, one is derived from the file path, but only if the
                // file name without its extension is non-empty.
                if (TextUtils.isEmpty(book.coverPath) && !TextUtils.isEmpty(FILE.getNameNoPostfix(book.filePath))) {
                    book.coverPath = PATH.getCoverImageForName(book.filePath);
                }
            } catch (Exception e) {

            }
            // An exception from any read above is swallowed, so the record keeps the fields read
            // so far and still gets a download state. Only records with a non-zero bookId ask the
            // wrapper for progress by file path.
            if (book.bookId != 0) {
                book.downloadState = getBookProgress(book.filePath);
            } else {
                book.downloadState = new bookitem.DownloadState();
            }
            if (!StringUtil.isEmpty(book.name)) {
                book.name = PATH.getBookNameNoQuotation(book.name);
                retList.add(book);
            }
        }
        return retList;
    }
}
