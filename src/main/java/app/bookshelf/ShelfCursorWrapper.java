/*
 * Wraps a cursor over shelf rows, resolving column indexes once in the constructor. getShelfItem
 * reads one row at a time into a ShelfEntry, and getBookProgress computes download progress for a
 * file. Unlike BookCursorWrapper, it keeps no cached count and closes the cursor it replaces in
 * setCursor, so the cursor it holds is its own to close.
 */
package app.bookshelf;

import android.content.Context;
import android.database.Cursor;

import app.backup2.DownloadInfo;

import app.chapter.DownloadManager;

import bookitem.DownloadState;

public class ShelfCursorWrapper {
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
    public int authorColumn;
    public int summaryColumn;
    public int percentColumn;
    public int positionColumn;
    public int pageSize;
    public int classColumn;
    public int shelfItemIdColumn;
    public int shelfItemTypeColumn;
    public int shelfItemOrderColumn;
    public int shelfItemOrderInFolderColumn;
    public int shelfItemClassColumn;

    public ShelfCursorWrapper(Context context, Cursor cursor) {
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

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Tolerates a null cursor and returns 0, where getRowCount would throw.
     */
    public int getCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    public ShelfCursorWrapper(Cursor cursor) {
        this.cursor = cursor;
        nameColumn = this.cursor.getColumnIndex("name");
        idColumn = this.cursor.getColumnIndex("_id");
        coverPathColumn = this.cursor.getColumnIndex("coverpath");
        typeColumn = this.cursor.getColumnIndex("type");
        coverUserDefColumn = this.cursor.getColumnIndex("coverusedef");
        pathColumn = this.cursor.getColumnIndex("path");
        bookIdColumn = this.cursor.getColumnIndex("bookid");
        newChapCountColumn = this.cursor.getColumnIndex("newchapcount");
        authorColumn = this.cursor.getColumnIndex("author");
        summaryColumn = this.cursor.getColumnIndex("readsummary");
        percentColumn = this.cursor.getColumnIndex("readpercent");
        positionColumn = this.cursor.getColumnIndex("readposition");
        // Each index is looked up once, and a column missing from the query maps to -1. The
        // shelfItem columns feed getShelfItem.
        classColumn = this.cursor.getColumnIndex("class");

        shelfItemIdColumn = this.cursor.getColumnIndex("shelfItemId");
        shelfItemTypeColumn = this.cursor.getColumnIndex("shelfItemType");
        shelfItemOrderColumn = this.cursor.getColumnIndex("shelfItemOrder");
        shelfItemOrderInFolderColumn = this.cursor.getColumnIndex("shelfItemOrderInFolder");
        shelfItemClassColumn = this.cursor.getColumnIndex("shelfItemClass");
    }

    public void setCursor(Cursor cursor) {
        // Closes the previous cursor unless it is the same object or already closed. The column
        // indexes are not refreshed, so the new cursor needs the same columns.
        if (this.cursor != null && this.cursor != cursor && !this.cursor.isClosed()) {
            this.cursor.close();
        }
        this.cursor = cursor;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Progress is loaded over total size, 0 for a zero total, and the defaults stay when no
     * DownloadInfo exists; fileName must not be null because its hash is taken.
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

    public ShelfEntry getShelfItem(int index) {
        int targetIndex = index;
        // An index past the end clamps to the last row, so 12 on a 10-row cursor reads row 9. On
        // an empty cursor the target becomes -1 and moveToPosition fails, as it does for any
        // negative index.
        if (index >= cursor.getCount()) {
            targetIndex = cursor.getCount() - 1;
        }
        ShelfEntry entry = null;
        if (cursor.moveToPosition(targetIndex)) {
            try {
                ShelfEntry item = new ShelfEntry();
                item.row = cursor.getInt(shelfItemIdColumn);
                item.column = cursor.getInt(shelfItemTypeColumn);
                item.spanCount = cursor.getInt(shelfItemOrderColumn);
                item.position = cursor.getInt(shelfItemOrderInFolderColumn);
                item.label = cursor.getString(shelfItemClassColumn);
                entry = item;
            } catch (Exception ex) {
            }
        }
        // Null when the row cannot be reached or a read throws, since the exception is swallowed;
        // callers must check for null.
        return entry;
    }
}
