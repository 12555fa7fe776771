/*
 * Container for the gallery pager that can draw a translucent rounded "current / total" badge near
 * its bottom left corner, on top of its children. GalleryManager turns the badge on in reading
 * mode and updates the numbers on each page change. New numbers appear on the next draw pass,
 * since setPageInfo only stores them.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torbedor.utils.Util;

public class GalleryRelativeLayout extends RelativeLayout {

    public int currentPage;
    public int totalPages;
    public Paint paint;
    public boolean showIndicator;
    /**
     * The badge sizes are converted from dp and sp once, when the view is constructed.
     */
    public int indicatorWidth = Util.dipToPixel(getContext(), 50);
    public int indicatorHeight = Util.dipToPixel(getContext(), 30);
    public int indicatorBottomMargin = Util.dipToPixel(getContext(), 20);
    public int indicatorPadding = Util.dipToPixel(getContext(), 10);
    public int textSize = Util.sp2px(getContext(), 12.0F);

    public GalleryRelativeLayout(Context context) {
        super(context);
        initPaint();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the badge sits on top of the pictures.
        super.dispatchDraw(canvas);
        if (showIndicator) {
            paint.setColor(0x55000000);
            // The badge spans from indicatorPadding to indicatorWidth across, and from
            // indicatorHeight above the bottom down to indicatorPadding above it.
            RectF rect = new RectF(indicatorPadding, getHeight() - indicatorHeight,
                    indicatorWidth, getHeight() - indicatorPadding);
            canvas.drawRoundRect(rect, indicatorPadding, indicatorPadding, paint);
            TextPaint paint1 = new TextPaint();
            paint1.setColor(Color.WHITE);
            paint1.setTextSize(textSize);
            String text = currentPage + " / " +totalPages;
            int size = text.length();
            float[] widths = new float[size];
            paint1.getTextWidths(text,widths);
            float textWidth = 0f;
            for (float width:widths) {
                textWidth+= width;
            }
            // The text is centred on a line indicatorBottomMargin above the bottom: half the text
            // height is subtracted and the ascent added to get the baseline.
            float textHeight = Math.abs(paint1.ascent()) + paint1.descent();
            canvas.drawText(text, indicatorHeight - textWidth /2,
                    getHeight() - indicatorBottomMargin - textHeight /2 + Math.abs(paint1.ascent()), paint1);
        }
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    /**
     * currentPage is 1-based, as GalleryManager passes position + 1.
     */
    public void setPageInfo(int currentPage, int totalPages) {
        this.currentPage = currentPage;
        this.totalPages = totalPages;
    }

    private void initPaint() {
        paint = new Paint();
    }

    public GalleryRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }

    public GalleryRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
}
