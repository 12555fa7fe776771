package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.NestedScrollingChild;
import androidx.core.widget.NestedScrollView;

/**
 * Scroll container of a nested online page: the title bar and tabs scroll away before the page of
 * the current tab, which is the nested scrolling child.
 */
public class CustomNestedScrollView extends NestedScrollView {

    public NestedScrollingChild nestedScrollingChild;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedScrollingChild(NestedScrollingChild child) {
        nestedScrollingChild = child;
    }

    public NestedScrollingChild getNestedScrollingChild() {
        return nestedScrollingChild;
    }
}
