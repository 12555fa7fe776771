package listener;

import android.view.MotionEvent;

/**
 * Sees every touch event a layout dispatches, before its children get it.
 */
public interface TouchEventListener {

    void onDispatchTouch(MotionEvent event);
}
