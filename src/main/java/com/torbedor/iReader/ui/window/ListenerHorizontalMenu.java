package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * Told which item of a horizontal menu was tapped.
 */
public interface ListenerHorizontalMenu {
    void onHorizontalMenu(MenuItem item);
}
