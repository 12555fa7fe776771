/*
 * Linear layout that draws a translucent black overlay over its children while pressed, tracking
 * the pressed state from its own touch dispatch and redrawing whenever it changes.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class UIFooterLoadLayout extends LinearLayout {
    public Paint overlayPaint;
    /**
     * Written by setPressed and read by dispatchDraw; starts false, so no overlay shows before the
     * first touch.
     */
    public boolean pressed = false;

    public UIFooterLoadLayout(Context context) {

        super(context);
        initPaint();
    }


    public UIFooterLoadLayout(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initPaint();

    }

    public UIFooterLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        overlayPaint = new Paint();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        Rect bounds = canvas.getClipBounds();

        if (pressed) {
            // Alpha 30 of 255, drawn after the children so it covers them; its bottom edge stops
            // short of the bottom padding.
            overlayPaint.setARGB(30, 0, 0, 0);


            canvas.drawRect(bounds.left, bounds.top, bounds.right + getPaddingTop(), bounds.bottom - getPaddingBottom(), overlayPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Children handle the event first, and only then is the pressed flag set on down and
        // cleared on up or cancel.
        boolean dispatch = super.dispatchTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                setPressed(false);
                break;
        }
        return dispatch;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        // invalidate rather than postInvalidate, so this must run on the UI thread, as touch
        // dispatch does.
        invalidate();
    }


}
