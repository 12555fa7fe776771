package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

/**
 * Told which item of a button group or dialog was chosen: the source view, the item's text, its
 * index and the data that goes with it.
 */
public interface Listener_CompoundChange {
    void onCompoundChangeListener(View v, CharSequence text, int index, Object data);
}
