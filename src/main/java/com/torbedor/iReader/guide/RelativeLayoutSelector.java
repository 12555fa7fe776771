/*
 * A relative layout that draws a faint black overlay over itself and its children while pressed,
 * unless pressing has been turned off with setCanPress. Touch handling and setPressed keep the
 * pressed flag in step, and each change triggers a redraw.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutSelector extends RelativeLayout {
    public boolean pressed = false;
    public Paint overlayPaint;

    public boolean canPress = true;

    public RelativeLayoutSelector(Context context) {
        super(context);
        initPaint();
    }

    public RelativeLayoutSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        overlayPaint = new Paint();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Both flags must hold; with canPress false the pressed flag is still tracked but never
        // drawn. Alpha 20 gives a lighter tint than the 30 used by the linear layout version.
        if (canPress && pressed) {
            overlayPaint.setARGB(20, 0, 0, 0);
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The superclass sees the event first; only down, up and cancel change the pressed state.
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

    /**
     * 设置控件状态
     * @param flag
     */
    public void setCanPress(boolean flag){
    	// Disables the view and clears canPress together; dispatchDraw reads canPress again on the
    	// next redraw.
    	setEnabled(flag);
    	canPress = flag;
    }
    
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        // Redraws so dispatchDraw adds or removes the overlay.
        invalidate();
    }

}
