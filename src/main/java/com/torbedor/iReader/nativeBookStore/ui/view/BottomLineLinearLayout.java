/*
 * Draws a filled line along the bottom edge of a LinearLayout, on top of its children. The line's
 * height, color, side insets and on/off switch come from the BottomLineLinearLayout styleable
 * attributes, and the setters can change them later. Nothing is drawn while the height is 0 or the
 * line is disabled.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.torbedor.read.R;

public class BottomLineLinearLayout extends LinearLayout {

    private int lineHeight;
    private int lineColor;
    private int linePaddingLeft;
    private int linePaddingRight;
    private boolean lineEnable;

    /**
     * Created in initAttrs, which every constructor calls, so it is never null after construction.
     */
    private Paint linePaint;

      

    public BottomLineLinearLayout(Context context) {
        super(context);
        initAttrs(context, null, 0, 0);
    }

    public BottomLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public BottomLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs, defStyleAttr, 0);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * With null attrs (the one-argument constructor), the fields keep Java defaults: height 0,
     * color 0 and enable false, so no line shows until the setters provide values.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        //获取自定义属性值
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.BottomLineLinearLayout, defStyleAttr, defStyleRes);

            // Attributes are read by index: 2 is height, 0 is color, 3 and 4 are the left and
            // right insets, 1 is the enable flag. A missing height defaults to 0, which hides the
            // line even when enabled.
            lineHeight = typedArray.getDimensionPixelSize(2, 0);
            lineColor = typedArray.getColor(0, Color.parseColor("#f3f3f3"));
            linePaddingLeft = typedArray.getDimensionPixelSize(3, 0);
            linePaddingRight = typedArray.getDimensionPixelSize(4, 0);
            lineEnable = typedArray.getBoolean(1, true);

            // The TypedArray must be recycled once all values are read.
            typedArray.recycle();
        }

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
    }

 

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the line lies over them.
        super.dispatchDraw(canvas);

        if (lineEnable && lineHeight > 0 && linePaint != null) {
            // Covers the bottom lineHeight pixels between the two insets; for example, a measured
            // height of 100 and lineHeight 2 fill rows 98 to 100.
            canvas.drawRect(linePaddingLeft, getMeasuredHeight() - lineHeight,
                    getMeasuredWidth() - linePaddingRight, getMeasuredHeight(), linePaint);
        }
    }

    /**
     * This and the other setters do not invalidate, so a change shows on the next redraw.
     */
    public void setLineColor(@ColorInt int color) {
        lineColor = color;
         
        linePaint.setColor(lineColor);
    }

    public void setLineEnable(boolean lineEnable) {
        this.lineEnable = lineEnable;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLinePaddingLeft(int linePaddingLeft) {
        this.linePaddingLeft = linePaddingLeft;
    }

    public void setLinePaddingRight(int linePaddingRight) {
        this.linePaddingRight = linePaddingRight;
    }
}
