/*
 * Places each visible ExperienceRetcView child in a horizontal row of slots spaced 2 × itemWidth
 * apart, between fixed top and bottom dp margins; any other child keeps the position
 * RelativeLayout gave it.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbedor.utils.Util;

/**
 * Lays out visible ExperienceRetcView children in a row, spaced by the item width.
 */
public class ExpReadRelativeLayout extends RelativeLayout {

    public int bottomMargin;
    public int rightMargin;
    public int topMargin;
    public float itemWidth;
    public int leftMargin;

    public ExpReadRelativeLayout(Context context) {
        super(context);
        initMargins(context);
    }

    private void initMargins(Context context) {
        leftMargin = Util.dipToPixel(context, 25f);
        topMargin = Util.dipToPixel(context, 35f);
        // The right margin is 30dp larger than the left one, which makes each bar itemWidth + 30dp
        // wide.
        rightMargin = leftMargin + Util.dipToPixel(context, 30f);
        bottomMargin = Util.dipToPixel(context, 45f);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int childCount = this.getChildCount();
        int index = 0;
        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            if (child instanceof ExperienceRetcView) {
                // Example at density 1 with itemWidth 40: the first bar spans 25 to 95 and the
                // second 105 to 175. If itemWidth is still 0 because setWidth was not called,
                // every bar overlaps at 25 to 55.
                int left = (int) (leftMargin + index * itemWidth * 2);
                int top = topMargin;
                int right = (int) (itemWidth * (index * 2 + 1) + rightMargin);
                int bottom = getHeight() - bottomMargin;
                child.layout(left, top, right, bottom);
                // Only placed bars advance the slot index, so gone children or children of other
                // types leave no gap.
                index++;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stores the value and requests no new layout, so it should be called before layout runs.
     */
    public void setWidth(float width) {
        itemWidth = width;
    }

    public ExpReadRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMargins(context);
    }

    public ExpReadRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMargins(context);
    }
}
