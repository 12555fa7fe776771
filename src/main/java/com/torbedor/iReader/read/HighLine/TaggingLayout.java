package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * The bubble a note is shown in: a dark rounded box with a small triangle pointing at the noted
 * text, below the box (the bubble stands above the text) or above it.
 */
public class TaggingLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final int mTriangleWidth;
    private final int mTriangleHeight;
    private final float mRadius;
    private int mTrianglePadding;
    private boolean mTriangleAtBottom = true;

    public TaggingLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTriangleWidth = (int) (16 * density);
        mTriangleHeight = (int) (8 * density);
        mRadius = 6 * density;
        mPaint.setColor(Color.argb(0xE6, 0x33, 0x33, 0x33));
        setWillNotDraw(false);
    }

    public int getTriangleWidth() {
        return mTriangleWidth;
    }

    public int getTriangleHeight() {
        return mTriangleHeight;
    }

    /**
     * @param padding the triangle's left edge, from the bubble's left
     * @param atBottom true: the triangle hangs below the box, pointing down
     */
    public void setTriangle(int padding, boolean atBottom) {
        mTrianglePadding = padding;
        mTriangleAtBottom = atBottom;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mTriangleAtBottom) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(mTriangleHeight);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float boxTop = mTriangleAtBottom ? 0 : mTriangleHeight;
        float boxBottom = mTriangleAtBottom ? h - mTriangleHeight : h;
        mRect.set(0, boxTop, w, boxBottom);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        float left = Math.max(mRadius, Math.min(mTrianglePadding, w - mRadius - mTriangleWidth));
        mPath.reset();
        if (mTriangleAtBottom) {
            mPath.moveTo(left, boxBottom);
            mPath.lineTo(left + mTriangleWidth / 2f, h);
            mPath.lineTo(left + mTriangleWidth, boxBottom);
        } else {
            mPath.moveTo(left, boxTop);
            mPath.lineTo(left + mTriangleWidth / 2f, 0);
            mPath.lineTo(left + mTriangleWidth, boxTop);
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.dispatchDraw(canvas);
    }
}
