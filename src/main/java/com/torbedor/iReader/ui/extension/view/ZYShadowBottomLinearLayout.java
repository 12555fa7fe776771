/*
 * Adds a second shadow drawable near the bottom edge of the top-shadow linear layout it extends,
 * drawn over the children. Attributes configure the bottom shadow, and the first draw places it
 * once from the measured height.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.read.R;

public class ZYShadowBottomLinearLayout extends ZYShadowLinearLayout {
    public int shadowY = 0;
    public float bottomOffset;
    public boolean showBottomShadow;
    public int shadowResId;
    public Drawable bottomShadowDrawable;

    public ZYShadowBottomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The drawable is loaded here only when the attribute turns the shadow on. Otherwise
        // setBottomShadowShow can load it later from shadowResId.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.bottomShadowLayout, 0, 0);
        shadowResId = ta.getResourceId(R.styleable.bottomShadowLayout_bottomShadowSrc, R.drawable.bottom_shadow);
        bottomOffset = ta.getDimension(R.styleable.bottomShadowLayout_bottomShadowYOffset, 0);
        showBottomShadow = ta.getBoolean(R.styleable.bottomShadowLayout_bottomShadowShow, false);
        if(showBottomShadow) {
            initShadow();
        }
        ta.recycle();
    }

    private void initShadow() {
        bottomShadowDrawable = getResources().getDrawable(shadowResId);
        if(!isInEditMode()) {
            // The width spans the display, not the view. This step is skipped in the layout
            // editor.
            bottomShadowDrawable.setBounds(0, 0, DeviceInfor.DisplayWidth(), bottomShadowDrawable.getIntrinsicHeight());
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if(!showBottomShadow) return;

        // Cached after the first nonzero result, so later height changes do not move the shadow.
        // For a height of 1000, an offset of 0 and a 12 px drawable, the shadow sits at 988.
        if(shadowY == 0) {
            shadowY = (int) (getMeasuredHeight() - bottomOffset - bottomShadowDrawable.getIntrinsicHeight());
        }

        canvas.save();
        canvas.translate(0, shadowY);
        bottomShadowDrawable.draw(canvas);
        canvas.restore();
    }

    public void setBottomShadowShow(boolean show) {
        showBottomShadow = show;
        if(showBottomShadow && bottomShadowDrawable == null && shadowResId > 0) {
            initShadow();
        }
    }
}
