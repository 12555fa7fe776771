/*
 * A TabLayout that keeps a set of tab positions carrying a label, along with a paint, radius and
 * margin set up for a small white dot. The add and remove calls redraw when the set changes;
 * clearLabels does not redraw.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.HashSet;
import java.util.Set;

public class LabelTabLayout extends TabLayout {
    /**
     * Holds tab positions; being a set, adding a position twice stores it once.
     */
    public Set<Integer> labelTabs = new HashSet<>();
    public Paint labelPaint;
    public int labelRadius;
    public int labelMargin;

    public LabelTabLayout(Context context) {
        super(context);
        labelPaint = new Paint();
        initLabel();
    }

    public LabelTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint = new Paint();
        initLabel();
    }

    private void initLabel() {
        labelPaint.setColor(getContext().getResources().getColor(R.color.public_white));
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelRadius = Util.dipToPixel(getContext(), 3);
        labelMargin = Util.dipToPixel(getContext(), 15);
    }

    public void addLabel(int index) {
        labelTabs.add(index);
        invalidate();
    }

    public void removeLabel(int index) {
        if (labelTabs.contains(index)) {
            // Passing the boxed int removes that position value from the set, not an element by
            // order.
            labelTabs.remove(index);
            invalidate();
        }
    }

    public void clearLabels() {
        labelTabs.clear();
    }

    public boolean hasLabels() {
        return !labelTabs.isEmpty();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
