/*
 * Text view that shows a guide hint: an optional dark speech bubble with an upward arrow behind
 * its text, and a pulsing dot with growing rings at a fixed height of 27dp. The dot sits at the
 * left, center or right according to align, moved by offset. Nothing is drawn, text included,
 * until playRipple sets align. After that, TouchRippleAnimation feeds its interpolated time into
 * progress each frame and repeats without end. paint is the view's own text paint, reused for
 * every shape.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatTextView;

public class GuiTouchView extends AppCompatTextView {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public Paint paint;
    public Context context;
    public Path path;
    public float progress = 0;
    public TouchRippleAnimation animation = new TouchRippleAnimation();
    public int align = -1;
    public int offset;

    public GuiTouchView(Context context) {
        super(context);
        init(context);
    }

    public GuiTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = getPaint();
        path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Returning here skips super.onDraw too, so the text stays hidden until playRipple.
        if (align == -1)
            return;
        paint.setAntiAlias(true);
        paint.setARGB(200, 0, 0, 0);
        int centerX = getWidth() / 2;
        switch (align) {
            case ALIGN_LEFT:
                // Example at density 2 with offset 5: dipToPx(27) gives 55, so centerX is 60.
                // Align values other than the three constants keep width/2.
                centerX = dipToPx(context, 27) + offset;
                break;
            case ALIGN_CENTER:
                centerX = getWidth() / 2;
                break;
            case ALIGN_RIGHT:
                centerX = getWidth() - dipToPx(context, 27) + offset;
                break;
        }
        if (showRect) {
            // 画箭头
            path.reset();
            // The arrow tip is 20dp above the top padding and its 20dp-wide base is 10dp above it,
            // so the top padding needs at least 20dp for the tip to show.
            path.moveTo(centerX, getPaddingTop() - dipToPx(context, 20));
            path.lineTo(centerX - dipToPx(context, 10), getPaddingTop()
                    - dipToPx(context, 10));
            path.lineTo(centerX + dipToPx(context, 10), getPaddingTop()
                    - dipToPx(context, 10));
            path.close();
            canvas.drawPath(path, paint);
            // The font metrics size the bubble, which runs from 10dp above the padding to one text
            // line plus 13dp below it, with 20 px corners.
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // 画气泡
            canvas.drawRoundRect(
                    new RectF(0, getPaddingTop() - dipToPx(context, 10),
                            getWidth(), getPaddingTop() + dipToPx(context, 13)
                            + (fontMetrics.bottom - fontMetrics.top)), 20, 20,
                    paint);
        }
        // The text draws over the bubble, and the rings and dot drawn next cover the text where
        // they overlap.
        super.onDraw(canvas);
        // The ring caps match GuiTextView: progress 0.6 gives rings of 24, 22 and 17dp around a
        // 12dp dot, each one pixel larger through dipToPx.
        float radius = progress * 100;
        if (progress > 0.5f) {
            if (radius > 75)
                radius = 75;
            paint.setARGB(76, 0xE8, 0x55, 0x4D);
            canvas.drawCircle(centerX, dipToPx(context, 27), dipToPx(
                    context, 12 + (int) radius / 5), paint);
        }

        if (progress > 0.25f) {
            if (radius > 50)
                radius = 50;
            paint.setARGB(76, 0xE8, 0x55, 0x4D);
            canvas.drawCircle(centerX, dipToPx(context, 27), dipToPx(
                    context, 12 + (int) radius / 5), paint);
        }

        if (progress > 0) {
            if (radius > 25)
                radius = 25;
            paint.setARGB(127, 0xE8, 0x55, 0x4D);
            canvas.drawCircle(centerX, dipToPx(context, 27), dipToPx(
                    context, 12 + (int) radius / 5), paint);
        }
        paint.setARGB(255, 0xE8, 0x55, 0x4D);
        canvas.drawCircle(centerX, dipToPx(context, 27), dipToPx(context,
                12), paint);

    }

    public void setIsShowRect(boolean showRect) {
        this.showRect = showRect;
    }

    public static float applyProgress(GuiTouchView touchView, float progress) {
        touchView.progress = progress;
        return progress;
    }

    public boolean showRect = true;

    /**
     * Offset and align are stored before the animation starts, so the first frame already places
     * the dot.
     */
    public void playRipple(int align, int offset) {
        this.offset = offset;
        this.align = align;
        animation.setDuration(1000);
        startAnimation(animation);
    }

    public class TouchRippleAnimation extends Animation {

        public TouchRippleAnimation() {
        }

        @Override
        public void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            applyProgress(GuiTouchView.this, interpolatedTime);
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setFillAfter(true);
            setRepeatMode(RESTART);
            // With INFINITE repeats, progress restarts at 0 every second (the duration playRipple
            // sets) until the animation is cleared.
            setRepeatCount(TouchRippleAnimation.INFINITE);
        }
    }

    /**
     * Adding 1 before truncating makes whole results one pixel larger; for example,
     * 10dp at density 1.5 gives 16px.
     */
    public final int dipToPx(Context context, int dip) {
        return (int) (1.0f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context
                .getResources().getDisplayMetrics()));
    }

}
