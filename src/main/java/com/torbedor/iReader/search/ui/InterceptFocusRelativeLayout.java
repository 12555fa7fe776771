package com.torbedor.iReader.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.search.listener.OnDispatchTouchListener;

/**
 * Root layout of a search page: tells its listener of every touch before dispatching it, so the
 * page can hide the keyboard and clear the input focus.
 */
public class InterceptFocusRelativeLayout extends RelativeLayout {
    private OnDispatchTouchListener onDispatchTouch;

    public InterceptFocusRelativeLayout(Context context) {
        super(context);
    }

    public InterceptFocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouch(OnDispatchTouchListener listener) {
        onDispatchTouch = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onDispatchTouch != null) {
            onDispatchTouch.onDispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
