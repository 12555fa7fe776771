package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import listener.SwitchCheckListener;

/**
 * Row with a label and a check box; a change of the box (by the user or by setChecked) is handed to
 * the listener with this row as the view.
 */
public class Line_CheckBox extends LinearLayout {
    public TextView labelView;
    public CheckBox checkBox;
    public SwitchCheckListener listenerCheck;

    public Line_CheckBox(Context context) {
        this(context, null);
    }

    public Line_CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        labelView = new TextView(context);
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        checkBox = new CheckBox(context);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (listenerCheck != null) {
                listenerCheck.onCheckedChanged(Line_CheckBox.this, isChecked);
            }
        });
        setOnClickListener(v -> checkBox.toggle());
    }

    public void setLabel(int resId) {
        labelView.setText(resId);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setListenerCheck(SwitchCheckListener listener) {
        listenerCheck = listener;
    }
}
