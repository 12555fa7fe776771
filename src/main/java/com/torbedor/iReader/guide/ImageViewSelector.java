/*
 * An image view that darkens its image while pressed by applying a colour-matrix filter, driven by
 * its own touch handling. setCanPress(false) disables the view and stops the filter from being
 * applied on later presses.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewSelector extends AppCompatImageView {
    public ColorMatrixColorFilter pressedFilter;

    public boolean canPress = true;

    public ImageViewSelector(Context context) {
        this(context, null);
        initFilter();
    }

    public ImageViewSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initFilter();
    }
    
    public ImageViewSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFilter();
    }

    private void initFilter() {
        ColorMatrix cMatrix = new ColorMatrix();
        // Multiplies red, green and blue by 0.8 and adds 0.7 to each, leaving alpha unchanged; a
        // channel value of 200 becomes 160.7.
        cMatrix.set(new float[]{0.8f, 0, 0, 0, 0.7f, 0, 0.8f, 0, 0, 0.7f, 0,
                0, 0.8f, 0, 0.7f, 0, 0, 0, 1, 0});

        pressedFilter = new ColorMatrixColorFilter(cMatrix);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The superclass handles the event first and its result is returned unchanged; only down,
        // up and cancel change the pressed state, so moves leave it as it was.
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
    	setEnabled(flag);
    	canPress = flag;
    }
    
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A filter already shown is removed only on the next setPressed call, because canPress is
        // checked here and not in setCanPress.
        if (canPress && pressed) {
            setColorFilter(pressedFilter);
        } else {
            clearColorFilter();
        }
    }
    
}
