package com.torbedor.iReader.search.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws its lines itself, top down: each line is one row of text ellipsized to the
 * width, gapBelow follows every line but the last, and gapAbove is added above the last one.
 */
public class BaseMarkTextView extends View {
    public int gapAbove;
    public int gapBelow;
    /** The search keyword, drawn in keyColor where a line holds it. */
    public String key;
    public int keyColor = 0xFFE8554D;

    public BaseMarkTextView(Context context) {
        super(context);
    }

    public BaseMarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height of one line of text in this paint; 0 for no text. */
    public int measureHeight(TextPaint paint, String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public int getHeightNoPadding() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Draws text at currentY[0] and moves it past the line and gapBelow; height -1 measures it. */
    public void drawText(Canvas canvas, String text, TextPaint paint, int[] currentY, int height) {
        if (height < 0) {
            height = measureHeight(paint, text);
        }
        drawLine(canvas, text, paint, currentY[0]);
        currentY[0] += height + gapBelow;
    }

    /** Draws the last line gapAbove below currentY[0]; nothing follows it. */
    public void drawLastText(Canvas canvas, String text, TextPaint paint, int[] currentY, int height) {
        if (height < 0) {
            height = measureHeight(paint, text);
        }
        currentY[0] += gapAbove;
        drawLine(canvas, text, paint, currentY[0]);
        currentY[0] += height;
    }

    private void drawLine(Canvas canvas, String text, TextPaint paint, int top) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence line = TextUtils.ellipsize(text, paint, Math.max(width, 0), TextUtils.TruncateAt.END);
        float baseline = top - paint.getFontMetrics().ascent;
        canvas.drawText(line, 0, line.length(), getPaddingLeft(), baseline, paint);
        int start = TextUtils.isEmpty(key) ? -1 : line.toString().indexOf(key);
        if (start >= 0) {
            int color = paint.getColor();
            paint.setColor(keyColor);
            canvas.drawText(key, getPaddingLeft() + paint.measureText(line, 0, start), baseline, paint);
            paint.setColor(color);
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** Lays out and draws the lines again after their texts changed. */
    public void refresh() {
        requestLayout();
        invalidate();
    }
}
