/*
 * Draws an upward-pointing guide bubble: a translucent black rounded box with a white outline and
 * a small arrow centred on its top edge. The box holds one line of text whose segments alternate
 * white and red. The class extends a text view, but onDraw paints everything itself without
 * calling the superclass. updateLayout must run before drawing because it sets boxWidth and the
 * horizontal origin from the measured text. originY and the segment offsets are fixed in init.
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

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class GuideViewPreMagzine extends AppCompatTextView {

    public Paint textPaint;

    public Paint strokePaint;

    public Paint shadePaint;

    public int originX;

    public int originY;

    public Path arrowPath;

    public int textHeight;

    public float textWidth;

    public float boxWidth;
    public int boxHeight;

    public int strokeWidth;

    public int textPadding;
    public int arrowSize;

    public int textAscent;

    public float clickWidth;
    public float clickGuideWidth;
    public float viewWidth;

    public GuideViewPreMagzine(Context context) {
        super(context);
        init(context);
    }

    public GuideViewPreMagzine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        arrowSize = Util.dipToPixel2(context, 10);
        strokeWidth = Util.dipToPixel2(context, 1);
        this.arrowPath = new Path();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(APP.getResources().getDimension(R.dimen.guide_view_text_size));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        // shadePaint is the text view's own paint object, so this translucent black also becomes
        // that paint's colour.
        shadePaint = getPaint();
        shadePaint.setARGB(200, 0, 0, 0);

        Paint.FontMetricsInt fontMetrics;
        fontMetrics = textPaint.getFontMetricsInt();

        textHeight = fontMetrics.bottom - fontMetrics.top;
        textAscent = fontMetrics.ascent;
        textPadding = arrowSize;
        // The box top sits 70 dp plus the menu header height below the view's top, and the arrow
        // rises arrowSize above it.
        originY = Util.dipToPixel2(getContext(), 70) + IMenu.MENU_HEAD_HEI;
        boxHeight = textHeight + 2 * textPadding;

        // Widths of the growing prefixes of the drawn sentence; each one is the x offset where the
        // next coloured segment starts.
        clickWidth = textPaint.measureText("点击");
        clickGuideWidth = textPaint.measureText("点击往期");
        viewWidth = textPaint.measureText("点击往期，可以");
    }


    /**
     * Sizes the box to the given text and centers it horizontally.
     */
    public void updateLayout(String text) {
        textWidth = textPaint.measureText(text);
        // Leaves an inset of two textPadding on each side of the text.
        boxWidth = textWidth + 4 * textPadding;
        // Centres the box on a point 175 dp in from the display's right edge; for example, display
        // width 1080, 175 dp as 525 px and boxWidth 400 give originX 1080 − 525 − 200 = 355.
        originX = (int) (DeviceInfor.DisplayWidth() - Util.dipToPixel2(getContext(), 175) - (boxWidth / 2));
    }


    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(originX, originY);

        arrowPath.reset();
        // The arrow base spans 2·arrowSize on the box's top edge (y = 0), and its tip is arrowSize
        // above that edge at the box's horizontal centre.
        arrowPath.moveTo(boxWidth / 2 - arrowSize, 0);
        arrowPath.lineTo(boxWidth / 2, -arrowSize);
        arrowPath.lineTo(boxWidth / 2 + arrowSize, 0);
        canvas.drawPath(arrowPath, shadePaint);
        arrowPath.close();

        // draw stroke path (of stroke color) on the fill path
        canvas.drawLine(boxWidth / 2 - arrowSize - strokeWidth, 0, boxWidth / 2, -arrowSize, strokePaint);
        // Each stroked side starts strokeWidth beyond the fill's base corner so it still joins the
        // box outline, which is clipped out under the base.
        canvas.drawLine(boxWidth / 2 + arrowSize + strokeWidth, 0, boxWidth / 2, -arrowSize, strokePaint);


        // draw box
        canvas.drawRoundRect(new RectF(0, 0, boxWidth, boxHeight), 20, 20, shadePaint);


        // draw edge (of stroke color) on the box, leaving out the arrow's base
        canvas.clipRect(boxWidth / 2 - arrowSize - strokeWidth, -strokeWidth, boxWidth / 2 + arrowSize + strokeWidth,
                strokeWidth, Region.Op.DIFFERENCE);
        // The excluded region is the thin strip around y = 0 under the arrow base, so the outline
        // is drawn everywhere except there.
        canvas.drawRoundRect(new RectF(0, 0, boxWidth, boxHeight), 20, 20, strokePaint);

        // Restore drops both the clip and the translation before the text is drawn from a new
        // origin.
        canvas.restore();
        canvas.save();
        // The baseline sits textPadding plus the ascent below the box top, so glyph tops are
        // textPadding inside; x starts 2·textPadding in, matching the inset added in updateLayout.
        canvas.translate(originX + textPadding * 2, originY + textPadding - textAscent);

        // The colour is set before every segment because textPaint keeps its last colour between
        // draws.
        textPaint.setColor(Color.WHITE);
        canvas.drawText("点击", 0, 0, textPaint);
        textPaint.setColor(Color.rgb(232, 85, 77));
        canvas.drawText("往期", clickWidth, 0, textPaint);
        textPaint.setColor(Color.WHITE);
        canvas.drawText("，可以", clickGuideWidth, 0, textPaint);
        textPaint.setColor(Color.rgb(232, 85, 77));
        canvas.drawText("查看所有期刊", viewWidth, 0, textPaint);

        canvas.restore();
    }
}
