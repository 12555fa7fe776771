package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs (titles given as string resource ids) over a divider line, with a bar under the
 * selected tab that follows the pager as it scrolls.
 */
public class ZYTabView extends LinearLayout {

    public interface OnHeadTabClickedListener {
        void onTabClicked(int id, View view);
    }

    public LinearLayout tabRow;
    public FrameLayout barRow;
    public View selectBar;
    public View divider;
    public int selectedTabColor = 0xFF222222;
    public int unSelectedTabColor = 0xFF888888;
    public int selectedIndex;
    public int selectDivWidth;
    public OnHeadTabClickedListener tabClickedListener;

    public ZYTabView(Context context) {
        this(context, null);
    }

    public ZYTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
        barRow = new FrameLayout(context);
        selectBar = new View(context);
        barRow.addView(selectBar, new FrameLayout.LayoutParams(0, (int) (2 * density)));
        addView(barRow, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * density)));
        divider = new View(context);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
    }

    public void setSelectedTabColor(int color) {
        selectedTabColor = color;
        selectBar.setBackgroundColor(color);
        refreshTabs();
    }

    public void setUnSelectedTabColor(int color) {
        unSelectedTabColor = color;
        refreshTabs();
    }

    public void setDivColor(int color) {
        divider.setBackgroundColor(color);
    }

    /** One tab a title (string resource ids). */
    public void buildTab(int[] titles) {
        tabRow.removeAllViews();
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            if (titles[i] != 0) {
                tab.setText(titles[i]);
            }
            tab.setOnClickListener(v -> {
                setIndexSelected(index);
                if (tabClickedListener != null) {
                    tabClickedListener.onTabClicked(index, v);
                }
            });
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        refreshTabs();
    }

    public void setIndexSelected(int index) {
        selectedIndex = index;
        selectBar.setTranslationX(index * selectDivWidth);
        refreshTabs();
    }

    public void setSelectDivWith(int width) {
        selectDivWidth = width;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectBar.getLayoutParams();
        lp.width = width;
        selectBar.setLayoutParams(lp);
        selectBar.setTranslationX(selectedIndex * width);
    }

    /** Moves the bar while the pager scrolls from page position by offset (0..1) of a page. */
    public void updateSelectDive(int position, float offset) {
        selectBar.setTranslationX((position + offset) * selectDivWidth);
    }

    public void setOnTabClickedListener(OnHeadTabClickedListener listener) {
        tabClickedListener = listener;
    }

    private void refreshTabs() {
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            ((TextView) tabRow.getChildAt(i)).setTextColor(i == selectedIndex ? selectedTabColor : unSelectedTabColor);
        }
    }
}
