/*
 * Draws a filled circle with a white outline ring and two lines of text centered on it, optionally
 * underlining the top line, in a square view sized to the circle plus padding. The seven-argument
 * constructor stores the geometry, color and text, builds the three paints, and then derives the
 * dp offsets and text x positions. That order is required because the text positions are measured
 * with the text paint. Drawing uses local coordinates centered at (cr + padding, cr + padding); cx
 * and cy are only stored and returned by the getters.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.utils.Util;

public class ExperienceCircularView extends AppCompatTextView {
    public int cx;
    public int cy;
    public int cr;
    public Paint mCirclePaint;
    public Paint mRingPaint;//描边画笔
    public Paint mTextPaint;

    public Path mPath;
    public float topTextX;
    public float bottomTextX;
    public String topText;
    public String bottomText;

    public int onlOffset;
    public int bottomOffset;
    public int cFillColor;
    public boolean hasUni;
    public int radiusAdded;
    public int padding;
    public int underlineOffset;

    public ExperienceCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceCircularView(Context context, int cx, int cy, int cr, int cFillColor, String topText, String bottomText) {
        super(context);
        // The underline stays off until showUnderline is called.
        hasUni = false;
        setValues(cx, cy, cr, cFillColor, topText, bottomText);
        initPaints(context);
        // Must run after initPaints, because it measures both strings with mTextPaint.
        setOffset(context);
    }

    private void setValues(int cx, int cy, int cr, int cFillColor, String topText, String bottomText) {
        this.cx = cx;
        this.cy = cy;
        this.cr = cr;
        this.cFillColor = cFillColor;
        this.topText = topText;
        this.bottomText = bottomText;
    }

    private void setOffset(Context context) {
        onlOffset = Util.dipToPixel(context, 1.0f);
        bottomOffset = Util.dipToPixel(context, 16.0f);
        radiusAdded = Util.dipToPixel(context, 1.5f);
        padding = Util.dipToPixel(context, 3.0f);
        underlineOffset = Util.dipToPixel(context, 4.0f);
        // Centers each string on the circle's x center by subtracting half its measured width;
        // e.g. cr 40, padding 3 px and a 30 px wide string give x = 43 - 15 = 28.
        topTextX = cr + padding - mTextPaint.measureText(topText) / 2;
        bottomTextX = cr + padding - mTextPaint.measureText(bottomText) / 2;
    }

    public ExperienceCircularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initPaints(Context context) {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(cFillColor);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(Color.WHITE);
        // The 3dp stroke is centered on radius cr + 1.5dp, so it covers cr to cr + 3dp; with
        // padding also 3dp, the ring's outer edge reaches the view's edge.
        mRingPaint.setStrokeWidth(Util.dipToPixel(context, 3.0f));
        mRingPaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(0xff333333);
        mTextPaint.setTextSize(Util.sp2px(context, 13.0f));
    }

    public int getCx() {
        return cx;
    }

    public int getCy() {
        return cy;
    }

    public int getCr() {
        return cr;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制实心圆及白色描边
        canvas.drawCircle(cr + padding, cr + padding, cr, mCirclePaint);
        canvas.drawCircle(cr + padding, cr + padding, cr + radiusAdded, mRingPaint);

        // 绘制文字
        float v;
        // The top baseline is at cr - 1dp, which is padding + 1dp above the drawn center, so the
        // top string sits in the upper half; the bottom baseline is 16dp below cr.
        v = cr - onlOffset;
        canvas.drawText(topText, topTextX, v, mTextPaint);
        v = cr + bottomOffset;
        canvas.drawText(bottomText, bottomTextX, v, mTextPaint);
        if (hasUni) {
            float s = topTextX;
            float e = s + mTextPaint.measureText(topText);
            // The underline sits 4dp below the top baseline and spans exactly the top string's
            // measured width.
            v = cr - onlOffset + underlineOffset;
            canvas.drawLine(s, v, e, v, mTextPaint);
        }
    }

    public void showUnderline() {
        // This only sets the flag and does not request a redraw, so the underline appears on the
        // next draw.
        hasUni = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置宽高
        setMeasuredDimension((cr + padding) * 2, (cr + padding) * 2);
    }
}
