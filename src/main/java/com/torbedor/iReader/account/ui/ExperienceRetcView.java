/*
 * Draws a filled rectangle with one label above it and another below it, in a view measured to the
 * rectangle's width and its height plus a header band. The five-argument constructor stores the
 * rectangle, color and labels, builds the paints, and then derives the dp gaps and label x
 * positions. Offsets must follow the paints, because the label positions are measured with them.
 * The rectangle is drawn exactly where the caller's RectF places it in view coordinates.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.utils.Util;

public class ExperienceRetcView extends AppCompatTextView {

    public RectF rect;
    public Paint fillPaint;
    public Paint topLabelPaint;
    public Paint bottomLabelPaint;

    public String topLabel;
    public String bottomLabel;
    public int fillColor;
    public int headerHeight;
    public int topLabelGap;
    public int bottomLabelGap;
    public float topLabelX;
    public float bottomLabelX;

    public ExperienceRetcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceRetcView(Context context, int fillColor, String bottomLabel, String topLabel, RectF rect) {
        super(context);
        initData(fillColor, bottomLabel, topLabel, rect);
        initPaints(context);
        // Must run after initPaints, because setOffSet measures both labels with their paints.
        setOffSet(context);
    }

    private void initData(int fillColor, String bottomLabel, String topLabel, RectF rect) {
        this.rect = rect;
        this.fillColor = fillColor;
        this.bottomLabel = bottomLabel;
        this.topLabel = topLabel;
    }

    private void setOffSet(Context context) {
        topLabelGap = Util.dipToPixel(context, 10.0f);
        bottomLabelGap = Util.dipToPixel(context, 20.0f);
        headerHeight = Util.dipToPixel(context, 30.0f);
        // Each label's x is half of (header height + rect width - text width); e.g. a 90 px
        // header, 60 px width and 40 px text give x = 55.
        topLabelX = (headerHeight + rect.width() - topLabelPaint.measureText(topLabel)) / 2;
        bottomLabelX = (headerHeight + rect.width() - bottomLabelPaint.measureText(bottomLabel)) / 2;
    }

    public ExperienceRetcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制实心矩形
        canvas.drawRect(rect, fillPaint);

        //绘制文字
        canvas.drawText(topLabel, topLabelX, rect.top - topLabelGap, topLabelPaint);
        canvas.drawText(bottomLabel, bottomLabelX, rect.bottom + bottomLabelGap, bottomLabelPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are truncated to int, and the height adds the 30dp header band to the rectangle's
        // height.
        setMeasuredDimension((int) rect.width(), (int) rect.height() + headerHeight);
    }

    private void initPaints(Context context){
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        topLabelPaint = new Paint();
        topLabelPaint.setAntiAlias(true);
        topLabelPaint.setStyle(Paint.Style.FILL);
        topLabelPaint.setColor(Color.BLACK);
        topLabelPaint.setTextSize(Util.sp2px(context, 12.0f));

        bottomLabelPaint = new Paint();
        bottomLabelPaint.setAntiAlias(true);
        bottomLabelPaint.setStyle(Paint.Style.FILL);
        // The bottom label uses a fixed opaque color at 14sp, which is larger than the 12sp black
        // top label.
        bottomLabelPaint.setColor(0xFF718B60);
        bottomLabelPaint.setTextSize(Util.sp2px(context, 14.0f));
    }
}
