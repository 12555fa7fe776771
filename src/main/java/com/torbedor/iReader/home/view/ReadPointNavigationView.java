/*
 * Bottom navigation bar that draws three extra layers over the standard menu items: a divider
 * along the top edge, an optional red badge dot in the top-right corner with a count, and an
 * optional dimming mask with a circular hole over one item. setRedDotDisplay and hideBadge toggle
 * the badge, and highlightItem and hideHighlight toggle the mask. dispatchDraw reads those flags
 * on every frame.
 */
package com.torbedor.iReader.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class ReadPointNavigationView extends BottomNavigationView {

    /**
     * Computed once when the class loads, from the application context.
     */
    public static final int largeDotRadius = Util.dipToPixel(APP.getAppContext(), 10);
    public static final int smallDotRadius = Util.dipToPixel(APP.getAppContext(), 4);
    /**
     * 图标的大小
     */
    public static final int iconSize = APP.getResources().getDimensionPixelOffset(R.dimen
            .icon_home_tab_bottom_size);
    /**
     * 文字离圆心的距离
     */
    public static final int textBaselineOffset = Util.dipToPixel(APP.getAppContext(), 4);

    /**
     * setRedDotDisplay switches it between the small radius for a bare dot and the large one for a
     * count.
     */
    public int dotRadius = smallDotRadius;
    public int dotCenterX;
    public int dotCenterY;
    public int dotColor = Color.parseColor("#ff5252");
    public boolean showBadge;
    public String badgeText;
    /**
     * Measured once in setRedDotDisplay so drawing can centre the text without measuring it on
     * every frame.
     */
    public int badgeTextWidth;
    public Paint dotPaint;
    public Paint borderPaint;
    public TextPaint badgeTextPaint;
    // 用于点击的时候遮挡不需要的内容
    public Path maskPath = new Path();
    public boolean maskVisible = false;

    public ReadPointNavigationView(@NonNull Context context) {
        super(context);
        initPaints();
    }

    public ReadPointNavigationView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        dotPaint = new Paint();
        dotPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // 初始化的默认样式
        dotPaint.setColor(dotColor);
        dotPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#EEEEEE"));
        borderPaint.setStrokeWidth(Util.dipToPixel(getContext(), 1));
        badgeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextSize(Util.sp2px(APP.getAppContext(), 12.0F));
    }

    /**
     * Runs on each badge draw because the radius can change. A 1080px width with a 30px radius
     * gives centre 1020,30, which leaves one radius of gap to the right edge.
     */
    private void computeDotPosition() {
        int contentWidth = getMeasuredWidth();

        dotCenterX = contentWidth - dotRadius * 2 ;
        dotCenterY = dotRadius;

    }

    /**
     * Circle centred on the item horizontally and on the bar's middle vertically, with a radius of
     * 2/7 of the item width. A 216px item at left 216 gives centre x 324 and radius 61.
     */
    public void highlightItem(View itemView) {
        maskVisible = true;
        maskPath.reset();
        maskPath.addCircle(itemView.getLeft() + itemView.getWidth() / 2, getHeight() / 2, itemView
                .getWidth() * 2 / 7, Path.Direction.CCW);
        invalidate();
    }

    /**
     * Turns off shifting on each item and reapplies its checked state from the menu data, so each
     * item's look matches its menu item afterwards.
     */
    @SuppressLint("RestrictedApi")
    public void resetItemStates() {
        //禁用上移效果
        BottomNavigationMenuView container = (BottomNavigationMenuView) getChildAt(0);
        for (int i = 0; i < container.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) container.getChildAt(i);
            item.setShifting(false);
            item.setChecked(item.getItemData().isChecked());
        }
    }

    public void hideBadge() {
        showBadge = false;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Children are drawn first, then the divider, the badge and the mask, so the mask also dims
     * the badge.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);

        //分割线
        canvas.drawLine(0, 0, getWidth(), 0, borderPaint);

        if (showBadge) {
            computeDotPosition();
            //绘制原点
            canvas.drawCircle(dotCenterX, dotCenterY, dotRadius, dotPaint);
            //绘制badge
            if (!TextUtils.isEmpty(badgeText)) {
                // x is moved left by half the cached text width to centre the text, and the
                // baseline sits textBaselineOffset below the dot centre.
                canvas.drawText(badgeText, dotCenterX - (float) badgeTextWidth / 2, dotCenterY
                                + textBaselineOffset, badgeTextPaint);
            }

        }
        if (maskVisible) {
            // The offscreen layer keeps CLEAR limited to the scrim, so the hole shows the items
            // underneath.
            int layer = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 255, Canvas
                    .ALL_SAVE_FLAG);
            // 画背景相关的
            canvas.drawColor(Color.parseColor("#99000000"));

            dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(maskPath, dotPaint);
            // dotPaint is also used for the badge dot, so without this reset the next frame would
            // erase the dot instead of drawing it.
            dotPaint.setXfermode(null);
            canvas.restoreToCount(layer);
        }
    }

    /**
     * A count of zero or less shows a small dot with no text, 1 to 99 shows the number, and
     * anything larger shows "99+". For example, 150 gives "99+" with the large radius.
     */
    public void setRedDotDisplay(int count) {
        showBadge = true;
        if (count <= 0) {
            badgeText = null;
            dotRadius = smallDotRadius;
        } else {
            badgeText = count > 99 ? "99+" : String.valueOf(count);
            dotRadius = largeDotRadius;
            badgeTextWidth = (int) badgeTextPaint.measureText(badgeText);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void hideHighlight() {
        maskVisible = false;
        invalidate();
    }

    /**
     * Indices at or beyond the menu size are ignored, and any exception from getItem or setChecked
     * is printed instead of thrown.
     */
    public void selectItem(int whichItem) {
        if (whichItem >= getMenu().size()) {
            return;
        }
        try {
            getMenu().getItem(whichItem).setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
