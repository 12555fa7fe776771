/*
 * Draws a guide overlay: a dark rounded bubble with white text and a right-pointing arrow, placed
 * to the left of a pulsing red dot drawn over the right-hand book cover position. setDrawText must
 * run before the first draw, since it supplies the text and the bubble's width and horizontal
 * position; init fixes the vertical position from the cover height. startPulse runs
 * DownMagzinePulse, which writes its interpolated time into progress and invalidates the view each
 * frame. onDraw turns progress into the sizes of up to three rings around the dot.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.utils.Util;

/**
 * 快速下载图标引导
 */
public class GuideViewDownMagzine extends AppCompatImageView {

    public Paint shadePaint;
    public Paint overlayPaint;
    public Paint strokePaint;
    public Path arrowPath;
    public int arrowSize;
    public int strokeWidth;

    public Paint textPaint;
    public int padding;
    public float bubbleWidth;
    public int bubbleHeight;
    public int bubbleLeft;
    public int bubbleTop;
    public int textY;
    public int textX;

    public Context hostContext;
    public String text;
    public float progress = 0.0f;


    public DownMagzinePulse pulseAnimation = new DownMagzinePulse();
    public int topBarHeight;
    public int textHeight;
    public int textAscent;


    public GuideViewDownMagzine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideViewDownMagzine(Context context) {
        super(context);
        init(context);
    }

