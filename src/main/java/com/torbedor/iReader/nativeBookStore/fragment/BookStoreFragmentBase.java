/*
 * Back-key handling and a current-page check for fragments run by the store's fragment manager.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.view.KeyEvent;

import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.utils.Util;

public abstract class BookStoreFragmentBase extends CommonFragmentBase {

    public static final String NAV_DATA_KEY = "NAV_DATA";
    public static final int DEFAULT_FLAG = 1;

    @Override
    public boolean handleBackKey(int hashCode, KeyEvent event) {
        // Back either pops the store stack and consumes the event, or returns false when nothing
        // pops; other keys also return false, leaving the event to the caller.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // repeated presses within the filter window are swallowed
            if (!Util.doubleClickFilter(0L)) {
                if (BookStoreFragmentManager.getInstance().popBack()) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean isCurrentPage() {
        // A fragment with no tag is never current.
        return fragmentTag != null && fragmentTag.equals(BookStoreFragmentManager.getInstance().getCurrentTag());
    }
}
