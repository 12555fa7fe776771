package app.shelf;

import android.content.DialogInterface;
import android.os.Message;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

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
