package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.read.R;

/**
 * Base of the setting rows (slide text, seek bar, switch): builds the row in init and reads the
 * common plugin_attr attributes, the background (index 1) and the subject colour (index 2).
 */
public abstract class ABSPluginView extends LinearLayout {
    public int mBackgroundId;
    public int mSubjectColor;
    public int mValueColor;

    public ABSPluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.plugin_attr);
        mBackgroundId = a.getResourceId(1, 0);
        if (a.hasValue(2)) {
            mSubjectColor = a.getColor(2, 0);
        }
        a.recycle();
    }

    public void setSubjectColor(int color) {
        mSubjectColor = color;
    }
}
