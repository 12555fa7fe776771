/*
 * Dialog event callbacks with codes 1 for confirm and 2 for cancel.
 */
package app.bookshelf;

public interface ShelfDialogEventListener {
    int EVENT_CONFIRM = 1;
    int EVENT_CANCEL = 2;

    void onEvent(int id, Object msg);

    void onSecondaryEvent(int id, Object msg);
}
