package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the page counter of a pager, "current/total", centred.
 */
public class PagerTextView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String[] pagerText;

    public PagerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPagerText(String[] text) {
        pagerText = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pagerText == null) {
            return;
        }
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(pagerText[0] + "/" + pagerText[1], getWidth() / 2f, y, paint);
    }
}
