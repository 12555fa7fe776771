package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cartoonscroll.OverScrollListener;

/**
 * 漫画滚动模式的列表: reports scrolling through its own OnScrollListener and tells the
 * OverScrollListener when the list is pulled past its top or its bottom.
 */
public class CartoonListView extends ListView {

	public interface OnScrollListener {
		void onScroll(AdapterView view, int firstItem, int visibleItem, int totalItem);

		void onScrollStateChanged(AdapterView view, int scrollState);
	}

	public OverScrollListener overScrollListener;
	public OnScrollListener scrollListener;

	public CartoonListView(Context context) {
		super(context);
		initView();
	}

	public CartoonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CartoonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setOverScrollListener(OverScrollListener listener) {
		overScrollListener = listener;
	}

	public void scrollByDistance(int distance, int duration) {
		smoothScrollBy(distance, duration);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
								   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (isTouchEvent && overScrollListener != null) {
			if (deltaY < 0) {
				overScrollListener.onOverScrollStart();
			} else if (deltaY > 0) {
				overScrollListener.onOverScrollEnd();
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}
}
