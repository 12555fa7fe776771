/*
 * A pair of callbacks signalling that a shelf is shown or hidden.
 */
package app.bookshelf;

public interface ShelfStateListener {

    void onShow();

    void onHide();
}
