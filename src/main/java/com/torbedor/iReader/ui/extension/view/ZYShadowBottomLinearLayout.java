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
    public boolean showShadow2;
    public int shadowResId;
    public Drawable shadowDrawable2;

    public ZYShadowBottomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute indices: 0 shows the shadow, 1 is the drawable resource, 2 is the bottom
        // offset.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.bottomShadowLayout, 0, 0);
        shadowResId = ta.getResourceId(1, R.drawable.bottom_shadow);
        bottomOffset = ta.getDimension(2, 0);
        showShadow2 = ta.getBoolean(0, false);
        if(showShadow2) {
            initShadow();
        }
        ta.recycle();
    }

    private void initShadow() {
        shadowDrawable2 = getResources().getDrawable(shadowResId);
        if(!isInEditMode()) {
            // Bounds use the display width, not this view's width. In edit mode they are left
            // unset.
            shadowDrawable2.setBounds(0, 0, DeviceInfor.DisplayWidth(), shadowDrawable2.getIntrinsicHeight());
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if(!showShadow2) return;

        // Computed once, at the first draw with the shadow on. 0 means "not yet computed", so
        // later size changes do not move it. Example: height 200, offset 10, shadow 6 gives 184.
        if(shadowY == 0) {
            shadowY = (int) (getMeasuredHeight() - bottomOffset - shadowDrawable2.getIntrinsicHeight());
        }

        canvas.save();
        canvas.translate(0, shadowY);
        shadowDrawable2.draw(canvas);
        canvas.restore();
    }

    public void setBottomShadowShow(boolean show) {
        showShadow2 = show;
        // Loads the drawable lazily, only if it was not created in the constructor.
        if(showShadow2 && shadowDrawable2 == null && shadowResId > 0) {
            initShadow();
        }
    }
}
