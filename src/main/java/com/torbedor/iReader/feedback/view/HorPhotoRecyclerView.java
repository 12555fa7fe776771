/*
 * RecyclerView that, on each touch-down, asks the feedback screen's root layout and its ancestors
 * not to intercept the gesture, so this list keeps the whole touch sequence for its own scrolling.
 */
package com.torbedor.iReader.feedback.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.read.R;

public class HorPhotoRecyclerView extends RecyclerView {
    public float touchDownX;
    public float touchDownY;
    public float lastTouchX;
    public float lastTouchY;

    public HorPhotoRecyclerView(Context context) {
        super(context);
    }

    public HorPhotoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorPhotoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // This needs the view's context to be an Activity that contains the root layout
                // id. Otherwise the exception is caught and printed, and the event is still
                // dispatched normally below.
                ViewParent parent = (ViewParent) ((Activity)getContext()).findViewById(R.id.feedback_main_root_layout);
                // The disallow request covers only the current gesture, which is why it is
                // repeated on every ACTION_DOWN.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.dispatchTouchEvent(event);
    }
}
