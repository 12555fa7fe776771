/*
 * A linear layout that draws a faint black overlay across itself and its children while pressed.
 * Its touch handling sets the pressed state on down and clears it on up or cancel. setPressed
 * records that state and triggers a redraw.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutSelector extends LinearLayout {
    public boolean pressed = false;
    public Paint overlayPaint;

    public LinearLayoutSelector(Context context) {
        super(context);
        initPaint();
    }

    public LinearLayoutSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        overlayPaint = new Paint();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after the children so it tints them too; an alpha of 30 out of 255
        // keeps it light.
        super.dispatchDraw(canvas);

        if (pressed) {
            overlayPaint.setARGB(30, 0, 0, 0);
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The pressed state is updated only after the superclass has seen the event, and the
        // superclass's return value passes through.
        boolean return_value = super.dispatchTouchEvent(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            break;
        case MotionEvent.ACTION_UP:
            setPressed(false);
            break;
        case MotionEvent.ACTION_CANCEL:
            setPressed(false);
            break;
        }
        return return_value;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        // Forces dispatchDraw to run again so the overlay appears or disappears.
        invalidate();
    }
}
