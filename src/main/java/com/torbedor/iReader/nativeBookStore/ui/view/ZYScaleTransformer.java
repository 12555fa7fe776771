/*
 * Scales ViewPager pages linearly, from full size at the centre down to minScale once a page is
 * one full width away or more.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZYScaleTransformer implements ViewPager.PageTransformer {

    public float minScale = 0.88f;

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        page.getWidth();
        // With minScale 0.88, position 0.5 gives 0.88 + 0.12 × 0.5 = 0.94, while position -2 is
        // clamped to 0.88.
        float scale = minScale + (1 - minScale) * (1 - Math.min(1f, Math.abs(position)));
        if (position < 0) {//正在向左传动
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position == 0) {//普通状态

            page.setScaleX(1.0f);
            page.setScaleY(1.0f);
        } else { //正在向右传动

            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
