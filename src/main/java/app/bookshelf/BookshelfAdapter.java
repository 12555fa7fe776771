package app.bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.backup2.DownloadInfo;
import app.chapter.DownloadManager;
import app.home.BookShelfPresenter;
import app.listener.ValueProvider;
import app.shelf.ShelfCallback;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.HashMap;

import bookitem.BookRecord;
import bookitem.DownloadState;

import util.BitmapUtil;

/**
 * The main shelf grid over the shelfitem rows: a book (type 1) shows its cover, a folder (type 2)
 * shows the covers of its first four books under the folder name.
 */
public class BookshelfAdapter extends BaseAdapter implements ValueProvider {
    public static final int SHELF_TYPE_BOOK = 1;
    public static final int SHELF_TYPE_FOLDER = 2;
    public static final int FOLDER_COVER_COUNT = 4;

    public Context context;
    public Cursor cursor;
    public BookShelfPresenter presenter;
    /** -100 never equals a real position, so by default no item is hidden. */
    public int hiddenPosition = -100;
    public boolean allSelected;
    public boolean normalMode = true;
    public final StatusCache statusCache = new StatusCache();

    public BookshelfAdapter(Context context, Cursor cursor, BookShelfPresenter presenter) {
        this.context = context;
        this.cursor = cursor;
        this.presenter = presenter;
    }

    public void swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        if (old != null && old != newCursor) {
            Util.close(old);
        }
        notifyDataSetChanged();
    }

    public boolean isShelfEmpty() {
        return getCount() == 0;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void setNormalMode(boolean isNormal) {
        normalMode = isNormal;
        notifyDataSetChanged();
    }

    public StatusCache getStatusCache() {
        return statusCache;
    }

    @Override
    public int getCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageView view;
        if (convertView instanceof BookImageView) {
            view = (BookImageView) convertView;
        } else {
            view = (BookImageView) LayoutInflater.from(context).inflate(R.layout.bookshelf_grid_item, parent, false);
        }
        view.clearBooks();
        if (cursor != null && cursor.moveToPosition(position)) {
            int type = cursor.getInt(cursor.getColumnIndexOrThrow("shelfItemType"));
            if (type == SHELF_TYPE_FOLDER) {
                bindFolder(view, cursor.getString(cursor.getColumnIndexOrThrow("shelfItemClass")));
            } else {
                bindBook(view, cursor.getLong(cursor.getColumnIndexOrThrow("shelfItemId")));
            }
        }
        view.setVisibility(position == hiddenPosition ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    private void bindBook(BookImageView view, long id) {
        view.setFolder(false);
        BookRecord book = DBAdapter.getInstance().queryBookWithHolder(id);
        if (book == null) {
            return;
        }
        view.setmImageStatus(statusFor(book));
        view.addBook(book);
        boolean showProgress = ConfigMgr.getInstance().getGeneralConfig().showReadProgress
                && book.type != 3 && book.type != 4;
        view.setShowReadProgress(showProgress);
        if (showProgress) {
            // Stored progress is scaled by 10,000,000.
            view.setReadProgress(((float) book.readProgress) / 10000000.0f);
        }
        view.loadCover(context, 0, BitmapUtil.getCoverType(book.type), book.coverPath, book.displayName, false,
                book.coverFlag);
    }

    private void bindFolder(BookImageView view, String className) {
        view.setFolder(true);
        view.setFolderName(className);
        view.setmImageStatus(normalMode ? BookImageView.ImageStatus.Normal : BookImageView.ImageStatus.Edit);
        Cursor books = DBAdapter.getInstance().queryShelfInFolderItemsByClass(className);
        try {
            int index = 0;
            int count = books == null ? 0 : books.getCount();
            view.setBookCounts(count);
            while (books != null && books.moveToNext() && index < FOLDER_COVER_COUNT) {
                BookRecord book = DBAdapter.getInstance().queryBookWithHolder(
                        books.getLong(books.getColumnIndexOrThrow("shelfItemId")));
                if (book != null) {
                    view.addBook(book);
                    view.loadCover(context, index, BitmapUtil.getCoverType(book.type), book.coverPath,
                            book.displayName, false, book.coverFlag);
                    index++;
                }
            }
        } finally {
            Util.close(books);
        }
    }

    private BookImageView.ImageStatus statusFor(BookRecord book) {
        if (BookshelfManager.getInstance().getDisplayMode() == ShelfCallback.ShelfMode.Normal) {
            return BookImageView.ImageStatus.Normal;
        }
        return BookshelfManager.getInstance().containsBook(book.id)
                ? BookImageView.ImageStatus.Selected : BookImageView.ImageStatus.Edit;
    }

    /** Sets the position to hide; -100 hides none. */
    @Override
    public void setValue(int value) {
        hiddenPosition = value;
    }

    @Override
    public int getValue() {
        return hiddenPosition;
    }

    /**
     * The download state of shelf books by file path, read from the download manager's task for that
     * path; a path without a task reads as not downloading.
     */
    public static class StatusCache {
        private final HashMap<String, DownloadState> states = new HashMap<>();

        public synchronized DownloadState getStatus(String path) {
            DownloadState state = states.get(path);
            if (state == null) {
                state = new DownloadState();
                states.put(path, state);
            }
            DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(path);
            if (info == null) {
                state.status = 0;
                state.progress = 0f;
            } else {
                state.status = info.status;
                state.progress = (float) info.getProgress();
            }
            return state;
        }
    }
}
