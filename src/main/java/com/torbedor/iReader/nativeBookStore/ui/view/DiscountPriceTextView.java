/*
 * Draws a price on one line, optionally preceded by an orange discount label and struck through,
 * and optionally followed by a struck-through voucher label. setTexts stores the strings, and
 * measureTexts caches their pixel widths, which onDraw uses to place each piece from left to
 * right. The paint is shared, so each step sets its own text size and colour before drawing. The
 * voucher label is only measured if setIsVouchers(true) ran before setTexts.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

/**
 * 用于显示带折扣和中横线的价格
 */
public class DiscountPriceTextView extends View {
    /**
     * Space after the discount label and before the voucher label.
     */
    public final int gap = Util.dipToPixel(getContext(), 4);
    /**
     * How far the voucher strike line stops short of each end of its label.
     */
    public final int lineInset = Util.dipToPixel(getContext(), 3);

    public TextPaint textPaint;
    public String discountText;
    public String priceText;
    public String vouchersText;

    public int vouchersTextY;// 代金券文字y轴
    public int vouchersTextHeight;// 代金券文字高

    // 动态计算
    public int discountTextWidth = 0;
    public int priceTextWidth;
    public int vouchersTextWidth;
    /**
     * Chooses grey price text instead of white.
     */
    public boolean onBottom;// 是否贴近底部
    public boolean isVouchers = false;

    public final int priceTextSize = Util.sp2px(getContext(), 12);
    public final int smallTextSize = Util.sp2px(getContext(), 10);

    public DiscountPriceTextView(Context context) {
        super(context);
        initPaint();
    }

    public DiscountPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DiscountPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(priceTextSize);
        textPaint.setStrokeWidth(Util.dipToPixel(getContext(), 0.5f));
        this.vouchersText = APP.getString(R.string.book_detail_buy_vouchers);
    }

    public void setOnBottom(boolean onBottom) {
        this.onBottom = onBottom;
    }

    public void setTexts(String discountText, String priceText) {
        this.discountText = discountText;
        this.priceText = priceText;

        measureTexts();
    }

    private void measureTexts() {
        Rect bounds = new Rect();
        textPaint.setTextSize(priceTextSize);
        if (!TextUtils.isEmpty(discountText)) {
            textPaint.setTextSize(smallTextSize);
            textPaint.getTextBounds(discountText, 0, discountText.length(), bounds);
            // The width includes gap, so it is directly the x where the price starts.
            discountTextWidth = bounds.width() + gap;
        }
        if (!TextUtils.isEmpty(priceText)) {
            // With a discount the paint is still at the small size here, so the price is measured
            // at the size onDraw draws it.
            textPaint.getTextBounds(priceText, 0, priceText.length(), bounds);
            priceTextWidth = bounds.width();
        }
        if (isVouchers && !TextUtils.isEmpty(vouchersText)) {
            textPaint.setTextSize(smallTextSize);
            textPaint.getTextBounds(vouchersText, 0, vouchersText.length(), bounds);
            vouchersTextWidth = bounds.width();
            // Line height of the small font, used to centre the voucher label vertically.
            vouchersTextHeight = (int) (textPaint.descent() - textPaint.ascent());
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        textPaint.setTextSize(priceTextSize);
        boolean enableDiscount = !TextUtils.isEmpty(discountText);
        if (enableDiscount) {
            textPaint.setTextSize(smallTextSize);
            textPaint.setColor(0xFFFF9365);
            // A baseline at minus ascent puts the top of the text at the view's top edge.
            canvas.drawText(discountText, 0, -textPaint.ascent(), textPaint);
        }

        if (onBottom) {
            textPaint.setColor(0xFF999999);
        } else {
            textPaint.setColor(Color.WHITE);
        }
        if (!TextUtils.isEmpty(priceText)) {
            canvas.drawText(priceText, enableDiscount ? discountTextWidth : 0, -textPaint.ascent(), textPaint);
        }

        // 中间删除线
        if (enableDiscount) {
            // The strike line spans the price's measured width at half the view height, in the
            // price colour, starting where the price starts after the discount label.
            canvas.drawLine(discountTextWidth, getHeight() / 2, discountTextWidth + priceTextWidth, getHeight() / 2, textPaint);
        }

        // 绘制代金券
        if (isVouchers) {
            textPaint.setTextSize(smallTextSize);
            // Centred once on the first draw and cached afterwards.
            if (vouchersTextY == 0) {
                vouchersTextY = (getHeight() - vouchersTextHeight) / 2;
            }
            // Example: a discount width of 40 (gap included), a price of 60 and a gap of 8 give x
            // 108. Without a discount it is 60 plus 8, which is 68.
            int vouchersTextX = enableDiscount ? discountTextWidth + priceTextWidth + gap : priceTextWidth + gap;
            canvas.drawText(vouchersText, vouchersTextX, vouchersTextY - textPaint.ascent(), textPaint);
            canvas.drawLine(vouchersTextX + lineInset, getHeight() / 2, vouchersTextX + vouchersTextWidth - lineInset, getHeight() / 2, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (textPaint == null) {
            return;
        }
        // One line at the text size onDraw uses for the price, plus 1 px.
        textPaint.setTextSize(TextUtils.isEmpty(discountText) ? priceTextSize : smallTextSize);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (textPaint.descent()-textPaint.ascent()) + 1);
    }

    public void setIsVouchers(boolean b) {
        isVouchers = b;
    }
}
