package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over a value range [min, max]. OnPositionChangeListener hears every change;
 * onPositionChangeDetailListener hears each change while dragging (onAdjust) and the value the
 * drag ended on (onSeek).
 */
public class Slider extends SeekBar {

    public interface OnPositionChangeListener {
        void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue);
    }

    public interface onPositionChangeDetailListener {
        void onAdjust(Slider slider, boolean fromUser, int lower, int upper, int lastValue, int value);

        void onSeek(Slider slider, boolean fromUser, int lower, int upper, int lastValue, int value);
    }

    public interface OnDisplayValueInterceptor {
        String onValueInterceptor(String originValue);
    }

    public int mMinValue = 0;
    public int mMaxValue = 100;
    public int mLastValue;
    public OnPositionChangeListener mPositionListener;
    public onPositionChangeDetailListener mDetailListener;
    public OnDisplayValueInterceptor mDisplayValueInterceptor;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(mMaxValue - mMinValue);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = progress + mMinValue;
                int old = mLastValue;
                mLastValue = value;
                if (mPositionListener != null) {
                    mPositionListener.onPositionChanged(Slider.this, fromUser, positionOf(old), getPosition(), old, value);
                }
                if (mDetailListener != null) {
                    mDetailListener.onAdjust(Slider.this, fromUser, mMinValue, mMaxValue, old, value);
                }
            }

            private int mStartValue;

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartValue = getValue();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mDetailListener != null) {
                    mDetailListener.onSeek(Slider.this, true, mMinValue, mMaxValue, mStartValue, getValue());
                }
            }
        });
    }

    private float positionOf(int value) {
        int range = mMaxValue - mMinValue;
        return range <= 0 ? 0f : (value - mMinValue) / (float) range;
    }

    public float getPosition() {
        return positionOf(getValue());
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getValue() {
        return getProgress() + mMinValue;
    }

    public void setValueRange(int min, int max) {
        setValueRange(min, max, false);
    }

    public void setValueRange(int min, int max, boolean animation) {
        int value = getValue();
        mMinValue = min;
        mMaxValue = max;
        setMax(Math.max(0, max - min));
        setValue(value, animation);
    }

    public void setValue(float value, boolean animation) {
        int v = Math.round(Math.max(mMinValue, Math.min(mMaxValue, value)));
        mLastValue = getValue();
        setProgress(v - mMinValue, animation);
    }

    /** Sets the value; with notify the detail listener also hears it as a finished seek. */
    public void setValue(float value, boolean animation, boolean notify) {
        int last = getValue();
        setValue(value, animation);
        if (notify && mDetailListener != null) {
            mDetailListener.onSeek(this, true, mMinValue, mMaxValue, last, getValue());
        }
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        mPositionListener = listener;
    }

    public void setOnPositionChangeDetailListener(onPositionChangeDetailListener listener) {
        mDetailListener = listener;
    }

    public void setOnDisplayValueInterceptor(OnDisplayValueInterceptor interceptor) {
        mDisplayValueInterceptor = interceptor;
    }
}
