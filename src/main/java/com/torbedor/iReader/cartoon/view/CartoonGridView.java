/*
 * Catalog grid without a vertical scrollbar that skips GridView's full measurement on repeat
 * passes. Once it has measured with a non-empty adapter and both specs are EXACTLY, it takes the
 * given sizes directly. setNumColumns clears the flag, so the next pass measures fully again.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 
 * @Description:漫画目录GridView
 */

public class CartoonGridView extends GridView {

	// measuredBefore用于是否重新测量View
	public boolean measuredBefore;

	public CartoonGridView(Context context) {
		super(context);
		initView();
	}

	public CartoonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CartoonGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// 设置不显示滚动条
		setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = 0;
		ListAdapter adapter = getAdapter();
		if (adapter != null) {
			count = adapter.getCount();
		}

		// With an empty or missing adapter the grid always does the full measurement.
		if (count <= 0) {
			measuredBefore = true;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {

			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);

			// 已测量过且宽高均为精确值时直接使用给定尺寸
			if (measuredBefore && (widthMode == MeasureSpec.EXACTLY) && (heightMode == MeasureSpec.EXACTLY)) {
				setMeasuredDimension(widthSize, heightSize);
			} else {
				measuredBefore = true;
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	public void setNumColumns(int numColumns) {
		//列数改变后需重新测量
		measuredBefore = false;
		// Cleared before super so that the layout pass this triggers re-measures the new columns.
		super.setNumColumns(numColumns);
	}
}
