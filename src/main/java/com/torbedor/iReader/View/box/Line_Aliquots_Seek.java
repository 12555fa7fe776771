package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.view.TextViewAutoSize;

import java.util.ArrayList;

import listener.FontSizeListener;

/**
 * A stepper over a list of values (the Aliquots' values, in order): a decrease frame, the current
 * value's label and an increase frame. Each step tells the listener (index, count, value).
 */
public class Line_Aliquots_Seek extends LinearLayout {
    public LinearLayout body;
    public FrameLayout decreaseFrame, increaseFrame;
    public TextViewAutoSize valueText;
    public ArrayList<Aliquot> items = new ArrayList<>();
    public int index;
    public FontSizeListener listener;

    public Line_Aliquots_Seek(Context context) {
        this(context, null);
    }

    public Line_Aliquots_Seek(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        body = new LinearLayout(context);
        body.setOrientation(HORIZONTAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        decreaseFrame = stepFrame(context, "A-", -1);
        increaseFrame = stepFrame(context, "A+", 1);
        LinearLayout middle = new LinearLayout(context);
        middle.setGravity(Gravity.CENTER);
        valueText = new TextViewAutoSize(context);
        valueText.setGravity(Gravity.CENTER);
        middle.addView(valueText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        body.addView(decreaseFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        body.addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        body.addView(increaseFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private FrameLayout stepFrame(Context context, String label, final int step) {
        FrameLayout frame = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        frame.addView(text);
        frame.setOnClickListener(v -> step(step));
        return frame;
    }

    /**
     * @param items the values to step through, in order
     * @param width the stepper's width (0 keeps the layout's)
     * @param padding the space left and right of the stepper
     * @param value the current value; the nearest item is selected
     */
    public void init(ArrayList<Aliquot> items, int width, int padding, int value) {
        this.items = items == null ? new ArrayList<Aliquot>() : items;
        if (width > 0) {
            body.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        }
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        index = 0;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < this.items.size(); i++) {
            int d = Math.abs(this.items.get(i).mAliquotValue - value);
            if (d < best) {
                best = d;
                index = i;
            }
        }
        updateButtons();
    }

    public void setListenerAliquot_Seek(FontSizeListener listener) {
        this.listener = listener;
    }

    public LinearLayout getBody() {
        return body;
    }

    private void step(int delta) {
        int next = index + delta;
        if (next < 0 || next >= items.size()) {
            return;
        }
        index = next;
        updateButtons();
        if (listener != null) {
            int value = items.get(index).mAliquotValue;
            listener.onSizeChanging(index, items.size(), value);
            listener.onSizeChanged(index, items.size(), value);
        }
    }

    private void updateButtons() {
        decreaseFrame.setEnabled(index > 0);
        increaseFrame.setEnabled(index < items.size() - 1);
    }
}
