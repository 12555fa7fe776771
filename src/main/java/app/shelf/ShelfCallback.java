package app.shelf;

import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

import app.book.ShelfBean;
import app.home.BookShelfPresenter;

import shelf.ComparatorFactory;

/**
 * Shelf UI callback; edit state is exposed both as enter/exit calls and as setEditMode.
 */
public interface ShelfCallback {
    boolean isShowing();

    void enterEditMode();

    void exitEditMode();

    boolean isEditing();

    void handleMessage3(Message msg);

    void showMessage(String msg);

    void showDialog(String msg, DialogInterface.OnDismissListener dismissListener);

    void updateBookItem(String bookPath, boolean success);

    void bindBookView(ShelfMode mode, BookImageView view, ShelfEditListener listener);

    void openBookmark(BookShelfPresenter presenter);

    void openBook(ComparatorFactory book);

    void setEditMode(boolean isEdit);

    boolean isAllSelected();

    void refreshShelf();

    /** True while a drag on the shelf owns the touches, so the folder grid swallows its own. */
    boolean isBlockingTouch();

    void onPageVisible();

    boolean isFolderShown();

    void notifyAdapters();

    boolean isFolderDragging();

    boolean isEditingFolderName();

    void onVisibilityChanged(boolean visible);

    void dismissMessageDialog();

    void startReading(boolean withAnimation);

    void setPresenter(BookShelfPresenter shelfPresenter);

    void onBookStatusChanged(String bookPath, boolean finished);

    void changeMode(ShelfMode mode, BookImageView view, ShelfEditListener listener);

    void showMessageDialog(String message, DialogInterface.OnDismissListener listener);

    void onDownloadComplete(Message message);

    void onWifiSendUpdate(String message);

    void onPullStateChanged(ShelfBean bean);

    boolean handleKeyDown(int keyCode, KeyEvent event);

    /**
     * Constant names are used as they stand, so renaming one changes its name() value.
     */
    enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    interface ShelfEditListener {
        void onEditStart();

        void onEditEnd();
    }
}
