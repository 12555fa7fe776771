/*
 * Turns rows of a book query cursor into BookRecord objects. The constructor resolves every column
 * index once, and loadBooks uses those indexes to walk a row range, fill each record, derive a
 * cover path when none is stored and attach download progress from getBookProgress. The paging
 * fields are only set, read back by getters and used by getPagedCount; loadBooks takes its own
 * range arguments.
 */
package app.bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.List;

import app.backup2.DownloadInfo;

import app.chapter.DownloadManager;

import bookitem.BookRecord;
import bookitem.DownloadState;

public class BookCursorWrapper {
    public Cursor cursor;
    public int pageIndex;
    public int nameColumn;
    public int idColumn;
    public int coverPathColumn;
    public int typeColumn;
    public int coverUserDefColumn;
    public int pathColumn;
    public int bookIdColumn;
    public int newChapCountColumn;
    public int pinyinColumn;
    public int ext3Column;
    public int authorColumn;
    public int summaryColumn;
    public int percentColumn;
    public int positionColumn;
    /**
     * Cached at construction and in setCursor; getRowCount asks the cursor each time instead.
     */
    public int count;
    public int pageSize;

    public BookCursorWrapper(Context context, Cursor cursor) {
        this(cursor);
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getRowCount() {
        return cursor.getCount();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTotalCount() {
        return count;
    }

    public int getPageSize() {
        return pageSize;
    }

    public BookCursorWrapper(Cursor cursor) {
        this.cursor = cursor;
        // getColumnIndex gives -1 for a column absent from the query.
        nameColumn = this.cursor.getColumnIndex("name");
        idColumn = this.cursor.getColumnIndex("_id");
        coverPathColumn = this.cursor.getColumnIndex("coverpath");
        typeColumn = this.cursor.getColumnIndex("type");
        coverUserDefColumn = this.cursor.getColumnIndex("coverusedef");
        pathColumn = this.cursor.getColumnIndex("path");
        bookIdColumn = this.cursor.getColumnIndex("bookid");
        newChapCountColumn = this.cursor.getColumnIndex("newchapcount");
        pinyinColumn = this.cursor.getColumnIndex("pinyin");
        ext3Column = this.cursor.getColumnIndex("ext_txt3");
        authorColumn = this.cursor.getColumnIndex("author");
        summaryColumn = this.cursor.getColumnIndex("readsummary");
        percentColumn = this.cursor.getColumnIndex("readpercent");
        positionColumn = this.cursor.getColumnIndex("readposition");
        count = this.cursor.getCount();
    }

    /**
     * The column indexes found for the first cursor are kept, so the new cursor needs the same
     * layout; the old cursor is not closed here.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        count = cursor.getCount();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the larger of the row count and pageIndex * pageSize: pageIndex 3, pageSize 20 and
     * 45 rows give 60, while 70 rows give 70.
     */
    public int getPagedCount() {
        if (cursor.getCount() < pageIndex * pageSize) {
            return pageIndex * pageSize;
        } else {
            return cursor.getCount();
        }
    }

    public List<BookRecord> loadBooks(int pageIndex, int pageSize) {
        // The first argument is used as the starting row itself. Example: loadBooks(10, 20) on 25
        // rows clamps the end from 29 to 24 and returns rows 10 to 24; a start past the last row
        // returns an empty list.
        int startPosition = pageIndex;
        int endPosition = pageIndex + pageSize - 1;
        List<BookRecord> bookList = new ArrayList<>();
        if (endPosition >= cursor.getCount()) {
            endPosition = cursor.getCount() - 1;
        }
        for (int i = startPosition; i <= endPosition; i++) {
            BookRecord book = new BookRecord();
            // A failed read is printed, and the partly filled record is still added to the list.
            try {
                cursor.moveToPosition(i);
                book.id = cursor.getInt(idColumn);
                book.name = cursor.getString(nameColumn);
                book.type = cursor.getInt(typeColumn);
                // A stored 0 sets useCustomCover true; any other value sets it false.
                book.useCustomCover = cursor.getInt(coverUserDefColumn) == 0;
                book.coverPath = cursor.getString(coverPathColumn);
                book.filePath = cursor.getString(pathColumn);
                book.bookId = cursor.getInt(bookIdColumn);
                book.hasNewChapter = false;
                if (cursor.getInt(newChapCountColumn) > 0) {
                    book.hasNewChapter = true;
                }
                book.author = cursor.getString(authorColumn);
                book.readSummary = cursor.getString(summaryColumn);
                book.readPosition = cursor.getString(positionColumn);
                book.readPercent = cursor.getString(percentColumn);
                //对于封面不存在但是有文件的书，自动设置封面
                if (TextUtils.isEmpty(book.coverPath) && !TextUtils.isEmpty(FILE.getNameNoPostfix(book.filePath))) {
                    book.coverPath = PATH.getCoverImageForName(book.filePath);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            //下载更新状态
            if (book.bookId != 0)
                book.downloadState = getBookProgress(book.filePath);
            else
                book.downloadState = new DownloadState();
            bookList.add(book);
        }
        return bookList;
    }

    /**
     * Builds a DownloadState keyed by the name's hash, so fileName must not be null; loadBooks
     * calls this for every record with a nonzero bookId. Without a DownloadInfo the defaults stay;
     * otherwise progress is loaded over total, so 250 of 1000 gives 0.25, and a zero total gives 0
     * instead of dividing.
     */
    public DownloadState getBookProgress(String fileName) {
        DownloadState progress = new DownloadState(fileName.hashCode());
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(fileName);
        if (info == null) {
            return progress;
        } else {
            if (info.totalSize == 0) {
                progress.progress = 0;
            } else {
                progress.progress = info.loadedSize / (float) info.totalSize;
            }
            progress.status = info.status;
        }
        return progress;
    }

}
