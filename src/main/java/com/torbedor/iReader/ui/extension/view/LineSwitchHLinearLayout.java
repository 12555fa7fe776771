package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.Aliquot;

import java.util.ArrayList;

/**
 * A horizontal row of tabs (one a Aliquot, showing its text); the selected tab is shown at full
 * opacity and a tap on a tab selects it and tells the ListenerSwitchTab its index.
 */
public class LineSwitchHLinearLayout extends LinearLayout {

    public interface ListenerSwitchTab {
        void onSwitchTab(int index);
    }

    public ListenerSwitchTab listenerSwitchTab;
    public int selectedIndex = -1;

    public LineSwitchHLinearLayout(Context context) {
        this(context, null);
    }

    public LineSwitchHLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListenerSwitchTab(ListenerSwitchTab listener) {
        listenerSwitchTab = listener;
    }

    /** One tab a item, in textColor; the first tab starts selected. */
    public void initTabs(ArrayList<Aliquot> tabs, int textColor) {
        removeAllViews();
        if (tabs == null) {
            return;
        }
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setTextColor(textColor);
            tab.setText(tabs.get(i).mContent);
            tab.setTag(tabs.get(i));
            tab.setOnClickListener(v -> {
                selectTab(index);
                if (listenerSwitchTab != null) {
                    listenerSwitchTab.onSwitchTab(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        selectTab(0);
    }

    public void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
            getChildAt(i).setSelected(i == index);
        }
        invalidate();
    }
}
