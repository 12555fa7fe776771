/*
 * Lays out a clickable settings row with a title and an optional second value line, and reports
 * row clicks to a ListenerSlideText. Each setter that fills the texts first calls
 * setCustomSetting, which applies the stored background, attaches the click listener and sets the
 * row padding, so the row becomes clickable only after one of them runs. Row height follows the
 * content: with no value the value line is hidden and the row takes the given height (56 dp by
 * default); with a value it is set to 72 dp.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class Line_SlideText extends ABSPluginView {
    public TextView mSubject;
    public TextView mValue;
    public ListenerSlideText listenerSlide;
    public int pad;
    /**
     * Single-line row height, converted from 56 dp to pixels for this context.
     */
    public final int defaultHeight = Util.dipToPixel(getContext(), 56);

    public View.OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listenerSlide != null) {
                // The listener gets the row itself, not the clicked child view.
                listenerSlide.onSlideClick(Line_SlideText.this);
            }
        }
    };

    public Line_SlideText(Context context) {
        this(context, null);
    }

    public Line_SlideText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.plugin_view_slide_text, this, true);
        super.init(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.plugin_attr);
        if (a.hasValue(3)) {
            mValueColor = a.getColor(3, 0);
        }
        // The title and value are found by position, so the inflated layout must keep the title as
        // the first child and the value as the second.
        mSubject = (TextView) getChildAt(0);
        mValue = (TextView) getChildAt(1);
        if (mSubjectColor != 0) {
            mSubject.setTextColor(mSubjectColor);
        }
        if (mValueColor != 0) {
            mValue.setTextColor(mValueColor);
        }
        a.recycle();
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    /**
     * 设置box title 的位置
     *
     * @param levitate
     */
    public void setBoxTitleGravity(int levitate) {
        // The cast assumes the title's layout params come from a LinearLayout parent.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mSubject.getLayoutParams();
        p.gravity = levitate;
        mSubject.setLayoutParams(p);
    }

    public void setIcon(int resId) {
    }

    public void setLeftIcon(int resId) {

    }

    public void setRightIcon(int resId) {
    }

    public void setIconPadding(int padding) {
        mSubject.setCompoundDrawablePadding(padding);
    }

    public void setIconPaddingRight(int padding) {
        mSubject.setCompoundDrawablePadding(padding);
    }

    /**
     * 设置监听
     */
    public void setListenerSlideText(ListenerSlideText listener) {
        listenerSlide = listener;
    }

    public void setPadding(int padding) {
        // Only stores the value; setCustomSetting applies it later as the title's left padding.
        pad = padding;
    }

    public void setPaddingRight(int padding) {
        // Uses the stored pad as the left padding and the argument as the right, clearing top and
        // bottom.
        setPadding(pad, 0, padding, 0);
    }

    @Override
    public void setSubjectColor(int color) {
        super.setSubjectColor(color);
        if (mSubjectColor != 0 && mSubject != null) {
            mSubject.setTextColor(mSubjectColor);
        }
    }

    public void setSubjectAndValue(String subject, String value) {
        setSubjectAndValueWithHeight(subject, value, defaultHeight);
    }

    public void setSubjectAndValueWithHeight(String subject, String value, int height) {
        setCustomSetting();
        mSubject.setText(subject);
        mValue.setText(value);
        // An empty or null value gives a single-line row of the requested height; any other text
        // switches to the taller two-line height.
        if (TextUtils.isEmpty(value)) {
            setHeight(height);
            mValue.setVisibility(GONE);
        } else {
            setTwoLine();
            mValue.setVisibility(VISIBLE);
        }
    }

    public void setSubjectOnly(String subject) {
        setCustomSetting();
        setHeight(defaultHeight);
        mSubject.setText(subject);
        mValue.setVisibility(GONE);
    }

    public void setValuePadding(int padding) {
        if (mValue.getVisibility() == VISIBLE) {
            mValue.setPadding(padding, 0, padding, 0);
        }
    }

    public TextView getValueTextView() {
        return mValue;
    }

    public void setSubjectTextKeepValue(String subject, boolean showValueHint) {
        setCustomSetting();
        mSubject.setText(subject);
    }

    private void setTwoLine() {
        // Height can only be set once the row has layout params, so before then this does nothing.
        if (getLayoutParams() != null) {
            MarginLayoutParams p = (MarginLayoutParams) getLayoutParams();
            p.height = Util.dipToPixel(getContext(), 72);;
            setLayoutParams(p);
        }
    }

    private void setHeight(int height) {
        if (getLayoutParams() != null) {
            MarginLayoutParams p = (MarginLayoutParams) getLayoutParams();
            p.height = height;
            setLayoutParams(p);
        }
    }

    private void setCustomSetting() {
        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }
        setOnClickListener(mClickListener);
        // The row always gets 16 dp of left padding; a stored pad is added only as extra left
        // padding on the title.
        if (pad != 0) {
            mSubject.setPadding(pad, 0, 0, 0);
            setPadding(Util.dipToPixel(getContext(), 16), 0, 0, 0);
        } else {
            setPadding(Util.dipToPixel(getContext(), 16), 0, 0, 0);
        }
    }
}
