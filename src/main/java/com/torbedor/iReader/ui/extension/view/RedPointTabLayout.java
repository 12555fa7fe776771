package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab layout whose tabs can show a red point (something unread behind the tab).
 */
public class RedPointTabLayout extends TabLayout {

    public RedPointTabLayout(Context context) {
        super(context);
    }

    public RedPointTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPointTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRedPointVisible(int index, boolean visible) {
        Tab tab = getTabAt(index);
        if (tab == null)
            return;
        if (visible) {
            tab.getOrCreateBadge().setVisible(true);
        } else if (tab.getBadge() != null) {
            tab.getBadge().setVisible(false);
        }
    }
}
