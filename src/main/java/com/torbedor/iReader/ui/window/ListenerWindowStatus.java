package com.torbedor.iReader.ui.window;

/**
 * Told when a window shown through WindowControl opens and when it closes, with the window's id.
 */
public interface ListenerWindowStatus {
    void onOpened(int windowId);

    void onClosed(int windowId);
}
