package webwindow;

/**
 * Told that the close icon of the web window's title bar was tapped.
 */
public interface CloseIconListener {
    void onCloseIconClick();
}
