package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.utils.Util;

/**
 * The menu button at the left of a title bar: three bars drawn in the middle of the view.
 */
public class MaterialMenuView extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialMenuView(Context context) {
        super(context);
        init();
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(0xFF333333);
        paint.setStrokeWidth(Util.dipToPixel(getContext(), 2));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Util.dipToPixel(getContext(), 48);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = Util.dipToPixel(getContext(), 18);
        float gap = Util.dipToPixel(getContext(), 5);
        float left = (getWidth() - barWidth) / 2f;
        float centerY = getHeight() / 2f;
        for (int i = -1; i <= 1; i++) {
            float y = centerY + i * gap;
            canvas.drawLine(left, y, left + barWidth, y, paint);
        }
    }
}
