package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

/**
 * The text of a note shown over the page: laid out once, at most maxWidth wide; mWidth and mHeight
 * are the size it takes.
 */
public class TaggingView extends View {

    public int mWidth;
    public int mHeight;

    private final StaticLayout mLayout;

    public TaggingView(Context context, String text, int maxWidth) {
        super(context);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics()));
        String s = text == null ? "" : text;
        int width = (int) Math.ceil(Layout.getDesiredWidth(s, paint));
        width = Math.max(1, Math.min(width, maxWidth));
        mLayout = StaticLayout.Builder.obtain(s, 0, s.length(), paint, width)
                .setLineSpacing(0, 1.2f)
                .build();
        mWidth = width;
        mHeight = mLayout.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mLayout.draw(canvas);
    }
}
