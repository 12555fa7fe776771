/*
 * Draws a small filled triangle along the bottom edge of the row, under the selected item, and
 * slides it there whenever the selection changes. Items are taken to be itemWidth apart, starting
 * at x = 0. A 300 ms linear animation supplies progress, and each redraw moves the triangle by
 * that fraction of its remaining distance to the target.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.torbedor.read.R;

public class IndicateItemLinearLayout extends LinearLayout {
    public static final int ANIMATION_DURATION = 300;

    public Paint paint;
    public Path path;
    public int indicatorWidth;
    public int indicatorColor;
    public int itemWidth;
    public int selectedIndex = 0;
    public int indicatorX;
    public float progress;
    /**
     * Runs from 0 to 1 over ANIMATION_DURATION; after it ends, progress stays at 1, so the
     * triangle rests on its target.
     */
    public Animation slideAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            progress = interpolatedTime;
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            setInterpolator(new LinearInterpolator());
            setDuration(ANIMATION_DURATION);
            super.initialize(width, height, parentWidth, parentHeight);
        }
    };

    public IndicateItemLinearLayout(Context context) {
        super(context);
        initAttrs(context, null, 0, 0);
    }

    public IndicateItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public IndicateItemLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public IndicateItemLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Centres the triangle under the selected item. With itemWidth 200, indicatorWidth 40 and
        // index 2, the target is 400 + 80 = 480.
        final int targetWidth = selectedIndex * itemWidth + (itemWidth - indicatorWidth) / 2;

        // The compound assignment truncates to int. Because the step is a fraction of the
        // remaining gap, the triangle eases in and lands exactly on target when progress reaches
        // 1.
        indicatorX += (targetWidth - indicatorX) * progress;

        path.reset();
        path.moveTo(indicatorX, getMeasuredHeight());
        path.lineTo(indicatorX + indicatorWidth, getMeasuredHeight());

        // The apex rises tan(40°) times half the width; with width 40, that is about 16.8px above
        // the bottom edge.
        path.lineTo(indicatorX + indicatorWidth / 2, (int) (getMeasuredHeight() -
                Math.tan(Math.toRadians(40)) * indicatorWidth / 2.0));

        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Restarts the slide from wherever the triangle is now.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;

        clearAnimation();
        startAnimation(slideAnimation);
        slideAnimation.start();
    }

    /**
     * Places the triangle under item 0 at once, without animating.
     */
    public void setItemWidth(int w) {
        itemWidth = w;
        indicatorX = (itemWidth - indicatorWidth) / 2;
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicateItemLinearLayout, defStyleAttr, defStyleRes);
        // styleable 下标：0 为颜色，1 为宽度
        indicatorWidth = a.getDimensionPixelSize(1, 0);
        indicatorColor = a.getColor(0, 0);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indicatorColor);
        path = new Path();
    }
}
