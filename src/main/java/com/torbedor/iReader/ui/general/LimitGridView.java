package com.torbedor.iReader.ui.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid that measures all its rows, for use inside a scrolling parent.
 */
public class LimitGridView extends GridView {
    /** Mode 1 shows at most fixedLineCount rows; mode 0 shows them all. */
    public static final int MODE_FIXED_LINES = 1;
    /** Split mode bits: 1 lines between columns, 2 lines between rows. */
    public static final int SPLIT_VERTICAL = 1;
    public static final int SPLIT_HORIZONTAL = 2;

    private int gridViewMode;
    private int fixedLineCount;
    private int splitMode;
    private final Paint splitPaint = new Paint();

    public LimitGridView(Context context) {
        super(context);
    }

    public LimitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /** The least space between two columns. */
    public void setMinSpacingX(int spacing) {
        setHorizontalSpacing(spacing);
    }

    /** The least space between two rows. */
    public void setMinSpacingY(int spacing) {
        setVerticalSpacing(spacing);
    }

    public void setGridViewMode(int mode) {
        gridViewMode = mode;
        requestLayout();
    }

    public void setFixedLineCount(int count) {
        fixedLineCount = count;
        requestLayout();
    }

    public void setSplitMode(int mode) {
        splitMode = mode;
        setWillNotDraw(false);
        invalidate();
    }

    public void setSplitColor(int color) {
        splitPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        if (gridViewMode == MODE_FIXED_LINES && fixedLineCount > 0 && getChildCount() > 0) {
            int rowHeight = getChildAt(0).getMeasuredHeight();
            int height = getPaddingTop() + getPaddingBottom() + fixedLineCount * rowHeight
                    + (fixedLineCount - 1) * getVerticalSpacing();
            if (height < getMeasuredHeight()) {
                setMeasuredDimension(getMeasuredWidth(), height);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (splitMode == 0) {
            return;
        }
        int columns = Math.max(getNumColumns(), 1);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((splitMode & SPLIT_VERTICAL) != 0 && (i + 1) % columns != 0 && i + 1 < getChildCount()) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), splitPaint);
            }
            if ((splitMode & SPLIT_HORIZONTAL) != 0 && i + columns < getChildCount()) {
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), splitPaint);
            }
        }
    }
}
