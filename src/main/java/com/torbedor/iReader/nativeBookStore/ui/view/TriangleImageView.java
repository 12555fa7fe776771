/*
 * Draws a white filled triangle pointing upward, centred horizontally on the bottom edge, on top
 * of the normal image. onSizeChanged rebuilds the path from the new view size, and onDraw paints
 * it after the image.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.utils.Util;

public class TriangleImageView extends AppCompatImageView {
    public int arrowSize = 0;
    public Path trianglePath = new Path();
    /**
     * Shared by every instance, so a change to its colour or style affects all of them.
     */
    public static Paint fillPaint;

    static {
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public TriangleImageView(Context context) {
        super(context);
        initSize();
    }

    public TriangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
    }

    private void initSize() {
        arrowSize = Util.dipToPixel(getContext(), 12);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts the triangle up by the bottom padding; this runs after the image is drawn, so the
        // image itself does not move.
        canvas.translate(0, -getPaddingBottom());
        canvas.drawPath(trianglePath, fillPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int centerX = getWidth() / 2;
        // arrowSize is both the height and the half-width: with width 200, height 100 and
        // arrowSize 24, the apex is at (100, 76) and the base runs from (76, 100) to (124, 100).
        int triangleYUp = getHeight() - arrowSize;
        int triangleYDown = getHeight();
        trianglePath.reset();
        trianglePath.moveTo(centerX, triangleYUp);
        trianglePath.lineTo(centerX - arrowSize, triangleYDown);
        trianglePath.lineTo(centerX + arrowSize, triangleYDown);
        trianglePath.lineTo(centerX, triangleYUp);
    }
}
