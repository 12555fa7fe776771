/*
 * Draws a block of plain text from a StaticLayout that onMeasure builds at the measured width and
 * stores in StoreLayoutCache.layoutsByLongKey under a caller-supplied key, so the wrapping work is
 * shared across views. setTextAndKey sets the key and the text and asks for a new layout.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;

import app.store2.StoreLayoutCache;

/**
 *  普通的TextView，可以添加缓存支持
 */

public class CustomTextView extends View {

    /**
     * One static paint at 12dp, shared by every instance.
     */
    public static TextPaint TEXT_PAINT;

    static {
        TEXT_PAINT = new TextPaint();
        TEXT_PAINT.setTextSize(Util.dipToPixel(APP.getResources(), 12));
    }

    /**
     * 12dp on all four sides; onDraw shifts by it and onMeasure subtracts it twice.
     */
    public int padding;

    public StaticLayout layout;

    public String text;

    public long cacheKey;

    public CustomTextView(Context context) {
        super(context);
        initPadding();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPadding();
    }

    private void initPadding() {
        padding = Util.dipToPixel(APP.getResources(), 12);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.translate(padding, padding);
        if (layout != null) {
            layout.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Empty or null text measures to a height of 0.
        if (TextUtils.isEmpty(text)) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }else{

            // The lookup uses only the key, so the key must differ whenever the text or the width
            // differs.
            layout = StoreLayoutCache.layoutsByLongKey.get(cacheKey);
            if (layout == null) {
                int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - (padding * 2);

                layout = new StaticLayout(text, TEXT_PAINT, availableWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

                StoreLayoutCache.layoutsByLongKey.put(cacheKey, layout);

            }
            // Height is the layout height plus the top and bottom padding.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(layout.getHeight() + (padding * 2), MeasureSpec.EXACTLY));
        }
    }

    public void setTextAndKey( long key,String text){
        this.cacheKey = key;
        this.text = text;
        // Forces onMeasure to run again, which fetches or builds the layout for the new key.
        requestLayout();
    }
}
