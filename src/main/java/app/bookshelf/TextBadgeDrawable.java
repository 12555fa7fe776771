/*
 * Bitmap drawable that paints a colored tag with square top corners and rounded bottom corners,
 * then draws as much of its text as fits on one line, centered. Its sizes are dp values converted
 * at class load through the application context, so that context must exist before the class is
 * first used.
 */
package app.bookshelf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class TextBadgeDrawable extends BitmapDrawable {
    public static final int BADGE_WIDTH = Util.dipToPixel2(APP.getAppContext(), 21);
    public static final int BADGE_PADDING = Util.dipToPixel2(APP.getAppContext(), 6);
    public static final float CORNER_RADIUS = Util.dipToPixel2(APP.getAppContext(), 3);
    public Paint bgPaint;
    public TextPaint textPaint;
    public String text;
    public int textX;
    public int textY;

    public TextBadgeDrawable() {
        super();
        initPaints();
    }

    public void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor((APP.getAppContext()).getResources().getColor(R.color.bookshelf_top_bg));
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor((APP.getAppContext()).getResources().getColor(R.color.public_white));
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 11.0f));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF corners = new RectF(bounds.left, bounds.bottom - BADGE_PADDING * 2, bounds.right, bounds.bottom);
        // The plain rectangle stops BADGE_PADDING above the bottom, and the rounded one spans the
        // last 2 * BADGE_PADDING. The overlap hides the rounded rectangle's top corners, so only
        // the bottom corners show as round.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom - BADGE_PADDING, bgPaint);
        canvas.drawRoundRect(corners, CORNER_RADIUS, CORNER_RADIUS, bgPaint);
        if (!TextUtils.isEmpty(text)) {
            int len = text.length();
            float[] widths = new float[len];
            textPaint.getTextWidths(text, widths);
            int index = 0;
            float width = 0;
            float ellipse = getBounds().width() - BADGE_PADDING;
            // Stops at the first character whose running width passes the bounds width minus
            // BADGE_PADDING and keeps the characters before it, with no ellipsis. Example: a 60px
            // width less 18px padding, with 10px characters, keeps 4.
            for (index = 0; index < len; index++)
            {
                width += widths[index];
                if (width > ellipse)
                {
                    break;
                }
            }
            String showText = text.substring(0, index);
            Rect targetRect = new Rect();
            textPaint.getTextBounds(showText, 0, showText.length(), targetRect);
            textX = (getBounds().width() - (targetRect.right - targetRect.left)) / 2;
            // textY is the top of the text box centered vertically, so the baseline is textY minus
            // the negative ascent; both offsets are measured from the canvas origin.
            textY = (getBounds().height() - (int) (textPaint.descent() - textPaint.ascent())) / 2;
            canvas.drawText(showText, textX, textY - textPaint.ascent(), textPaint);
        }
    }

    public void setText(String text) {
        this.text = text;
    }
}
