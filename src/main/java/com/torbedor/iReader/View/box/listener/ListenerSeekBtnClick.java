package com.torbedor.iReader.View.box.listener;

/**
 * Told when a seek row's step button is clicked: the current position, the step, and whether it
 * steps forward or back.
 */
public interface ListenerSeekBtnClick {
    void onClick(int current, int step, boolean forward, boolean back);
}
