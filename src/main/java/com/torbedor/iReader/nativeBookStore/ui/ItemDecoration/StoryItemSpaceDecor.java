/*
 * Separates list items with a 1dp line. getItemOffsets reserves that height under each item, and
 * onDraw fills the reserved strip across the list's measured width using the dark grey paint made
 * in the constructor.
 */
package com.torbedor.iReader.nativeBookStore.ui.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;

public class StoryItemSpaceDecor extends RecyclerView.ItemDecoration {

    public Paint dividerPaint;

    /**
     * Computed once when the class loads, so it uses the screen density at that time.
     */
    public static final int DIVIDER_HEIGHT = Util.dipToPixel(APP.getAppContext(), 1.0F);

    public StoryItemSpaceDecor() {
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(Color.parseColor("#333333"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, DIVIDER_HEIGHT);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0;i < childCount;i ++) {
            View child = parent.getChildAt(i);
            // The reserved strip starts at the child's bottom edge, so the line is drawn from
            // there down by DIVIDER_HEIGHT.
            int top = child.getBottom();
            c.drawRect(0, top, parent.getMeasuredWidth(), top + DIVIDER_HEIGHT, dividerPaint);
        }
    }
}
