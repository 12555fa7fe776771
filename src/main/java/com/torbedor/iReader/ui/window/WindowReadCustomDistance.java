/*
 * A spacing popup with four sliders: lineSlider, segmentSlider, udSlider and lrSlider. One shared
 * position listener serves all four, so it must tell them apart by the Slider it receives. Give it
 * through setListenerSeek before build, because build reads the field once. The set*Value methods
 * need the sliders built first; they take max before min, while the slider takes min first.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public class WindowReadCustomDistance extends WindowBase {
    public Slider lineSlider;
    public Slider udSlider;
    public Slider lrSlider;
    public Slider segmentSlider;

    /**
     * Only build reads this field, so a later setListenerSeek does not reach the sliders already
     * built.
     */
    public Slider.OnPositionChangeListener seekListener;

    public WindowReadCustomDistance(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WindowReadCustomDistance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadCustomDistance(Context context) {
        super(context);
    }

    @Override
    public void build(int style) {
        super.build(style);
        enableAnimation();
        ViewGroup mainView = (ViewGroup) mInflater.inflate(R.layout.pop_read_distance_custom, null);
        lineSlider = (Slider) mainView.findViewById(R.id.read_line);
        segmentSlider = (Slider) mainView.findViewById(R.id.read_duan);
        udSlider = (Slider) mainView.findViewById(R.id.read_ud);
        lrSlider = (Slider) mainView.findViewById(R.id.read_lr);
        lineSlider.setOnPositionChangeListener(seekListener);
        segmentSlider.setOnPositionChangeListener(seekListener);
        lrSlider.setOnPositionChangeListener(seekListener);
        udSlider.setOnPositionChangeListener(seekListener);
        addButtom(mainView);
    }

    /**
     * Throws a NullPointerException if called before build, since lineSlider is assigned there;
     * the other three setters behave the same way.
     */
    public void setLineValue(int max, int min, int line) {
        lineSlider.setValueRange(min, max);
        lineSlider.setValue(line, false);
    }

    public void setSegmentValue(int max, int min, int seg) {
        segmentSlider.setValueRange(min, max);
        segmentSlider.setValue(seg, false);
    }

    public void setUdValue(int max, int min, int ud) {
        udSlider.setValueRange(min, max);
        udSlider.setValue(ud, false);
    }

    public void setLrValue(int max, int min, int lr) {
        lrSlider.setValueRange(min, max);
        lrSlider.setValue(lr, false);
    }

    public void setListenerSeek(Slider.OnPositionChangeListener listener) {
        seekListener = listener;
    }
}
