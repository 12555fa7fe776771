/*
 * A row of title views from an IndicatorAdapter with the adapter's indicator drawn over it. In
 * adjust mode the titles share the width equally; otherwise the row scrolls and keeps the selected
 * title in view.
 */
package com.torbedor.ui.widget.magicindicator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabNavigator extends FrameLayout implements PagerNavigator {
    private boolean adjustMode;
    private boolean followTouch = true;
    private boolean smoothScroll = true;
    private IndicatorAdapter adapter;
    private boolean attached;
    private int selected;
    private PagerIndicatorProvider indicator;
    private final List<PagerTitleView> titles = new ArrayList<>();
    private HorizontalScrollView scroll;
    private LinearLayout titleRow;

    public TabNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() { return adjustMode; }

    public void setAdjustMode(boolean adjustMode) { this.adjustMode = adjustMode; }

    public boolean isFollowTouch() { return followTouch; }

    public void setFollowTouch(boolean followTouch) { this.followTouch = followTouch; }

    public boolean isSmoothScroll() { return smoothScroll; }

    public void setSmoothScroll(boolean smoothScroll) { this.smoothScroll = smoothScroll; }

    public IndicatorAdapter getAdapter() { return adapter; }

    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        if (attached) build();
    }

    private void build() {
        removeAllViews();
        titles.clear();
        if (adapter == null) return;
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        FrameLayout layer = new FrameLayout(context);
        layer.addView(row, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            PagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            if (title instanceof View) {
                row.addView((View) title, adjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            layer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.setFillViewport(adjustMode);
        scroll.addView(layer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleRow = row;
        row.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (indicator == null) return;
            List<Rect> positions = new ArrayList<>();
            for (int i = 0; i < row.getChildCount(); i++) {
                View c = row.getChildAt(i);
                positions.add(new Rect(c.getLeft(), c.getTop(), c.getRight(), c.getBottom()));
            }
            indicator.onPositionDataProvide(positions);
        });
        select(selected);
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) titles.get(i).onSelected(i, titles.size());
            else titles.get(i).onDeselected(i, titles.size());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (followTouch && scroll != null && titleRow != null && position < titleRow.getChildCount()) {
            View c = titleRow.getChildAt(position);
            View n = position + 1 < titleRow.getChildCount() ? titleRow.getChildAt(position + 1) : c;
            float center = c.getLeft() + c.getWidth() / 2f + (n.getLeft() + n.getWidth() / 2f - c.getLeft() - c.getWidth() / 2f) * positionOffset;
            scroll.scrollTo((int) (center - scroll.getWidth() / 2f), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (indicator != null) indicator.onPageSelected(position);
        if (scroll == null || titleRow == null || position >= titleRow.getChildCount()) return;
        View c = titleRow.getChildAt(position);
        int x = c.getLeft() + c.getWidth() / 2 - scroll.getWidth() / 2;
        if (smoothScroll) scroll.smoothScrollTo(x, 0);
        else scroll.scrollTo(x, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    @Override
    public void notifyDataSetChanged() {
        if (attached) build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        attached = false;
    }
}
