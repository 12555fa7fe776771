/*
 * Draws a store item whose original price is struck through with the discounted price next to it,
 * on top of the base item's cover, label, name, download shadow and new-badge drawing. Both prices
 * are set as ints, and each setter stores a formatted string and requests a redraw.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.store2.LabelDrawer;
import app.store2.StoreLayoutCache;

/**
 * 书城打折 Item
 * (显示discountPrice 和oriPrice)
 */

public class StoreItemDiscountView extends StoreItemView {

    /**
     * Both paints use 9.5 dp text and are set up in initViews from every constructor.
     */
    public TextPaint discountPaint = new TextPaint(); // 价格文字画笔
    public TextPaint oriPaint = new TextPaint(); // 原价格文字画笔

    public String discountPrice; // 折后
    public String oriPrice; //原价


    public StoreItemDiscountView(Context context) {
        super(context);
        initViews();
    }

    public StoreItemDiscountView(Context context, int itemWidth, boolean needPaddingGap) {
        super(context, itemWidth, needPaddingGap);
        initViews();
    }

    private void initViews() {
        discountPaint.setAntiAlias(true);
        discountPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 9.5F));
        discountPaint.setColor(getContext().getResources().getColor(R.color.store_text_color_discount));

        oriPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 9.5F));
        oriPaint.setColor(getContext().getResources().getColor(R.color.store_text_color_ori));
        // setFlags replaces all existing flags, so anti-aliasing has to be set in the same call as
        // strike-through.
        oriPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

    }

    public StoreItemDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draw order matters: later steps paint over earlier ones, so the shadow and badge end up
        // above the prices.
        drawCover(canvas);

        LabelDrawer.drawLabel(canvas, coverRect, cornerType);

        drawBookName(canvas);
        drawOriPrice(canvas);
        drawDiscountPrice(canvas);
        drawDownloadShadow(canvas);
        drawNewBadge(canvas);
    }

    /**
     * 绘制折扣价格
     *
     * @param canvas
     */
    public void drawDiscountPrice(Canvas canvas) {
        // The discount is placed relative to the original price, so it is skipped unless both
        // strings are present.
        if (TextUtils.isEmpty(discountPrice) || TextUtils.isEmpty(oriPrice)) {
            return;
        }
        // Widths are cached in the shared StoreLayoutCache, keyed by the original price text, and
        // the width is stored in the field named height.
        StoreLayoutCache.ItemMeasure measure = StoreLayoutCache.tagMeasures.get(oriPrice);
        if (measure == null) {
            measure = new StoreLayoutCache.ItemMeasure();
            // The original price's text width plus 1 dp of spacing, e.g. "30" at 20 px plus 3 px
            // puts the discount 23 px after the start of the original price.
            measure.height = oriPaint.measureText(oriPrice) + Util.dipToPixel(getContext(), 1);
            StoreLayoutCache.tagMeasures.put(oriPrice, measure);
        }
        StoreLayoutCache.ItemMeasure oriMeasure = measure;
        float left = textRectF.left + textPadding
                + textMargin + oriMeasure.height;
        canvas.drawText(discountPrice, left, drawY, discountPaint);
    }

    /**
     * 绘制原来的价格
     *
     * @param canvas
     */
    public void drawOriPrice(Canvas canvas) {
        if (TextUtils.isEmpty(oriPrice)) {
            return;
        }
        // The original price starts at the text rect's left edge plus padding and margin, on the
        // same baseline drawY as the discount.
        canvas.drawText(oriPrice, textRectF.left + textPadding
                + textMargin, drawY, oriPaint);
    }

    public void setDiscountPrice(int discountPrice) {
        // Prefixes a space and appends the icoins string, e.g. 15 becomes " 15" followed by that
        // suffix.
        this.discountPrice = " " + String.valueOf(discountPrice) + getContext().getResources().getString(R.string.icoins);
        invalidate();
    }

    public void setOriPrice(int oriPrice) {
        // Stored as the bare number, with no currency suffix.
        this.oriPrice = String.valueOf(oriPrice);
        invalidate();
    }

}
