package app.search.listener;

import android.view.MotionEvent;

/**
 * Sees every touch event a search page's root layout dispatches, before its children do.
 */
public interface OnDispatchTouchListener {
    void onDispatchTouch(MotionEvent event);
}
