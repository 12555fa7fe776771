/*
 * A rounded line under the selected title that slides with the pager. Mode 2 draws a fixed
 * lineWidth centred under the title; the other modes span the whole title.
 */
package com.torbedor.ui.widget.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements PagerIndicatorProvider {
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private int[] colors = new int[0];
    private List<Rect> positions = new ArrayList<>();
    private int position;
    private float offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    public int getMode() { return mode; }

    public void setMode(int mode) { this.mode = mode; }

    public float getLineHeight() { return lineHeight; }

    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; }

    public float getLineWidth() { return lineWidth; }

    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }

    public float getRoundRadius() { return roundRadius; }

    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; }

    public float getYOffset() { return yOffset; }

    public void setYOffset(float yOffset) { this.yOffset = yOffset; }

    public void setColors(int... colors) { this.colors = colors; }

    private float left(int i) {
        Rect r = positions.get(Math.max(0, Math.min(i, positions.size() - 1)));
        return mode == 2 ? r.exactCenterX() - lineWidth / 2 : r.left;
    }

    private float right(int i) {
        Rect r = positions.get(Math.max(0, Math.min(i, positions.size() - 1)));
        return mode == 2 ? r.exactCenterX() + lineWidth / 2 : r.right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty()) return;
        float l = left(position) + (left(position + 1) - left(position)) * offset;
        float r = right(position) + (right(position + 1) - right(position)) * offset;
        line.set(l, getHeight() - lineHeight - yOffset, r, getHeight() - yOffset);
        if (colors.length > 0) paint.setColor(colors[position % colors.length]);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> positions) {
        this.positions = positions;
        invalidate();
    }
}
