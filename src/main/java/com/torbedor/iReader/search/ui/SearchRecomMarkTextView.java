/*
 * Draws a recommendation item as two stacked lines on the canvas: a 12dp title and a 10dp gray
 * reader count. The constructors set a 7dp gapBelow and then create the paints. The setters only
 * store strings. onDraw starts at the top padding and draws the title, then the reader count as
 * the last line, through the BaseMarkTextView helpers.
 */
package com.torbedor.iReader.search.ui;

import app.search.ui.UiUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.torbedor.iReader.search.R;

public class SearchRecomMarkTextView extends BaseMarkTextView {
    public String    title;
    public TextPaint titlePaint;

    public String    readerNum;
    public TextPaint readerNumPaint;

    public SearchRecomMarkTextView(Context context) {
        super(context);
        initMargin();
        initPaints();
    }

    public SearchRecomMarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMargin();
        initPaints();
    }

    private void initPaints() {
        titlePaint = new TextPaint();
        titlePaint.setTextSize(UiUtils.dpToPx(getContext(), 12));
        titlePaint.setColor(getContext().getResources().getColor(R.color.common_deep_text_color));
        titlePaint.setAntiAlias(true);

        readerNumPaint = new TextPaint();
        readerNumPaint.setTextSize(UiUtils.dpToPx(getContext(), 10));
        readerNumPaint.setColor(getContext().getResources().getColor(R.color.common_gray_text_color));
        readerNumPaint.setAntiAlias(true);
    }

    /**
     * Only gapBelow is set here; gapAbove keeps the value from the base class.
     */
    private void initMargin() {
        gapBelow = UiUtils.dpToPx(getContext(), 7);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // One shared position holder carries the y coordinate from the title call to the
        // reader-count call.
        int[] currentY = new int[] { getPaddingTop() };
        drawText(canvas, title, titlePaint, currentY, -1);
        drawLastText(canvas, readerNum, readerNumPaint, currentY, -1);
    }

    /**
     * Storing the text does not trigger a redraw.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setReaderNum(String readerNum) {
        this.readerNum = readerNum;
    }
}
