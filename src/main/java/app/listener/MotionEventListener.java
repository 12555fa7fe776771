/*
 * Callback receiving an integer type and an Android MotionEvent; two type constants.
 */
package app.listener;

import android.view.MotionEvent;

public interface MotionEventListener {
        int MOTION_ONE = 1;
        int MOTION_TWO = 2;

        void onMotionEvent(int type, MotionEvent event);
}
