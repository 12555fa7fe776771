package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A checkable text button of a button group; it draws its background resource instead of a check
 * mark.
 */
public class CompoundButton_EX extends AppCompatCheckBox {
    public int mBackgroundResId;
    public int mDefaultTextColor;

    public CompoundButton_EX(Context context) {
        this(context, (AttributeSet) null);
    }

    public CompoundButton_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        mDefaultTextColor = getCurrentTextColor();
    }

    public CompoundButton_EX(Context context, String title) {
        this(context, (AttributeSet) null);
        setText(title);
    }

    public void setBackgroundResourceId(int resId) {
        mBackgroundResId = resId;
        setBackgroundResource(resId);
    }

    public void setDefaultTextColor() {
        setTextColor(mDefaultTextColor);
    }
}
