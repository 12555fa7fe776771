package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout;

/**
 * A tab row with a line under the selected tab.
 */
public class HLineSwitchAnimation extends LineSwitchHLinearLayout {
    public int lineHeight = 2;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HLineSwitchAnimation(Context context) {
        this(context, null);
    }

    public HLineSwitchAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** The line's height in dp. */
    public void setLineHeight(int dp) {
        lineHeight = Math.max(1, (int) (dp * getResources().getDisplayMetrics().density));
        invalidate();
    }

    @Override
    public void initTabs(java.util.ArrayList<Aliquot> tabs, int textColor) {
        linePaint.setColor(textColor);
        super.initTabs(tabs, textColor);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
            View tab = getChildAt(selectedIndex);
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
        }
    }
}
