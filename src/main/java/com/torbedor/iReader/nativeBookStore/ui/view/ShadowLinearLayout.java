/*
 * Lays out its children as a normal LinearLayout but first paints an optional shadow drawable and
 * then a flat background color behind them. The background color is either an alpha-scaled fixed
 * yellow, when changeable, or a fixed opaque value, and setTransparent can override it with 0 or
 * the theme color.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * 含有阴影和可变背景色的 LinearLayout
 */
public class ShadowLinearLayout extends LinearLayout {


    public static final int transparentColor = APP.getColor(R.color.app_theme_color_transparent_00);
    public static final int themeColor = APP.getColor(R.color.app_theme_color);
    public Drawable shadowDrawable;
    public int backgroundColor;
    public boolean changeable = true;
    public boolean enableShadow = true;

    public ShadowLinearLayout(Context context) {
        super(context);
        initShadow();
    }

    public ShadowLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initShadow();
    }

    private void initShadow() {
        shadowDrawable = getResources().getDrawable(R.drawable
                .bg_store_tab_shadow);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Order matters: the shadow, then the color fill over the whole canvas, then the children.
        // A non-transparent color therefore paints over the shadow.
        if (shadowDrawable != null && enableShadow) {
            shadowDrawable.draw(canvas);
        }
        canvas.drawColor(backgroundColor);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (shadowDrawable != null) {
            // The shadow is stretched to the full view each layout.
            shadowDrawable.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Ignored while changeable is false. For example, alpha 0.5 gives (int)127.5 = 127, so the
     * color is 0x7fffd068.
     */
    public void setBackgroundAlpha(float alpha) {
        if (!changeable) {
            return;
        }
        // 透明度放在最高字节，RGB 固定为 0xffd068
        backgroundColor = (int) (255 * (alpha)) << 24 | 0xffd068;
        invalidate();
    }

    public void setChangeAble(boolean able) {
        changeable = able;
        // Turning on changeable clears the color to fully transparent. Turning it off fixes an
        // opaque yellow that setBackgroundAlpha will no longer change.
        if (changeable) {
            backgroundColor = 0;
        } else {
            backgroundColor = 0xffffd068;
        }
        invalidate();
    }

    public void setEnableShadow(boolean enable) {
        enableShadow = enable;
    }

    public void setTransparent(boolean transparent) {
        // The new color shows on the next redraw.
        backgroundColor = transparent ? 0 : themeColor;
    }
}
