/*
 * A single no-argument callback for shelf refresh notifications.
 */
package app.bookshelf;

public interface ShelfRefreshListener {
    void onRefresh();
}
