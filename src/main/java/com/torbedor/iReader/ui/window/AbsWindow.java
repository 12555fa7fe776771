/*
 * Base RelativeLayout for overlay windows that report opening and closing to a WindowListener,
 * keyed by view id. While mFocus is set, touches go through a GestureDetector, and a down outside
 * the area accepted by contains() closes the window; the back key closes it too. close() either
 * defers to the subclass's onCloseAnimation or notifies the listener at once, depending on
 * mEnableAnimation. Subclasses using view animations can call onCloseAnimation(View, Animation) so
 * the listener is told when the animation ends.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;

import listener.WindowListener;

public abstract class AbsWindow extends RelativeLayout {
	public WindowListener mListenerWindow;
	public BaseGestureDetector mBaseGestureDetector;
	public ListenerWindowStatus mListenerWindowStatus;
	public boolean mFocus;
	public LayoutInflater mInflater;
	public boolean mEnableAnimation;
	public boolean isImmersive = false;

	/**
	 * Reports the close only when the animation ends, never at its start.
	 */
	public Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mListenerWindow != null)
				mListenerWindow.onWindowClose(getId(), AbsWindow.this);
		}
	};

	public abstract void onCloseAnimation();

	public abstract void onEnterAnimation();

	/**
	 * Used by onDown: a down where this returns false closes the window.
	 */
	public abstract boolean contains(float x, float y);

	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			if (e != null) {
				if (!contains(e.getX(), e.getY()))
					close();
				return true;
			}

			// A null event is treated as outside and closes the window.
			close();
			return true;
		}
	}

	public class BaseGestureDetector extends GestureDetector {
		public BaseGestureDetector(OnGestureListener listener) {
			super(listener);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is always consumed here and routed through close().
		case KeyEvent.KEYCODE_BACK:
			close();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public AbsWindow(Context context) {
		super(context);
		init(context);
	}

	public void addRoot(View view) {
		addView(view);
	}

	public void addRoot(View view, LinearLayout.LayoutParams params) {
		addView(view, params);
	}

	public AbsWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbsWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Runs from every constructor, so a subclass override executes before that subclass's field
	 * initializers.
	 */
	public void init(Context context) {
		mFocus = true;
		// Prefers the current activity's inflater, falling back to the given context when no
		// activity is set.
		if (APP.getCurrActivity() == null) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} else {
			mInflater = (LayoutInflater) APP.getCurrActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		mEnableAnimation = true;

		mBaseGestureDetector = new BaseGestureDetector(new GestureListener());
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mFocus) {
					mBaseGestureDetector.onTouchEvent(event);
					// Returning true consumes the event, so the view's own onTouchEvent is not
					// called for it; with focus off, the event goes to normal handling.
					return true;
				} else {
					return false;
				}
			}
		});
	}

	public void setBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void build(int id) {
		setId(id);

		if (isImmersive && APP.getCurrActivity() != null) {
			// 处理虚拟按键
			Display display = APP.getCurrActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// In portrait, bottom padding equals the navigation bar height unless APP reports
			// multi-window; a landscape immersive window keeps its existing padding.
			if (size.x < size.y) {
				setPadding(0, 0, 0, APP.isInMultiWindow() ? 0 : DeviceInfor.getNavigationBarHeight(APP.getCurrActivity()));
			}
		} else {
			setPadding(0, 0, 0, 0);
		}
	}

	public void openWithoutAnimation() {
		if (mListenerWindow != null)
			mListenerWindow.onWindowOpen(getId(), this);
	}

	public void onOpen() {
		if (mListenerWindow != null)
			mListenerWindow.onWindowOpen(getId(), this);
		// The listener hears of the open first, and the enter animation runs only when animation
		// is enabled.
		if (mEnableAnimation)
			onEnterAnimation();
	}

	public void closeWithoutAnimation() {
		if (mListenerWindow != null)
			mListenerWindow.onWindowClose(getId(), this);
	}

	public void close() {
		if (mEnableAnimation)
			onCloseAnimation();
		else if (mListenerWindow != null)
			mListenerWindow.onWindowClose(getId(), this);
	}

	public void onOpenAnimation(View view, Animation anim) {
		if (view == null)
			return;
		view.startAnimation(anim);
	}

	public void onCloseAnimation(View view, Animation anim) {
		if (view == null)
			return;
		// Replaces any listener already on anim.
		anim.setAnimationListener(mAnimationListener);
		view.startAnimation(anim);
	}

	public void enableAnimation() {
		mEnableAnimation = true;
	}

	public void disableAnimation() {
		mEnableAnimation = false;
	}

	public boolean isEnableAnimation() {
		return mEnableAnimation;
	}

	public void enableFocus() {
		mFocus = true;
	}

	public void disableFocus() {
		mFocus = false;
	}

	public void setListenerWindow(WindowListener listener) {
		mListenerWindow = listener;
	}

	public ListenerWindowStatus getListenerWindowStatus() {
		return mListenerWindowStatus;
	}

	public void setListenerWindowStatus(ListenerWindowStatus listenerWindowStatus) {
		mListenerWindowStatus = listenerWindowStatus;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

}
