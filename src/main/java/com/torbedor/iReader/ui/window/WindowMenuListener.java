package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * Told which item of a menu window was tapped (the item may be null), and which was long-pressed.
 */
public interface WindowMenuListener {

    void onMenuItemClick(MenuItem item, View view);

    default void onItemLongClick(MenuItem item, View view) {
    }
}
