/*
 * Draws a red dot over the layout's children: either a small plain dot or a larger badge with a
 * white count capped at "99+". The dot's centre is recomputed on each measure and whenever the dot
 * changes. It is always vertically centred, and horizontally it sits either a fixed margin from
 * the right edge or at fixedDotX. setRedDotDisplay and setDotEnable set the radius and text, then
 * schedule a redraw on the next animation frame.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;

public class DotBottomLineLinearLayout extends BottomLineLinearLayout {

    public static final int ALIGN_START = 0;
    public static final int ALIGN_END = 1;

    public static final int badgeRadius = Util.dipToPixel(APP.getAppContext(), 10);// 带数字的红点半径
    public static final int dotRadius = Util.dipToPixel(APP.getAppContext(), 4);// 普通的红点半径
    public static final int textBaselineOffset = Util.dipToPixel(APP.getAppContext(), 4);// 文字基线相对圆心的偏移量

    /**
     * Radius currently drawn, switched between dotRadius and badgeRadius.
     */
    public int dotRadiusCurrent = Util.dipToPixel(APP.getAppContext(), 4); // 半径
    public int dotColor = Color.parseColor("#ff5252");
    public int dotCenterX;
    public int dotCenterY;
    public int dotRightMargin = Util.dipToPixel(APP.getAppContext(), 20);
    /**
     * Centre x used when alignMode is ALIGN_START.
     */
    public int fixedDotX;

    public Paint dotPaint;
    public TextPaint badgeTextPaint;
    public String badgeText;
    public int textWidth;// 显示数字时 文字宽度
    public boolean showDot;

    public int alignMode = ALIGN_END;

    public DotBottomLineLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public DotBottomLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DotBottomLineLinearLayout(Context context) {
        super(context);
        initPaints(context);
    }

    public void hideDot() {
        showDot = false;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void initPaints(Context context) {
        // Paints are built only for a positive starting radius, and dispatchDraw checks the same
        // condition before using them.
        if (dotRadiusCurrent <= 0) {
            return;
        }
        dotPaint = new Paint();
        dotPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(dotColor);
        dotPaint.setStyle(Paint.Style.FILL);

        badgeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        badgeTextPaint.setColor(0xFFFFFFFF);
        badgeTextPaint.setTextSize(Util.sp2px(context, 12));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the dot on top of the children.
        super.dispatchDraw(canvas);
        if (dotRadiusCurrent <= 0 || !showDot) {
            return;
        }
        canvas.drawCircle(dotCenterX, dotCenterY, dotRadiusCurrent, dotPaint);
        if (!TextUtils.isEmpty(badgeText)) {
            // The text is centred horizontally by its measured width, with its baseline
            // textBaselineOffset below the dot's centre.
            canvas.drawText(badgeText, dotCenterX - textWidth / 2, dotCenterY + textBaselineOffset, badgeTextPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateDotPosition();
    }

    private void updateDotPosition() {
        if (dotRadiusCurrent > 0) {
            if (alignMode == ALIGN_END) {
                // Example: a measured width of 300, a margin of 60 and a badge radius of 30 put
                // the centre at x 210, so the circle's right edge is 60 px from the view edge.
                dotCenterX = getMeasuredWidth() - dotRightMargin - dotRadiusCurrent;
            } else {
                dotCenterX = fixedDotX;
            }
            dotCenterY = getMeasuredHeight() / 2;
        }
    }

    public void setRedDotDisplay(int num) {
        showDot = true;
        // Zero or negative counts show the plain dot without text; a count of 150 shows "99+".
        if (num <= 0) {
            dotRadiusCurrent = dotRadius;
            badgeText = null;
        } else {
            dotRadiusCurrent = badgeRadius;
            badgeText = num > 99 ? "99+" : String.valueOf(num);
            textWidth = (int) badgeTextPaint.measureText(badgeText);
        }
        // A radius change moves the end-aligned centre, so the position is refreshed before the
        // redraw.
        updateDotPosition();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    // 设置是否显示不带数字的普通红点
    public void setDotEnable(boolean enable) {
        showDot = enable;
        dotRadiusCurrent = dotRadius;
        badgeText = null;
        updateDotPosition();
        ViewCompat.postInvalidateOnAnimation(this);
    }

}
