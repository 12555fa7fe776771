package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An auto-complete field that offers its suggestions from the first character and keeps the
 * suggestion list from popping up while the field is not focused.
 */
public class FixedAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public FixedAutoCompleteTextView(Context context) {
        super(context);
        setThreshold(1);
    }

    public FixedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    public FixedAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setThreshold(1);
    }

    @Override
    public void showDropDown() {
        if (isFocused() && getWindowToken() != null) {
            super.showDropDown();
        }
    }
}
