package com.torbedor.iReader.ui.window;

/**
 * Told when the reading brightness is dragged, night mode is switched, or the system brightness is
 * switched on or off in a menu window.
 */
public interface ListenerBright {
    void onChangeBright(float bright);

    void onSwitchNight(boolean isNight);

    default void onSwitchSys(boolean isSystemBright) {
    }
}
