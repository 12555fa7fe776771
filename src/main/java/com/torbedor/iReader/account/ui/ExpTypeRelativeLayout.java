/*
 * Positions each visible ExperienceCircularView as a square around the circle it reports through
 * getCx, getCy and getCr, padded by 3dp on each side. This runs after RelativeLayout's normal
 * layout, so any other child stays where RelativeLayout put it.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbedor.utils.Util;

public class ExpTypeRelativeLayout extends RelativeLayout {

    public int circlePadding;

    public ExpTypeRelativeLayout(Context context) {
        super(context);
        // The same 3dp padding is set in all three constructors.
        circlePadding = Util.dipToPixel(context, 3f);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            if (child instanceof ExperienceCircularView) {
                ExperienceCircularView circularView = (ExperienceCircularView) child;
                // Example at density 1: centre (100, 50) with radius 20 gives bounds 77, 27, 123,
                // 73, so the child's own circle coordinates decide where it sits in this layout.
                int childLeft = circularView.getCx() - circularView.getCr() - circlePadding;
                int childTop = circularView.getCy() - circularView.getCr() - circlePadding;
                int childRight = circularView.getCx() + circularView.getCr() + circlePadding;
                int childBottom = circularView.getCy() + circularView.getCr() + circlePadding;
                child.layout(childLeft, childTop, childRight, childBottom);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ExpTypeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePadding = Util.dipToPixel(context, 3f);
    }

    public ExpTypeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circlePadding = Util.dipToPixel(context, 3f);
    }

}
