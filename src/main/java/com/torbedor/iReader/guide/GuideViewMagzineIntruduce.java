/*
 * Draws a guide bubble: a translucent black rounded box with a thin white outline, a small
 * right-pointing arrow on its right edge, and three fixed lines of text with one word in red. The
 * box is centred vertically on the display. Its right edge sits rightOffset +
 * BookImageView.BOOK_WIDTH + rightMargin in from the display's right edge. init measures the font
 * and fixes the box height once. setDrawText must run before the first draw because it sets
 * boxWidth, which stays 0 until then. onDraw reads these fields on every pass and leaves textPaint
 * white when it finishes.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class GuideViewMagzineIntruduce extends View {

    public Paint fillPaint;

    public Paint textPaint;

    public Paint strokePaint;

    public Paint shadePaint;

    public RectF boxRect;

    public Path arrowPath;

    public int strokeWidth;

    public int textPadding;
    public int arrowSize;

    public int lineSpacing;


    public int textAscent;

    public int textHeight;
    public int rowHeight;
    public float textWidth;

    public float boxWidth;
    public int boxHeight;

    public String text;

    public Context context;

    public float firstLineWidth;
    public float secondLineWidth;
    public int textMargin;

    public int rightMargin;
    public int rightOffset;
    public int pageOffset;

    public GuideViewMagzineIntruduce(Context context) {
        super(context);
        init(context);
    }

    public GuideViewMagzineIntruduce(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        arrowSize = Util.dipToPixel2(context, 10);
        strokeWidth = Util.dipToPixel2(context, 1);
        textMargin = Util.dipToPixel2(context, 15);
        lineSpacing = Util.dipToPixel2(context, 5);
        pageOffset = Util.dipToPixel2(context, 50);
        rightMargin = Util.dipToPixel2(context, 20);
        rightOffset = Util.dipToPixel2(context, 45);

        this.context = context;
        fillPaint = new Paint();
        arrowPath = new Path();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(APP.getResources().getDimension(R.dimen.guide_view_text_size));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        shadePaint = new Paint();
        shadePaint.setARGB(200, 0, 0, 0);

        Paint.FontMetricsInt fontMetrics;
        fontMetrics = textPaint.getFontMetricsInt();

        // Full line height from the font's top to its bottom extent; each later text line is
        // placed one textHeight plus lineSpacing below the previous one.
        textHeight = fontMetrics.bottom - fontMetrics.top;
        textAscent = fontMetrics.ascent;
        // The text inset equals the arrow size, so the first glyph tops sit arrowSize below the
        // box top.
        textPadding = arrowSize;

        boxRect = new RectF();
        // One text line with padding above and below; for example textHeight 40 and arrowSize 30
        // give rowHeight 100, and with lineSpacing 15 boxHeight becomes 100 + 80 + 30 = 210.
        rowHeight = textHeight + 2 * textPadding;

        // three text lines with two gaps between them
        boxHeight = rowHeight + 2 * textHeight + 2 * lineSpacing;

        // Widths of the white prefixes of the first and second lines, used as the x offsets where
        // the differently coloured text continues on the same baseline.
        firstLineWidth = textPaint.measureText("本杂志所有期刊，");
        secondLineWidth = textPaint.measureText("在此列表展示");
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        fillPaint.setAntiAlias(true);
        fillPaint.setARGB(200, 0, 0, 0);

        // The arrow tip extends arrowSize from the box's right edge into the rightMargin gap.
        int left = (int) (DeviceInfor.DisplayWidth() - rightOffset - BookImageView.BOOK_WIDTH - boxWidth - rightMargin);
        int top = DeviceInfor.DisplayHeight() / 2 - boxHeight / 2;

        arrowPath.reset();
        // Triangle with its base on the box's right edge, centred vertically, and its tip
        // arrowSize further right; the fill paint closes the open path implicitly.
        arrowPath.moveTo(left + boxWidth, top + boxHeight / 2 - arrowSize);
        arrowPath.lineTo(left + boxWidth + arrowSize, top + boxHeight / 2);
        arrowPath.lineTo(left + boxWidth, top + boxHeight / 2 + arrowSize);

        canvas.drawPath(arrowPath, fillPaint);
        arrowPath.close();

        // draw stroke path on the fill path
        canvas.drawLine(left + boxWidth, top + boxHeight / 2 - arrowSize, left + boxWidth + arrowSize,
                top + boxHeight / 2, strokePaint);
        // Only the two slanted sides get a white stroke; the base stays open so the arrow joins
        // the box without a line between them.
        canvas.drawLine(left + boxWidth, top + boxHeight / 2 + arrowSize, left + boxWidth + arrowSize,
                top + boxHeight / 2, strokePaint);

        canvas.drawRoundRect(new RectF(left, top, left + boxWidth, top + boxHeight), 20, 20, fillPaint);

        // keep the box edge from crossing the arrow's base
        canvas.clipRect(left + boxWidth - strokeWidth, top + boxHeight / 2 - arrowSize,
                left + boxWidth + strokeWidth, top + boxHeight / 2 + arrowSize, Region.Op.DIFFERENCE);
        // The clip set just before stays in force until restore, so this outline has a gap
        // 2·strokeWidth wide where the arrow's base meets the box.
        canvas.drawRoundRect(new RectF(left, top, left + boxWidth, top + boxHeight), 20, 20, strokePaint);

        // Subtracting the negative ascent moves the baseline down so glyph tops sit arrowSize
        // below the box top; each following line adds lineSpacing + textHeight.
        canvas.drawText("本杂志所有期刊，", left + textMargin, top - textAscent + arrowSize, textPaint);
        // Colour changes on textPaint persist across draws, so each coloured segment is followed
        // by a reset to white before the next white one.
        textPaint.setColor(Color.rgb(232, 85, 77));
        canvas.drawText("仅", left + textMargin + firstLineWidth, top - textAscent + arrowSize, textPaint);
        canvas.drawText("在此列表展示", left + textMargin, top - textAscent + arrowSize + lineSpacing + textHeight, textPaint);
        textPaint.setColor(Color.WHITE);
        canvas.drawText("，不在", left + textMargin + secondLineWidth, top - textAscent + arrowSize + lineSpacing + textHeight, textPaint);
        canvas.drawText("书架单独显示", left + textMargin, top - textAscent + arrowSize + 2 * lineSpacing + 2 * textHeight, textPaint);
        // Restore drops the clip, so later drawing on this canvas is not masked.
        canvas.restore();
    }

    public void setDrawText(String drawText) {
        float firstsingle = textPaint.measureText("本杂志所有期刊，仅");
        // Box width is the first line, including its red word, plus 30 dp, which leaves the 15 dp
        // textMargin on each side.
        boxWidth = Util.dipToPixel2(APP.getAppContext(), 30) + firstsingle;
    }

    /**
     * Converts dp to pixels with the display density, adds 1 and truncates: 10 dp at density 2.0
     * gives 21, and at density 1.5 gives 16.
     */
    public final int dip2px(Context context, int dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                .getDisplayMetrics()) + 1);
    }

}
