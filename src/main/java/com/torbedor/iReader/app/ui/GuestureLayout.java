package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Swipe-back layout: dragging the content from the tracked edge (1 left) past a third of the width
 * slides it out and finishes the activity; a shorter drag springs back.
 */
public class GuestureLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    private final ViewDragHelper mDragHelper;
    private boolean mEnable = true;
    private int mEdge = EDGE_LEFT;
    private boolean mFinishing;

    public GuestureLayout(Context context) {
        this(context, null);
    }

    public GuestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(mEdge);
    }

    /** Wraps a fragment's content view, so the swipe slides it away; returns this layout. */
    public View attachFragment(Activity activity, View content) {
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdge = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /** Slides the content out and finishes the activity. */
    public void scrollToFinish() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) {
            finishActivity();
            return;
        }
        mFinishing = true;
        mDragHelper.smoothSlideViewTo(content, getWidth(), content.getTop());
        invalidate();
    }

    /** Closes at once, without the slide. */
    public void close() {
        finishActivity();
    }

    private void finishActivity() {
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
            ((Activity) getContext()).finish();
            ((Activity) getContext()).overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable)
            return super.onInterceptTouchEvent(event);
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable)
            return super.onTouchEvent(event);
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (mFinishing) {
            mFinishing = false;
            finishActivity();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mEnable && mDragHelper.isEdgeTouched(mEdge, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            boolean out = xvel > 0 || child.getLeft() > getWidth() / 3;
            mFinishing = out;
            mDragHelper.settleCapturedViewAt(out ? getWidth() : 0, child.getTop());
            invalidate();
        }
    }
}
