/*
 * Draws a filled line along the bottom edge of a RelativeLayout, on top of its children. It reads
 * the same BottomLineLinearLayout styleable attributes as the linear variant, with the same
 * indices and defaults. Only constructors that receive attrs create the paint, so a view built
 * from code alone never draws a line.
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
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

import com.torbedor.read.R;

public class BottomLineRelativeLayout extends RelativeLayout {

    private int lineHeight;
    private int lineColor;
    private int linePaddingLeft;
    private int linePaddingRight;
    private boolean lineEnable;

    private Paint linePaint;


    /**
     * initAttrs is skipped here, so linePaint stays null. dispatchDraw then draws nothing and
     * setLineColor only stores the color, whatever the other setters say.
     */
    public BottomLineRelativeLayout(Context context) {
        super(context);
    }

    public BottomLineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public BottomLineRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs, defStyleAttr, 0);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomLineRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        //获取自定义属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.BottomLineLinearLayout, defStyleAttr, defStyleRes);

        // Index 2 is height, 0 color, 3 and 4 the left and right insets, 1 enabled. The default
        // height of 0 keeps the line hidden until it is set.
        lineHeight = typedArray.getDimensionPixelSize(2, 0);
        lineColor = typedArray.getColor(0, Color.parseColor("#f3f3f3"));
        linePaddingLeft = typedArray.getDimensionPixelSize(3, 0);
        linePaddingRight = typedArray.getDimensionPixelSize(4, 0);
        lineEnable = typedArray.getBoolean(1, true);

        // Recycled only after all five values are read.
        typedArray.recycle();

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
    }



    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super places the line over the children.
        super.dispatchDraw(canvas);

        if (lineEnable && lineHeight > 0 && linePaint != null) {
            // The line fills the bottom lineHeight pixels between the left and right insets of the
            // measured size.
            canvas.drawRect(linePaddingLeft, getMeasuredHeight() - lineHeight,
                    getMeasuredWidth() - linePaddingRight, getMeasuredHeight(), linePaint);
        }
    }

    public void setLineColor(@ColorInt int color) {
        lineColor = color;
        // Guards the one-argument constructor, where no paint exists.
        if (linePaint != null) {
            linePaint.setColor(lineColor);
        }
    }

    public void setLineEnable(boolean lineEnable) {
        // Like the other setters, this does not invalidate; the change shows on the next redraw.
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
