/*
 * Draws a shadow drawable across the display width at a vertical offset, on top of the children,
 * and can pass every touch event to a listener before dispatching it. The offset comes from an
 * attribute or a default dimension, plus the menu head height when that flag is set. The shadow
 * can be shown or hidden at run time.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.read.R;

import listener.TouchEventListener;

public class ZYShadowFrameLayout extends FrameLayout {
    public boolean showShadow;
    public boolean hasMenuHead;

    public Drawable shadowDrawable;
    public float shadowTop = 0;
    public TouchEventListener dispatchTouchListener;

    public ZYShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.shadowLayout, 0, 0);
        // Styleable entries are read by index: 0 is the drawable, 1 the show flag, 2 the menu head
        // flag and 3 the top offset.
        int shadowResId = ta.getResourceId(0, R.drawable.bookshelf_header_shadow);

        shadowTop = ta.getDimension(3, getContext().getResources().getDimension(R.dimen.default_public_top_hei));

        showShadow = ta.getBoolean(1, true);
        hasMenuHead = ta.getBoolean(2, false);
        if(hasMenuHead) {
            shadowTop += IMenu.MENU_HEAD_HEI;
        }
        // Loaded even when the shadow starts hidden, since showShadow() can turn it on later.
        shadowDrawable = getResources().getDrawable(shadowResId);
        if(!isInEditMode()) {
            shadowDrawable.setBounds(0, 0, DeviceInfor.DisplayWidth(), shadowDrawable.getIntrinsicHeight());
        }
        ta.recycle();
    }

    /**
     * Re-reads the display width for the bounds, then redraws.
     */
    public void updateShadowBounds() {
        if(shadowDrawable == null) return;
        shadowDrawable.setBounds(0, 0, DeviceInfor.DisplayWidth(), shadowDrawable.getIntrinsicHeight());
        invalidate();
    }

    /**
     * Adds the menu head height on every call, so repeated calls add up. No redraw is requested.
     */
    public void addMenuHeight() {
        shadowTop += IMenu.MENU_HEAD_HEI;
    }

    public void showShadow() {
        showShadow = true;
        invalidate();
    }

    public void hideShadow() {
        showShadow = false;
        invalidate();
    }

    /**
     * Children draw first, so the shadow is drawn over them.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(!showShadow) return;
        canvas.save();
        canvas.translate(0, shadowTop);
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees each event before the children do, whatever they then do with it.
        if(dispatchTouchListener != null) {
            dispatchTouchListener.onDispatchTouch(ev);
        }
        boolean ret = false;
        // An exception thrown during dispatch is printed, and the event is reported as not
        // handled.
        try {
            ret = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setDispatchTouchListener(TouchEventListener listener) {
        this.dispatchTouchListener = listener;
    }
}
