/*
 * Drawable that stretches a background drawable to its bounds and centers white bold text over it,
 * drawing nothing while the text is empty. With autoSize, setText resizes the bounds to a square
 * that fits the text; otherwise the caller must set the bounds.
 */
package app.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class NumberBadgeDrawable extends Drawable {

    public static final int PADDING_DP = 10;
    public final Context context;
    public final Drawable background;
    public final Paint textPaint;
    public String text = "";
    public final int padding;
    public final boolean autoSize;

    public NumberBadgeDrawable(Context context, boolean autoSize, int resId, int fontSize) {
        this.context = context;
        this.autoSize = autoSize;
        padding = Util.dipToPixel(context, PADDING_DP);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(fontSize);
        background = context.getResources().getDrawable(resId);
    }

    public NumberBadgeDrawable(Context context, boolean autoSize) {
        // The default form uses the books_management_num background and a 10dp font size.
        this(context, autoSize, R.drawable.books_management_num, Util.dipToPixel(context, 10));
    }

    public void setText(String text) {
        this.text = text;
        // The side is the larger text dimension plus PADDING_DP added twice as a plain number, so
        // 14 by 20 pixel text gives a 40 by 40 square. text must not be null here, since its
        // length is read.
        if (autoSize) {
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            int size = Math.max(rect.width(), rect.height()) + PADDING_DP * 2;
            setBounds(new Rect(0, 0, size, size));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null && !TextUtils.isEmpty(text)) {
            Rect bounds = getBounds();
            background.setBounds(bounds);
            background.draw(canvas);
            UiUtil.drawTextLine(canvas, text, new RectF(bounds), Gravity.CENTER, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
