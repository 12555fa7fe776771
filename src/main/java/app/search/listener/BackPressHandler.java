package app.search.listener;

/**
 * A search page that handles the back key itself; returns true when it did.
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