    /**
     * Font metrics give textHeight as bottom minus top; the bubble is that height plus padding
     * above and below, with padding equal to arrowSize (6dp).
     */
    private void init(Context context) {
        topBarHeight = IreaderApplication.getInstance().getResources().getDimensionPixelOffset(com.torbedor.read.R.dimen.default_public_top_hei);
        arrowSize = Util.dipToPixel2(context, 6);
        strokeWidth = Util.dipToPixel2(context, 1);
        hostContext = context;
        overlayPaint = new Paint();
        arrowPath = new Path();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(APP.getResources().getDimension(com.torbedor.read.R.dimen.guide_view_text_size));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xffffffff);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        shadePaint = new Paint();
        shadePaint.setARGB(200, 0, 0, 0);

        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        textHeight = (fm.bottom - fm.top);
        textAscent = fm.ascent;
        padding = arrowSize;
        bubbleHeight = textHeight + padding * 2;
        // Centres the bubble vertically on the cover centre, which sits 50dp down plus half the
        // cover height; onDraw puts the dot on that same y.
        bubbleTop = Util.dipToPixel2(getContext(), 50) + BookImageView.coverImageHeight / 2 - bubbleHeight / 2;
        // textAscent is negative, so subtracting it moves the baseline down by the ascent;
        // bubbleTop 200, ascent -28 and padding 12 give a baseline at 240.
        textY = bubbleTop - textAscent + padding;
    }

    /**
     * Duration is 1000 ms, and DownMagzinePulse repeats forever, so progress sweeps from 0 to 1
     * once a second.
     */
    public void startPulse() {
        pulseAnimation.setDuration(1000);
        startAnimation(pulseAnimation);
    }

    public static float setProgress(GuideViewDownMagzine view, float progress) {
        view.progress = progress;
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();

        overlayPaint.setAntiAlias(true);
        overlayPaint.setARGB(200, 0, 0, 0);


        // The arrow sits on the bubble's right edge at half height and points right by arrowSize;
        // the path is filled with the translucent overlay paint, then its two slanted edges are
        // stroked in white.
        arrowPath.reset();
        arrowPath.moveTo(bubbleLeft + bubbleWidth, bubbleTop + bubbleHeight / 2 - arrowSize);
        arrowPath.lineTo(bubbleLeft + bubbleWidth + arrowSize, bubbleTop + bubbleHeight / 2);
        arrowPath.lineTo(bubbleLeft + bubbleWidth, bubbleTop + bubbleHeight / 2 + arrowSize);
        canvas.drawPath(arrowPath, overlayPaint);
        arrowPath.close();

        //箭头外框
        canvas.drawLine(bubbleLeft + bubbleWidth, bubbleTop + bubbleHeight / 2 - arrowSize,
                bubbleLeft + bubbleWidth + arrowSize, bubbleTop + bubbleHeight / 2, strokePaint);
        canvas.drawLine(bubbleLeft + bubbleWidth, bubbleTop + bubbleHeight / 2 + arrowSize,
                bubbleLeft + bubbleWidth + arrowSize, bubbleTop + bubbleHeight / 2, strokePaint);

        //背景
        canvas.drawRoundRect(new RectF(bubbleLeft, bubbleTop, bubbleLeft + bubbleWidth, bubbleTop + bubbleHeight), 20, 20, overlayPaint);

        //外框
        RectF outerFrame = new RectF(bubbleLeft, bubbleTop, bubbleLeft + bubbleWidth, bubbleTop + bubbleHeight);
        // Cuts out a strip where the arrow meets the bubble so the white frame does not draw a
        // line across the arrow's base; the restore below removes this clip before the rings are
        // drawn.
        canvas.clipRect(bubbleLeft + bubbleWidth - strokeWidth, bubbleTop + bubbleHeight / 2 - arrowSize,
                bubbleLeft + bubbleWidth + strokeWidth, bubbleTop + bubbleHeight / 2 + arrowSize, Region.Op.DIFFERENCE);
        canvas.drawRoundRect(outerFrame, 20, 20, strokePaint);

        canvas.drawText(text, textX, textY, textPaint);

        canvas.restore();

        // Rings are drawn from largest to smallest, each capping progressPercent further, and each
        // radius is 12dp plus a fifth of the capped percent. At progress 0.8 the radii are 27, 22
        // and 17dp; at 0.3 only two rings draw, at 18 and 17dp.
        float progressPercent = progress * 100;
        // The dot centre is half the cover width plus 15dp in from the right screen edge, level
        // with the bubble's centre.
        int centerX = DeviceInfor.DisplayWidth() - Util.dipToPixel2(getContext(), 15) - BookImageView.coverImageWidth / 2;
        int centerY = Util.dipToPixel2(getContext(), 50) + BookImageView.coverImageHeight / 2;
        if (progress > 0.5f) {
            if (progressPercent > 75) {
                progressPercent = 75;
            }
            overlayPaint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(centerX, centerY, dpToPx(hostContext, 12 + (int) progressPercent / 5), overlayPaint);
        }
        if (progress > 0.25f) {
            if (progressPercent > 50) {
                progressPercent = 50;
            }
            overlayPaint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(centerX, centerY, dpToPx(hostContext, 12 + (int) progressPercent / 5), overlayPaint);
        }
        if (progress > 0.0f) {
            if (progressPercent > 25) {
                progressPercent = 25;
            }
            overlayPaint.setARGB(127, 232, 85, 77);
            canvas.drawCircle(centerX, centerY, dpToPx(hostContext, 12 + (int) progressPercent / 5), overlayPaint);
        }
        // The solid 12dp dot is drawn last so it covers the inner parts of the rings.
        overlayPaint.setARGB(255, 232, 85, 77);
        canvas.drawCircle(centerX, centerY, dpToPx(hostContext, 12), overlayPaint);
    }

    /**
     * Bubble width is the text width plus 40dp, leaving 20dp on each side since textX starts 20dp
     * in. bubbleLeft subtracts the cover width, 30dp, 15dp, the bubble and 20dp from the screen
     * width, so the bubble's right edge ends 50dp left of the cover's left edge.
     */
    public void setDrawText(String drawText) {
        text = drawText;
        bubbleWidth = textPaint.measureText(drawText) + Util.dipToPixel2(getContext(), 40);
        bubbleLeft = (int) (DeviceInfor.DisplayWidth() - (BookImageView.coverImageWidth + Util.dipToPixel2(getContext(), 30) + Util.dipToPixel2(getContext(), 15) + bubbleWidth + Util.dipToPixel2(getContext(), 20)));
        textX = bubbleLeft + Util.dipToPixel2(hostContext, 20);
    }

    /**
     * Converts dp to px and adds one before truncating; 12dp at density 1.5 gives 18 + 1 = 19 px.
     */
    public final int dpToPx(Context context, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 1);
    }

    /**
     * Each frame stores the interpolated time as progress and invalidates the view so onDraw
     * resizes the rings; initialize sets infinite RESTART repeats, so each sweep starts again from
     * 0.
     */
    public class DownMagzinePulse extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            setProgress(GuideViewDownMagzine.this, interpolatedTime);
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setFillAfter(true);
            setRepeatMode(Animation.RESTART);
            setRepeatCount(Animation.INFINITE);
        }
    }
}
