/*
 * Builds a settings row with a title, an optional second line and a switch, and forwards switch
 * changes to a SwitchCheckListener. Listeners are attached only by the setText...AndDefaults,
 * setText...AndClickable and setTwoLineText setters through applyListeners; setText and setTextId
 * change the title alone. When the row click listener is attached, tapping anywhere on the row
 * flips the switch, which raises the same checked-change callback as tapping the switch itself.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import listener.SwitchCheckListener;

public class Line_SwitchButton extends ABSPluginView {
    public SwitchCompat switchView;
    public TextView subjectView, valueView;
    public SwitchCheckListener listenerCheck;

    public Line_SwitchButton(Context context) {
        this(context, null);
    }

    public Line_SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_switch_button_line, this, true);
        super.init(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.plugin_attr);
        // Children are found by position: the first child must be a group holding the title and
        // value texts, and the second the switch.
        ViewGroup vg = (ViewGroup) getChildAt(0);
        subjectView = (TextView) vg.getChildAt(0);
        valueView = (TextView) vg.getChildAt(1);
        switchView = (SwitchCompat) getChildAt(1);
        if (mSubjectColor != 0) {
            subjectView.setTextColor(mSubjectColor);
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        a.recycle();
    }

    public void setIcon(int resId) {
    }

    public void setChecked(boolean check) {
        // Once applyListeners has attached the change listener, a state change made here also
        // reaches listenerCheck.
        switchView.setChecked(check);
    }

    public void setCheckBackground(int resId) {
    }


    public void setIconPaddingRight(int padding) {
        subjectView.setCompoundDrawablePadding(padding);
    }

    /**
     * 设置监听
     */
    public void setListenerCheck(SwitchCheckListener listener) {
        listenerCheck = listener;
    }

    @Override
    public void setSubjectColor(int color) {
        super.setSubjectColor(color);
        if (mSubjectColor != 0) {
            subjectView.setTextColor(mSubjectColor);
        }
    }


    public void setText(String text) {
        subjectView.setText(text);
    }

    public void setTextId(int id) {
        subjectView.setText(id);
    }

    private void applyDefaultSetup() {
        applyListeners(true);
    }

    public void setTextAndDefaults(String text) {
        // The default setup makes the whole row clickable.
        applyDefaultSetup();
        subjectView.setText(text);
    }

    public void setTextAndClickable(String text, boolean shouldAddClickListener) {
        applyListeners(shouldAddClickListener);
        subjectView.setText(text);
    }

    public void setTextIdAndDefaults(int id) {
        applyDefaultSetup();
        subjectView.setText(id);
    }

    public void setTextIdAndClickable(int id, boolean shouldAddClickListener) {
        applyListeners(shouldAddClickListener);
        subjectView.setText(id);
    }

    public void setTwoLineText(int subjectId, int extraId, boolean shouldAddClickListener) {
        applyListeners(shouldAddClickListener);
        subjectView.setText(subjectId);
        // The second line is made visible here, and 9 dp is added above the title and below the
        // value to fit two lines.
        valueView.setVisibility(VISIBLE);
        valueView.setText(extraId);
        subjectView.setPadding(0, Util.dipToPixel(APP.getAppContext(), 9), 0, 0);
        valueView.setPadding(0, 0, 0, Util.dipToPixel(APP.getAppContext(), 9));
    }

    private void applyListeners(boolean shouldAddClickListener) {
        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }
        // Attached again on each call; the switch keeps a single change listener, so repeat calls
        // do not add extra callbacks.
        switchView.setOnCheckedChangeListener(checkChangeListener);
        if (shouldAddClickListener) {
            setOnClickListener(rowClickListener);
        }
    }

    public boolean isSwitchChecked() {
        return switchView.isChecked();
    }

    public CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listenerCheck != null) {
                listenerCheck.onCheckedChanged(Line_SwitchButton.this, isChecked);
            }
        }
    };

    public OnClickListener rowClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flipping the switch goes through setChecked, which fires checkChangeListener and
            // thus listenerCheck.
            switchView.setChecked(!switchView.isChecked());
        }
    };
}
