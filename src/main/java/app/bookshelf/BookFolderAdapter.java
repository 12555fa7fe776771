/*
 * Turns each row of a shelf cursor into a folder-style grid cell. For each cell, getView moves the
 * shared cursor to the position and reads the row's _id. It then loads the full BookRecord through
 * DBAdapter and, for type 5, adds catalog resource fields. Next it sets the edit or selection
 * state from BookshelfManager's current mode and selected set, then the read progress and the
 * cover. The position held through setValue and getValue is drawn invisible. Replacing the data
 * through setCursor makes the grid ask for count and views again.
 */
package app.bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.listener.ValueProvider;
import app.shelf.ShelfCallback;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookImageFolderView;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import bookitem.BookRecord;

import util.BitmapUtil;

public class BookFolderAdapter extends BaseAdapter implements ValueProvider {
    /**
     * Shared positional state: getView and isAllSelected both move this cursor, so its position
     * after either call says nothing about the caller's row.
     */
    public Cursor cursor;
    public Context context;
    /**
     * -100 matches no adapter position, so no cell is hidden until setValue stores a real one.
     */
    public int hiddenPosition = -100;
    /**
     * Looked up lazily on the first bound row, with -1 meaning not yet read; setCursor leaves it
     * as is, so a replacement cursor must keep _id in the same column.
     */
    public int idColumnIndex = -1;

    public BookFolderAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        // Tells the attached grid to call getCount and getView again against the new cursor.
        notifyDataSetChanged();
    }

    public int getCount() {
        // Count comes straight from the cursor, so the cursor must be set before the grid first
        // asks.
        return cursor.getCount();
    }

    public Object getItem(int position) {
        // Rows are read inside getView through the cursor; no item object is built here.
        return null;
    }

    public long getItemId(int position) {
        // The id is just the position, so it does not follow a book when rows move.
        return (long) position;
    }

    public boolean isAllSelected() {
        // Walks every row from the first and returns false at the first _id missing from the
        // manager's selection. Any exception, such as reading from an empty cursor, lands in the
        // catch and yields false.
        boolean isAllSelected = false;
        try {
            cursor.moveToPosition(0);
            do {
                if (!BookshelfManager.getInstance().containsBook(Long.valueOf((long) cursor.getInt(cursor.getColumnIndex("_id"))))) {
                    return false;
                }
            } while (cursor.moveToNext());
            isAllSelected = true;
        } catch (Exception e) {
        }
        return isAllSelected;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageFolderView bookImageFolderView;
        if (convertView == null) {
            bookImageFolderView = (BookImageFolderView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bookshelf_grid_folder_item, null);
        } else {
            bookImageFolderView = (BookImageFolderView) convertView;
        }
        // The folder id must be read before clearBooks empties the recycled view; -1 stands for a
        // fresh view with no book. At 101, covers are reset only when the recycled view showed a
        // different folder, so reuse for the same folder keeps them.
        int lastFolderId = bookImageFolderView.getBookAt(0) != null ? bookImageFolderView.getBookAt(0).folderId : -1;
        bookImageFolderView.clearBooks();
        // If the position is out of range, the view goes back cleared and only its visibility is
        // set below.
        if (cursor.moveToPosition(position)) {
            if (idColumnIndex == -1) {
                idColumnIndex = cursor.getColumnIndex("_id");
            }
            int id = cursor.getInt(idColumnIndex);
            BookRecord bookItem = DBAdapter.getInstance().queryBookWithHolder(id);
            if (bookItem != null) {
                if (bookItem.type == 5) {
                    Cursor c = null;
                    try {
                        // When the catalog query throws or finds no row, the resource fields keep
                        // their loaded values; the finally block closes the catalog cursor in
                        // every case.
                        c = DBAdapter.getInstance().queryCatalogItemById(bookItem.id);
                        if (c.moveToFirst()) {
                            bookItem.resourceType = c.getInt(c.getColumnIndex("resource_type"));
                            bookItem.resourceName = c.getString(c.getColumnIndex("resource_name"));
                            bookItem.resourceId = c.getInt(c.getColumnIndex("resource_id"));
                            bookItem.resourceVersion = c.getInt(c.getColumnIndex("resource_version"));
                        }
                    } catch (Exception e) {
                    } finally {
                        Util.close(c);
                    }
                }
                if (bookItem.folderId != lastFolderId) {
                    bookImageFolderView.resetCovers();
                }
                bookImageFolderView.setFolderName(bookItem.folderName);
                // In either edit mode, selected books are marked Selected and the manager's entry
                // is refreshed with this freshly loaded record; outside edit mode every cell is
                // Normal.
                if (BookshelfManager.getInstance().getDisplayMode() == ShelfCallback.ShelfMode.Edit_Normal || BookshelfManager.getInstance().getDisplayMode() == ShelfCallback.ShelfMode.Eidt_Drag) {
                    if (BookshelfManager.getInstance().containsBook(Long.valueOf(bookItem.id))) {
                        bookImageFolderView.setmImageStatus(BookImageView.ImageStatus.Selected);
                        BookshelfManager.getInstance().updateBook(bookItem);
                    } else {
                        bookImageFolderView.setmImageStatus(BookImageView.ImageStatus.Edit);
                    }
                } else {
                    bookImageFolderView.setmImageStatus(BookImageView.ImageStatus.Normal);
                }
                bookImageFolderView.addBook(bookItem);
                // Progress is shown only when the setting is on and the type is neither 3 nor 4.
                // The stored value is scaled by 10,000,000, so 5,000,000 draws as 0.5.
                if (!ConfigMgr.getInstance().getGeneralConfig().showReadProgress) {
                    bookImageFolderView.setShowReadProgress(false);
                } else if (3 == bookItem.type || 4 == bookItem.type) {
                    bookImageFolderView.setShowReadProgress(false);
                } else {
                    bookImageFolderView.setShowReadProgress(true);
                    bookImageFolderView.setReadProgress(((float) bookItem.readProgress) / 10000000.0f);
                }
                String path = PATH.getBookCoverPath(bookItem.filePath);
                // 本地书（类型 12）使用默认封面时不传封面路径
                bookItem.coverPath = bookItem.type == 12 && path.equals(bookItem.coverPath) ? "" : bookItem.coverPath;
                bookImageFolderView.loadCover(context, 10, BitmapUtil.getCoverType(bookItem.type), bookItem.coverPath, bookItem.displayName, false, bookItem.coverFlag);
                // The content description joins the type and the name, for example type 12 gives
                // "bookshelf_folder_ebook_cover/12/" followed by the name.
                Util.setContentDesc(bookImageFolderView, "bookshelf_folder_ebook_cover/" + bookItem.type + "/" + bookItem.name);
            }
        }
        // Both branches are needed because views are recycled; INVISIBLE lets the cell keep its
        // space in the grid.
        if (position == this.hiddenPosition) {
            bookImageFolderView.setVisibility(View.INVISIBLE);
        } else {
            bookImageFolderView.setVisibility(View.VISIBLE);
        }
        return bookImageFolderView;
    }

    /**
     * A null observer is skipped, because the base observable rejects null with an
     * IllegalArgumentException.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Changing the hidden position does not notify the grid; the caller must refresh it for a cell
     * to hide or reappear.
     */
    public void setValue(int value) {
        hiddenPosition = value;
    }

    public int getValue() {
        return hiddenPosition;
    }
}
