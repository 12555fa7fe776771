/*
 * A text view that dims its text while pressed by putting a colour-matrix filter on its text
 * paint. Its touch handling sets the pressed state on down and clears it on up or cancel.
 * setPressed swaps the filter and redraws.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewSelector extends AppCompatTextView {
    public ColorMatrixColorFilter pressedFilter;

    public TextViewSelector(Context context) {
        super(context);
        initFilter();
    }

    public TextViewSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter();
    }

    private void initFilter() {
        ColorMatrix cMatrix = new ColorMatrix();
        // Scales red, green and blue by 0.8 and adds 0.7, with alpha unchanged; white text at 255
        // becomes 204.7 in each channel.
        cMatrix.set(new float[]{0.8f, 0, 0, 0, 0.7f, 0, 0.8f, 0, 0, 0.7f, 0,
                0, 0.8f, 0, 0.7f, 0, 0, 0, 1, 0});

        pressedFilter = new ColorMatrixColorFilter(cMatrix);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The pressed state follows down, up and cancel after the superclass has handled the
        // event, and the superclass's result is returned.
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
    public void onDraw(Canvas canvas) {
        super.onDraw( canvas );
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if(pressed){
            // The filter sits on the paint itself, so it stays until setPressed(false) removes it;
            // invalidate makes the next draw use the change.
            getPaint().setColorFilter(pressedFilter);
        }else{
            getPaint().setColorFilter(null);
        }
        invalidate();
    }



}
