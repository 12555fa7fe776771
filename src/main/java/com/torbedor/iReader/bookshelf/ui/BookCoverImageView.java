/*
 * Image view that darkens itself while pressed: touch down sets the pressed state, which applies a
 * color filter, and touch up clears it, while the event still goes to the normal ImageView
 * handling.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class BookCoverImageView extends AppCompatImageView {

    private ColorMatrixColorFilter dimFilter;

    public BookCoverImageView(Context context) {
        this(context, null);
    }

    public BookCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimFilter();
    }

    private void initDimFilter() {
        ColorMatrix cm = new ColorMatrix();
        // Scales each color channel to 80% and adds a small offset, keeping alpha; a channel value
        // of 200 becomes 160.7.
        cm.set(new float[] { 0.8f, 0, 0, 0, 0.7f,// R
                0, 0.8f, 0, 0, 0.7f,// G
                0, 0, 0.8f, 0, 0.7f,// B
                0, 0, 0, 1.0f, 0// A
        });
        dimFilter = new ColorMatrixColorFilter(cm);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        // Only down and up change the pressed state here; other actions go straight to the
        // superclass.
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            break;

        case MotionEvent.ACTION_UP:
            setPressed(false);
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setColorFilter(dimFilter);
        } else {
            clearColorFilter();
        }
    }
}
