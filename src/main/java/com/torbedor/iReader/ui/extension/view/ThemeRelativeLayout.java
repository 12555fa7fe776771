package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A layout whose background follows the current skin: applyTheme (or refreshTheme) redraws it
 * and its children after a skin change.
 */
public class ThemeRelativeLayout extends RelativeLayout {

    public ThemeRelativeLayout(Context context) {
        super(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyTheme() {
        redraw(this);
    }

    /** Redraws a themed layout's background and children after a skin change. */
    static void redraw(ViewGroup layout) {
        Drawable background = layout.getBackground();
        if (background != null) {
            background.invalidateSelf();
        }
        layout.invalidate();
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).invalidate();
        }
    }

    public void refreshTheme() {
        applyTheme();
    }
}
