package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page, with a filled dot that follows the pager's position.
 */
public class CirclePagerIndicator extends View {
    public int pageSize;
    public float position;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePagerIndicator(Context context) {
        this(context, null);
    }

    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0x66FFFFFF);
        currentPaint.setColor(0xFFFFFFFF);
    }

    public void setPageSize(int size) {
        pageSize = size;
        requestLayout();
        invalidate();
    }

    /** The page the pager shows, and how far (0..1) it has scrolled towards the next. */
    public void setCurrentPosition(int page, float offset) {
        position = page + offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (Math.max(pageSize, 1) * 14 * density);
        int height = (int) (10 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageSize <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float step = 14 * density;
        float start = (getWidth() - step * (pageSize - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < pageSize; i++) {
            canvas.drawCircle(start + i * step, cy, radius, dotPaint);
        }
        canvas.drawCircle(start + position * step, cy, radius, currentPaint);
    }
}
