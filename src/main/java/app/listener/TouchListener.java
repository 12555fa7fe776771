/*
 * Callback receiving an integer type and a MotionEvent, with two type constants.
 */
package app.listener;

import android.view.MotionEvent;

public interface TouchListener {

        int TOUCH_ONE = 1;
        int TOUCH_TWO = 2;

    void onTouch(int type, MotionEvent event);

}
