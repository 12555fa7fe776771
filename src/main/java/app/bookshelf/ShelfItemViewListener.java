/*
 * Reports events on shelf item views and defines normal and selected states.
 */
package app.bookshelf;

import android.view.View;

public interface ShelfItemViewListener {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTED = 1;

    void onItemViewEvent(View v, int event);
}
