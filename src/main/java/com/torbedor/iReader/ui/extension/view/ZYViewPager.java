/*
 * A ViewPager that by default decides, during each move, whether an outer swipe handler may scroll
 * left or right, and publishes that through APP.setEnableScrollToLeft and
 * APP.setEnableScrollToRight. onInterceptTouchEvent and onTouchEvent apply the same rule, fed by
 * lastX, scrollIndex, screenWidth and the adapter's page count. pagerEnabled false stops
 * interception outright, and customIntercept false falls back to plain ViewPager handling.
 * Exceptions thrown by the superclass during touch handling are printed and reported as unhandled.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.app.APP;

import widget.drawable.ViewHelper;

/**
 * 可以处理滑动冲突的ViewPager
 */
public class ZYViewPager extends ViewPager {

	/**
	 * When false, onInterceptTouchEvent returns false at once; setEnable and setPagerIsEnable both
	 * write it.
	 */
	public boolean pagerEnabled = true; // pager是否允许滑动，默认开启
	/**
	 * The left-edge rule applies only while this is 0; it is set through setScrollIndex.
	 */
	public int scrollIndex = 0; // 横向tab滑动index
	/**
	 * Read once in init and compared with getScrollX; it stays 0 if reading the display metrics
	 * fails.
	 */
	public int screenWidth = 0; // 当前屏幕宽度
	public float lastX; // 触碰的起始X坐标
	/**
	 * Static, so one flag is shared by every instance. It is set on any ACTION_DOWN and checked
	 * before interception is delegated to the superclass.
	 */
	public static boolean touchDown = false;
	public boolean customIntercept; // 是否自定义拦截保护
	public ViewHelper viewHelper;

	public ZYViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZYViewPager(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		try {
			this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 默认开启自定义拦截
		this.customIntercept = true;
	}

	@Override
	public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// A child counts as scrollable only while it is also shown, so hidden scrollable children
		// do not block paging.
		return super.canScroll(v, checkV, dx, x, y) && v.isShown();
	}

	/**
	 * 捕获触摸分发过程中的异常
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDown = true;
		}
		// 是否可以滚动
		if (!pagerEnabled) {
			return false;
		}
		// 不自定义拦截
		if (!customIntercept) {
			try {
				return super.onInterceptTouchEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		// 自定义拦截
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Both flags are cleared on down so that no permission from an earlier gesture carries
			// over.
			APP.setEnableScrollToLeft(false);
			APP.setEnableScrollToRight(false);
			lastX = x;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// 手势偏移量
			int dX = (int) (lastX - x);
			lastX = x;
			// 滚动位置
			int scrollX = this.getScrollX();
			// 是否允许左滑
			boolean scrollLeft = true;
			// 是否允许右滑
			boolean scrollRight = false;
			// On tab 0 with the pager at its start (scrollX 0, or shifted left by at least a full
			// screen, e.g. -1080 with width 1080), left is denied and right is allowed only for a
			// rightward move (dX < 0). The next branch keeps left allowed for a single page, or
			// for a leftward move on the last page at scrollX equal to the width times 2 (more
			// than two pages) or 1. For example, three pages at width 1080 need scrollX 2160.
			// Every other case denies both.
			if (scrollIndex == 0
					&& (scrollX == 0 || (scrollX < 0 && Math.abs(scrollX) >= Math
							.abs(screenWidth)))) {
				// 屏蔽viewpager左滑
				if (dX < 0) {
					scrollRight = true;
				}
				scrollLeft = false;
			} else if (this.getAdapter() != null && (this.getAdapter().getCount() == 1 ||
							(((this.getCurrentItem() == this.getAdapter().getCount() - 1) &&
							(scrollX == screenWidth * (this.getAdapter().getCount() > 2 ? 2 : 1)) &&
							(dX > 0))))) {
				// 屏蔽viewpager右滑
				scrollRight = false;
			} else {
				scrollRight = false;
				scrollLeft = false;
			}
			APP.setEnableScrollToLeft(scrollLeft);
			APP.setEnableScrollToRight(scrollRight);
			break;
		}
		}

		try {
			// Interception is delegated only once a down has been recorded.
			if (!touchDown) {
				return false;
			}
			return super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 不自定义拦截
		if (!customIntercept) {
			try {
				return super.onTouchEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		// 自定义拦截
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			APP.setEnableScrollToLeft(false);
			APP.setEnableScrollToRight(false);
			lastX = x;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// 手势偏移量
			int dX = (int) (lastX - x);
			// 滚动位置
			int scrollX = this.getScrollX();
			// 是否允许左滑
			boolean scrollLeft = true;
			// 是否允许右滑
			boolean scrollRight = false;
			if (scrollIndex == 0
					&& (scrollX == 0 || (scrollX < 0 && Math.abs(scrollX) >= Math
							.abs(screenWidth)))) {
				// 屏蔽viewpager左滑
				if (dX < 0) {
					scrollRight = true;
				}
				scrollLeft = false;
			} else if (this.getAdapter() != null && (this.getAdapter().getCount() == 1 ||
							(((this.getCurrentItem() == this.getAdapter().getCount() - 1) &&
							(scrollX == screenWidth * (this.getAdapter().getCount() > 2 ? 2 : 1)) &&
							(dX > 0))))) {
				// 屏蔽viewpager右滑
				scrollRight = false;
			} else {
				scrollRight = false;
				scrollLeft = false;
			}
			APP.setEnableScrollToLeft(scrollLeft);
			APP.setEnableScrollToRight(scrollRight);
			break;
		}
		}
		// Unlike onInterceptTouchEvent, which updates lastX inside the move case, this updates it
		// after the switch for every action.
		lastX = x;

		try {
			return super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setEnable(boolean pagerEnabled) {
		this.pagerEnabled = pagerEnabled;
	}

	public void setIntercept(boolean customIntercept) {
		this.customIntercept = customIntercept;
	}

	/**
	 * Same effect as setEnable.
	 */
	public void setPagerIsEnable(boolean isEnabled) {
		pagerEnabled = isEnabled;
	}

	public void setScrollIndex(int index) {
		scrollIndex = index;
	}
}
