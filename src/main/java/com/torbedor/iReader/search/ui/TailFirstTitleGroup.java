/*
 * Places two TextViews side by side in a LinearLayout and narrows the first one so that the second
 * one is not squeezed. Each measure pass removes any earlier width cap, measures both children
 * against the parent spec, and caps the first child when both widths plus a 5dp gap exceed the
 * available width. The normal LinearLayout measure then runs with that cap in place.
 */
package com.torbedor.iReader.search.ui;

import app.search.ui.UiUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TailFirstTitleGroup extends LinearLayout {
    public int gap = UiUtils.dpToPx(getContext(), 5);

    public TailFirstTitleGroup(Context sContext, AttributeSet attrs) {
        super(sContext, attrs);
    }

    public TailFirstTitleGroup(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Expects TextView children at indexes 0 and 1; any other child type fails the cast.
        TextView text1 = (TextView) getChildAt(0);
        text1.setGravity(Gravity.CENTER_VERTICAL);
        TextView text2 = (TextView) getChildAt(1);
        text2.setGravity(Gravity.CENTER_VERTICAL);
        // Without this reset, a cap from an earlier, narrower pass would still limit the new
        // measurement.
        text1.setMaxWidth(Integer.MAX_VALUE);
        measureChild(text1, widthMeasureSpec, heightMeasureSpec);
        measureChild(text2, widthMeasureSpec, heightMeasureSpec);
        float text1Width = text1.getMeasuredWidth();
        float text2Width = text2.getMeasuredWidth();
        float maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Shrink the first title so that the second one always fits
        if (text1Width + gap + text2Width > maxWidth) {
            text1.setMaxWidth((int) (maxWidth - text2Width - gap));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
