package com.torbedor.iReader.ui.window;

/**
 * Told which item of a menu bar was clicked: the window's id, the item's id and where it is.
 */
public interface ListenerMenuBar {
    void onMenuBar(int windowId, int viewId, int x, int y);
}
