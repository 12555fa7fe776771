/*
 * Draws a title bar whose header bitmap and white title text fade with a value passed to setAlpha.
 * setAlpha is overridden to store that value and redraw, not to change the view's own
 * transparency. dispatchDraw draws the header above a bottom strip shadowHeight tall, then the
 * shadow strip (only at full alpha), then the title, and finally the child views on top.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class BookDetailTitleView extends FrameLayout {

    /**
     * setText keeps titles of up to 12 characters unchanged; a 15-character title becomes its
     * first 11 characters plus "...".
     */
    private final int maxTitleLength = 12;
    private final int textX = Util.dipToPixel(getContext(), 55);
    private final int shadowHeight = Util.dipToPixel(getContext(), 10);
    private float textBaseline;
    private float alpha;
    private TextPaint textPaint;
    private Bitmap shadow;
    private BitmapDrawable headerDrawable;
    private String title;

    public BookDetailTitleView(Context context) {
        super(context);
        alpha = 0.0f;
        initPaint();
    }

    public BookDetailTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        alpha = 0.0f;
        initPaint();
    }

    public BookDetailTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        alpha = 0.0f;
        initPaint();
    }

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(Util.sp2px(getContext(), 17));
        shadow = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_header_shadow);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // For example, alpha 0.5 gives 127.
        int alphaInt = (int) (255 * alpha);

        // At alpha 0 the header is skipped; otherwise it is stretched over everything except the
        // shadow strip.
        if (alpha > 0 && headerDrawable != null && !headerDrawable.getBitmap().isRecycled()) {
            headerDrawable.setAlpha(alphaInt);
            headerDrawable.setBounds(0, 0, getWidth(), getHeight() - shadowHeight);
            headerDrawable.draw(canvas);
        }

        // The shadow appears only once the fade is complete.
        if (alpha >= 1.0f && shadow != null && !shadow.isRecycled()) {
            canvas.drawBitmap(shadow, null, new Rect(0, getHeight() - shadowHeight, getWidth(), getHeight()), null);
        }

        if (!TextUtils.isEmpty(title)) {

            // Computed on the first draw that has a title, then cached, so later height or padding
            // changes do not move it.
            if (textBaseline <= 0) {
                // Because ascent is negative, this puts the text's bottom (baseline plus descent)
                // half the text height below the middle of the area between the top padding and
                // the shadow, which centers the text vertically.
                textBaseline = (getHeight() - shadowHeight - getPaddingTop() - (-textPaint.descent() + textPaint.ascent())) / 2.0f + getPaddingTop() - textPaint.descent();
            }

            // The text fades together with the header.
            textPaint.setARGB(alphaInt, 255, 255, 255);
            canvas.drawText(title, textX, textBaseline, textPaint);
        }
        super.dispatchDraw(canvas);
    }

    public void setBitmap(Bitmap bitmap) {
        // Replaces the header; an alpha above 0 is still needed before it shows.
        headerDrawable = new BitmapDrawable(bitmap);
        invalidate();
    }

    public void setText(String txtStr) {
        // Does not redraw; the new title appears on the next invalidate, for example from
        // setAlpha.
        if (txtStr.length() > maxTitleLength) {
            title = txtStr.substring(0, maxTitleLength - 1) + "...";
        } else {
            title = txtStr;
        }
    }

    @Override
    public void setAlpha(float alpha) {
        // The stored value drives dispatchDraw; it is not passed to View.setAlpha.
        this.alpha = alpha;
        invalidate();
    }
}
