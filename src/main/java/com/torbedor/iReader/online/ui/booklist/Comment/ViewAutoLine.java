package com.torbedor.iReader.online.ui.booklist.Comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;

/**
 * Flow layout that places children left to right and wraps to a new row when the next child would
 * pass the right edge. Row height is taken from the current child, so rows only line up when all
 * children have the same height.
 */
public class ViewAutoLine extends ViewGroup {

	public final static int SPACING = Util.dipToPixel2(APP.getAppContext(), 10);

	public ViewAutoLine(Context context) {

		super(context);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {

		final int count = getChildCount();
		int row = 0;// which row the child is laid out in
		int lengthX = 0; // right position of child relative to this view
		int lengthY = 0; // bottom position of child relative to this view
		for (int i = 0; i < count; i++) {
			final View child = this.getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int space = SPACING;
			// If the child doesn't fit, go to the next row
			lengthX += width + space;
			lengthY = row * (height + space) + height;
			// Example with SPACING of 20px, a width of 300 and children 100px wide: the first two end
			// at 120 and 240, the third would end at 360, so it starts row 1 ending at 120.
			if (lengthX > r - l) {
				lengthX = width + space;
				row++;
				lengthY = row * (height + space) + height;
			}
			child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int count = getChildCount();
		int row = 0;
		int lengthX = 0;
		int lengthY = 0;
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			// A spec of 0 is UNSPECIFIED, so each child takes its own preferred size whatever the
			// width of this group.
			child.measure(0, 0);
			// Rows wrap as in onLayout; the height is the lowest child bottom.
			int height = child.getMeasuredHeight();
			lengthX += child.getMeasuredWidth() + SPACING;
			if (lengthX > width) {
				lengthX = child.getMeasuredWidth() + SPACING;
				row++;
			}
			lengthY = Math.max(lengthY, row * (height + SPACING) + height);
		}
		setMeasuredDimension(width, resolveSize(lengthY, heightMeasureSpec));
	}

	public ViewAutoLine(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	public ViewAutoLine(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

}
