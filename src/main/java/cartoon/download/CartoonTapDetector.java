/*
 * Turns raw touch events on the comic reader into single taps on a screen region and double taps.
 * A quick tap that does not drag posts message 910021 after CLICK_DELAY_MS, carrying the region
 * code. A new finger-down removes that message, so a second quick tap suppresses the single-tap
 * action. Down events within doubleTapInterval raise tapCount. An up event on an even count near
 * the anchor point reports the view-local coordinates to tapListener. updateScreenBounds must be
 * rerun after an orientation change, because the region rectangle is computed from the screen
 * size.
 */
package cartoon.download;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.CartoonHelper;

import listeners.ValueChangeListener;

public class CartoonTapDetector {

	public static final long CLICK_DELAY_MS = 150L;
	public int touchSlop;
	public long longPressTimeout;
	public boolean pressing;
	public Rect centerRect;
	public int screenWidth;
	public int screenHeight;
	public int downX;
	public int downY;
	public long lastDownTime;
	/**
	 * On each move it adds the current straight-line distance from the down point, and each down
	 * resets it; above touchSlop the gesture counts as a drag.
	 */
	public float moveDistance = 0;
	/**
	 * Odd values mean the first tap of a pair, even values the second.
	 */
	public int tapCount;
	public long lastTapTime;
	public int tapDownX;
	public int tapDownY;
	public long doubleTapInterval;
	public int tapSlop;
	public ValueChangeListener tapListener;

	public CartoonTapDetector(int touchSlop, long doubleInterval, int tapSlop) {
		this.touchSlop = touchSlop;
		longPressTimeout = ViewConfiguration.getLongPressTimeout();
		centerRect = new Rect();
		updateScreenBounds();
		this.doubleTapInterval = doubleInterval;
		this.tapSlop = tapSlop;
	}

	public void setTapListener(ValueChangeListener tapListener) {
		this.tapListener = tapListener;
	}

	/**
	 * In landscape, when the display reports width < height, the two are swapped so width is the
	 * long side. Portrait 1080×1920 gives a centre of x 360–720, y 480–1440. Landscape 1920×1080
	 * gives x 480–1440, y 360–1080, reaching the bottom edge.
	 */
	public void updateScreenBounds() {
		screenWidth = DeviceInfor.DisplayWidth(APP.getAppContext());
		screenHeight = DeviceInfor.DisplayHeight(APP.getAppContext());
		if (!CartoonHelper.isScreenPortrait(0) && (screenWidth < screenHeight)) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}
		if (screenWidth < screenHeight) {
			centerRect.left = screenWidth / 3;
			centerRect.right = screenWidth - screenWidth / 3;
			centerRect.top = screenHeight / 4;
			centerRect.bottom = screenHeight - screenHeight / 4;
		} else {
			centerRect.left = screenWidth / 4;
			centerRect.right = screenWidth - screenWidth / 4;
			centerRect.top = screenHeight / 3;
			centerRect.bottom = screenHeight;
		}
	}

	public void cancelPendingTap() {
		APP.removeMessages(910021);
	}

	public boolean handleTouch(MotionEvent ev) {
		boolean doubleTap = false;
		switch (ev.getAction() & 0xFF) {
		case MotionEvent.ACTION_DOWN:
			cancelPendingTap();
			downX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			pressing = true;
			long now = SystemClock.uptimeMillis();
			// A down counts toward a double tap only if it follows the previous down within
			// doubleTapInterval and the previous gesture did not drag.
			if ((now - lastDownTime) <= doubleTapInterval && !(moveDistance > touchSlop)) {
				// The anchor time and point are reset only when an odd tap begins, so the pair is
				// measured from its first tap.
				if (tapCount % 2 == 0) {
					lastTapTime = now;
					tapDownX = downX;
					tapDownY = downY;
				}
				doubleTap = true;
				++tapCount;
			} else {
				lastTapTime = now;
				tapCount = 1;
				tapDownX = downX;
				tapDownY = downY;
			}
			moveDistance = 0;
			lastDownTime = now;
			break;
		case MotionEvent.ACTION_UP:
			if (pressing) {
				int x = (int) ev.getRawX();
				int y = (int) ev.getRawY();
				// 先判断是否拖动了
				if ((moveDistance > touchSlop)) {
					pressing = false;
				}
				if (pressing && (SystemClock.uptimeMillis() - lastDownTime) < longPressTimeout) {
					// Only the first tap of a sequence posts a region tap, and a following quick
					// down removes it again.
					if (tapCount == 1) {
						dispatchTapArea(x, y);
					}
				}
			}
			// With doubleTapInterval 300, down at 0, up at 80, down at 200 and up at 260: the
			// count reaches 2 and 260 is under 300 after the anchor, so the listener fires if the
			// finger stayed within tapSlop.
			if ((SystemClock.uptimeMillis() - lastTapTime) < doubleTapInterval && (tapCount % 2) == 0) {
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				if (Math.abs(tapDownX - (int) ev.getRawX()) < tapSlop && Math.abs(tapDownY - (int) ev.getRawY()) < tapSlop) {
					if (tapListener != null) {
						tapListener.onValueChanged(x, y);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - downX;
			float dy = ev.getRawY() - downY;
			moveDistance += Math.hypot(dx, dy);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pressing = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			pressing = false;
			break;
		}
		return doubleTap;
	}

	public void resetPress() {
		pressing = false;
	}

	// Posts the tapped screen area (910022 upper/left, 910023 middle, 910024 other) delayed
	private void dispatchTapArea(int x, int y) {
		// The region check uses raw screen coordinates. In portrait, the left strip and the band
		// above the centre give 910022, and the rest outside the centre gives 910024. In
		// landscape, anything above the centre gives 910022.
		int areaId = 910022;
		if (screenWidth < screenHeight) {
			if (centerRect.contains(x, y)) {
				areaId = 910023;
			} else if (x < centerRect.left || (x < centerRect.right && y < centerRect.top)) {
				areaId = 910022;
			} else {
				areaId = 910024;
			}
		} else {
			if (centerRect.contains(x, y)) {
				areaId = 910023;
			} else if (y < centerRect.top) {
				areaId = 910022;
			} else {
				areaId = 910024;
			}
		}

		APP.sendMessageDelay(910021, areaId, CLICK_DELAY_MS);
	}
}
