/*
 * Draws a small white-text badge with a drawable background over the top-right corner of this
 * layout's last child, painted after the children so it sits on top. init fixes the paint, the
 * paddings and the tag height from the font metrics, and setTagText sets the width from the
 * measured text. layoutTag turns both into the background bounds and the text origin, and runs
 * again on every layout and text change. dispatchDraw only paints from those stored values, and
 * textX stays 0 until layoutTag has placed the tag, which keeps the badge hidden before then.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class TagChildLinearLayout extends LinearLayout {
    public Drawable background;
    public TextPaint textPaint;
    public int tagWidth;
    public int tagHeight;
    public int verticalPadding;
    public int horizontalPadding;
    public String text;
    public int textX;
    public int textY;
    public int textAscent;
    /** While false the tag is not drawn. */
    public boolean tagEnabled = true;

    private void init(Context context) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(Util.sp2px(context, 10.0F));
        textPaint.setColor(Color.WHITE);
        background = context.getResources().getDrawable(R.drawable.book_detail_tag_btn_bg);
        verticalPadding = Util.dipToPixel(context, 2);
        horizontalPadding = Util.dipToPixel(context, 5);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float ascent = fontMetrics.ascent;
        float descent = fontMetrics.descent;
        textAscent = (int) Math.abs(ascent);
        // Ascent is negative, so with ascent -9, descent 3 and 2px vertical padding the height is
        // 12 + 4 = 16 and textAscent is 9.
        tagHeight = (int) (descent - ascent) + verticalPadding * 2;
    }

    public TagChildLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public TagChildLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagChildLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // If the tag is switched off, has no text or has not yet been positioned, only the
        // children are drawn.
        if (tagEnabled && !TextUtils.isEmpty(text) && textX > 0) {
            background.draw(canvas);
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutTag();
    }

    // Places the tag over the top-right corner of the last child.
    private void layoutTag() {
        if (getChildCount() < 1) {
            return;
        }
        View childAt = getChildAt(getChildCount() - 1);
        // The badge is centred vertically on the child's top edge: with the child's top at 100 and
        // a height of 16, top is 92 and the baseline textY is 92 + 2 + 9 = 103.
        int top = childAt.getTop() - tagHeight / 2;
        textY = top + verticalPadding + textAscent;
        // The badge's right edge lands 3dp past the child's right edge; tagWidth stays 0 until
        // setTagText has run.
        int left = childAt.getRight() - tagWidth + Util.dipToPixel(getContext(), 3);
        textX = left + horizontalPadding;
        background.setBounds(left, top, left + tagWidth, top + tagHeight);
    }

    public void setEnableTag(boolean enable) {
        tagEnabled = enable;
        invalidate();
    }

    public void setTagText(String text) {
        // Empty or null text is ignored, so the previous text and width stay in place.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        this.text = text;
        tagWidth = (int) textPaint.measureText(text) + horizontalPadding * 2;
        layoutTag();
        invalidate();
    }
}
