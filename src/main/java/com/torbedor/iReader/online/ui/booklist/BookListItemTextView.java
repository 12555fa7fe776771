package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Text of a book list row drawn in one view: the name, then the author line (nick and level), the
 * tags, the description, and a last line with the book count, favourites and likes.
 */
public class BookListItemTextView extends View {

    private String name;
    private String nick;
    private String tags;
    private String description;
    private String count;
    private String level;
    private String favNum;
    private String like;

    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BookListItemTextView(Context context) {
        this(context, null);
    }

    public BookListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(sp(16));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(sp(13));
    }

    public void setData(String name, String nick, String tags, String description, String count,
                        String level, String favNum, String like) {
        this.name = name;
        this.nick = nick;
        this.tags = tags;
        this.description = description;
        this.count = count;
        this.level = level;
        this.favNum = favNum;
        this.like = like;
        requestLayout();
        invalidate();
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private float lineHeight(Paint paint) {
        return paint.getFontSpacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (lineHeight(titlePaint) + 4 * lineHeight(textPaint)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingLeft();
        float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getPaddingTop() + lineHeight(titlePaint);
        drawLine(canvas, name, x, y, maxWidth, titlePaint);
        y += lineHeight(textPaint);
        drawLine(canvas, join(nick, level), x, y, maxWidth, textPaint);
        y += lineHeight(textPaint);
        drawLine(canvas, tags, x, y, maxWidth, textPaint);
        y += lineHeight(textPaint);
        drawLine(canvas, description, x, y, maxWidth, textPaint);
        y += lineHeight(textPaint);
        drawLine(canvas, join(join(count, favNum), like), x, y, maxWidth, textPaint);
    }

    private static String join(String a, String b) {
        if (a == null) return b;
        if (b == null) return a;
        return a + "  " + b;
    }

    private static void drawLine(Canvas canvas, String text, float x, float y, float maxWidth, Paint paint) {
        if (text == null || text.length() == 0) {
            return;
        }
        int n = maxWidth > 0 ? paint.breakText(text, true, maxWidth, null) : text.length();
        canvas.drawText(text, 0, n, x, y, paint);
    }
}
