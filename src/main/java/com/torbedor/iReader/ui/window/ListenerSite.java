package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * Told which item of a list window was tapped.
 */
public interface ListenerSite {
    void onSite(MenuItem item);
}
