package webwindow;

/**
 * Follows the web window through showing and closing: 1 show starts, 2 shown, 3 close starts,
 * 4 closed.
 */
public interface WindowStatusListener {
    void onStatusChanged(int status);
}
