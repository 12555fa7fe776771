package com.torbedor.iReader.ui.window;

/**
 * Told when the reading brightness is dragged or night mode is switched in a menu window.
 */
public interface ListenerBright {
    void onChangeBright(float bright);

    void onSwitchNight(boolean isNight);
}
