/*
 * Image view that darkens itself with a translucent black overlay while pressed; touch events set
 * the pressed flag, and setPressed redraws so dispatchDraw adds or drops the overlay.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class UIDownloadIconImageView extends AppCompatImageView {
    public Paint overlayPaint;
    public boolean pressed;

    public UIDownloadIconImageView(Context context) {
        super(context);
        initPaint();
    }


    public UIDownloadIconImageView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public UIDownloadIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        overlayPaint = new Paint();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);


        if (pressed) {
            // Alpha 30 of 255 over the clip bounds, drawn after super so it lies over the image.
            overlayPaint.setARGB(30, 0, 0, 0);
            canvas.drawRect(canvas.getClipBounds(), overlayPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Super handles the event first; the flag is then set on down and cleared only on up.
        boolean dispatch = super.dispatchTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:

                setPressed(false);
                break;
        }
        return dispatch;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }


}
