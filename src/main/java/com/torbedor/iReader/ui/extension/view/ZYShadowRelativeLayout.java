/*
 * Draws a shadow drawable across the display width at a vertical offset, over the children. The
 * offset comes from an attribute or a default dimension, plus the menu head height when that flag
 * is set, and setShadowHeight can replace it.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.read.R;

public class ZYShadowRelativeLayout extends RelativeLayout {
    public boolean showShadow;
    public boolean hasMenuHead;

    public Drawable shadowDrawable;
    public float shadowTop = 0;

    public ZYShadowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.shadowLayout, 0, 0);
        int shadowResId = ta.getResourceId(0, R.drawable.bookshelf_header_shadow);
        // Index 3 holds the top offset, with the default top height dimension as the fallback.
        shadowTop = ta.getDimension(3, getContext().getResources().getDimension(R.dimen.default_public_top_hei));

        showShadow = ta.getBoolean(1, true);
        hasMenuHead = ta.getBoolean(2, false);
        if(hasMenuHead) {
            shadowTop += IMenu.MENU_HEAD_HEI;
        }
        // The drawable is loaded only when the shadow starts out shown. dispatchDraw uses it only
        // while showShadow is true.
        if(showShadow) {
            shadowDrawable = getResources().getDrawable(shadowResId);
            if(!isInEditMode()) {
                shadowDrawable.setBounds(0, 0, DeviceInfor.DisplayWidth(), shadowDrawable.getIntrinsicHeight());
            }
        }
        ta.recycle();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow is drawn after the children, so it appears over them.
        if(!showShadow) return;
        canvas.save();
        canvas.translate(0, shadowTop);
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Replaces the whole vertical offset, including any menu head height. No redraw is requested.
     */
    public void setShadowHeight(int height) {
        shadowTop = height;
    }
}
