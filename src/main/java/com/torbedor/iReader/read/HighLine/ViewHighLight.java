package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.iReader.JNI.runtime.HighLighter;

/**
 * The layer over the page while text is being selected: it draws the selection's knobs (through
 * the HighLighter, which holds their places) and hands the drags of the knobs to the layout core.
 * It shows from the first knob update on; the reader removes it when the selection ends.
 */
public class ViewHighLight extends View {

    private final HighLighter mHighLighter;
    private final LayoutCore mLayoutCore;
    private final boolean mDrawHand;
    private final int mPageHeight;
    private boolean mShowing;
    private int mShowFlag;

    public ViewHighLight(Context context, Handler handler, HighLighter highLighter, LayoutCore layoutCore,
            boolean drawHand, int pageHeight) {
        super(context);
        mHighLighter = highLighter;
        mLayoutCore = layoutCore;
        mDrawHand = drawHand;
        mPageHeight = pageHeight;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** The knobs moved to points (showFlag: which of them show); the layer redraws them. */
    public void updateTouchPoint(TwoPointF points, int showFlag) {
        mShowing = points != null;
        mShowFlag = showFlag;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowing && mDrawHand && mShowFlag != 0 && mHighLighter != null) {
            mHighLighter.drawHand(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mShowing || mLayoutCore == null) {
            return false;
        }
        int y = (int) event.getY();
        if (mPageHeight > 0 && y > mPageHeight) {
            y = mPageHeight;
        }
        boolean handled = mLayoutCore.onTouchEventBeforeGST(event.getAction(), (int) event.getX(), y, 0, 0);
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
