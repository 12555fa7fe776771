package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cartoonscroll.OverScrollListener;

/**
 * 漫画翻页模式的ViewPager: paging by page, telling the OverScrollListener when a drag goes past the
 * first or the last page.
 */
public class CartoonViewPager extends ViewPager {

	public OverScrollListener overScrollListener;
	private float downX;

	public CartoonViewPager(Context context) {
		super(context);
	}

	public CartoonViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOverScrollListener(OverScrollListener listener) {
		overScrollListener = listener;
	}

	public void setCurrentPage(int index, boolean smoothScroll) {
		setCurrentItem(index, smoothScroll);
	}

	public void showNextPage() {
		setCurrentItem(getCurrentItem() + 1, true);
	}

	public void showPreviousPage() {
		setCurrentItem(getCurrentItem() - 1, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
				PagerAdapter adapter = getAdapter();
				if (overScrollListener != null && adapter != null) {
					float dx = ev.getX() - downX;
					if (dx > 0 && getCurrentItem() == 0) {
						overScrollListener.onOverScrollStart();
					} else if (dx < 0 && getCurrentItem() == adapter.getCount() - 1) {
						overScrollListener.onOverScrollEnd();
					}
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
