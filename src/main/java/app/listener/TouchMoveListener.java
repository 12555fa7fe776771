/*
 * Callback for a touch move carrying direction, MotionEvent, y coordinate and time.
 */
package app.listener;

import android.view.MotionEvent;

public interface TouchMoveListener {
	int MOVE_ONE = 1;
	int MOVE_TWO = 2;

	void onTouchMove(int direction, MotionEvent event, float y, long time);
}
