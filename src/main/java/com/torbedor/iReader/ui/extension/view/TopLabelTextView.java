package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text (a voice of the read-aloud list) that can show a small mark in its top right corner.
 */
public class TopLabelTextView extends AppCompatTextView {
    public boolean showTopLabel;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TopLabelTextView(Context context) {
        this(context, null);
    }

    public TopLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.parseColor("#FFE8554D"));
    }

    public void setShowTopLabel(boolean show) {
        showTopLabel = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showTopLabel) {
            float r = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - 2 * r, 2 * r, r, labelPaint);
        }
    }
}
