/*
 * Operations a bookshelf view offers once it is given a BookShelfPresenter through setPresenter.
 * They cover state queries about editing, selection, folders and touch blocking; commands to
 * refresh, notify adapters, start reading and show or dismiss a message dialog; and hooks for book
 * status, downloads, Wi-Fi send updates, pull state and key presses.
 */
package app.shelf;

import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

import app.home.BookShelfPresenter;

import x8.RecommendInfo;

/**
 * Shelf UI callback.
 */
public interface ShelfCallback {
    boolean isEditing();

    boolean isAllSelected();

    void refreshShelf();

    /** True while a drag on the shelf owns the touches, so the folder grid swallows its own. */
    boolean isBlockingTouch();

    boolean isFolderShown();

    void notifyAdapters();

    boolean isFolderDragging();

    boolean isEditingFolderName();

    void onVisibilityChanged(boolean visible);

    void dismissMessageDialog();

    void startReading(boolean withAnimation);

    void setPresenter(BookShelfPresenter shelfPresenter);

    void onBookStatusChanged(String bookPath, boolean finished);

    /**
     * Switches the shelf to one of the ShelfMode values, passing the book view concerned and a
     * listener told when editing starts and ends.
     */
    void changeMode(ShelfMode mode, BookImageView view, ShelfEditListener listener);

    void showMessageDialog(String message, DialogInterface.OnDismissListener listener);

    void onDownloadComplete(Message message);

    void onWifiSendUpdate(String message);

    void onPullStateChanged(RecommendInfo bean);

    boolean handleKeyDown(int keyCode, KeyEvent event);

    /**
     * Normal, Edit_Normal and Eidt_Drag are the modes changeMode accepts.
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
