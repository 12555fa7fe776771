/*
 * Arranges the home screen's seven children by fixed index. The header sits on top, the content
 * area fills the space above a bottom bar of fixed height, and a shadow strip sits just above that
 * bar. Two layers cover the whole view, and a guide child is pinned near the bottom right.
 * drawChild suppresses the other children while the fragment container holds a fragment that is
 * fully shown, and refresh schedules a redraw on the next animation frame.
 */
package com.torbedor.iReader.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.FragmentFrameLayout;
import com.torbedor.read.R;

import ui.gift.Refreshable;

public class HomeLayout extends ViewGroup implements Refreshable {

    /**
     * Positions in the child list, so children must be added in exactly this order. A missing
     * index makes getChildAt return null and the measure and layout passes fail.
     */
    public final int headerIndex = 0;
    public final int contentIndex = 1;
    public final int bottomShadowIndex = 2;
    public final int bottomBarIndex = 3;
    public final int pageIndex = 4;
    public final int overlayIndex = 5;
    public final int guideIndex = 6;

    public HomeLayout(Context context) {
        super(context);
    }




    @Override
    public void refresh() {
        ViewCompat.postInvalidateOnAnimation(HomeLayout.this);
    }



    /**
     * Searches the children for the fragment container on every call. If there is no container, it
     * is empty, or the child being drawn is the container itself, the child is drawn normally.
     * With two or more fragments every other child is skipped. With exactly one, other children
     * are skipped unless drawBehind is set or the fragment's view still has an animation running,
     * so the home screen shows behind while it slides.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {

        FragmentFrameLayout fragmentFrameLayout = null;
        for (int i = 0; i < getChildCount(); i++) {
            // 查找 fragment_container
            View v = getChildAt(i);
            if (v != null && v.getId() == R.id.fragment_container) {
                fragmentFrameLayout = (FragmentFrameLayout) v;
                break;
            }
        }

        if (fragmentFrameLayout != null &&
                fragmentFrameLayout.getChildCount() > 0 &&
                child != fragmentFrameLayout) {

            if (fragmentFrameLayout.getChildCount() == 1) {
                //只有一个子类的情况下去判断是否动画结束且未手动关闭
                View v = fragmentFrameLayout.getChildAt(0);

                if (!fragmentFrameLayout.drawBehind && (v.getAnimation() == null ||
                        v.getAnimation().hasEnded())) {
                    return true;
                }
                return super.drawChild(canvas, child, drawingTime);
            } else {
                return true;
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    public HomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * r and b serve as width and height, and the content runs from 0 to b minus the bar height, so
     * the header overlaps the content's top. With b 2000 and a 150px bar, the content spans 0 to
     * 1850, the shadow ends at 1850 and the bar fills 1850 to 2000.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int bottomTabHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.home_tab_bottom_height);
        int headHeight = getChildAt(headerIndex).getMeasuredHeight();
        int bottom = b - bottomTabHeight;
        // The header is skipped in both measure and layout when it is not visible.
        if(getChildAt(headerIndex).getVisibility() == View.VISIBLE)
            getChildAt(headerIndex).layout(0, 0, r, headHeight);
        View pageLayout = getChildAt(contentIndex);
        pageLayout.layout(0, 0, r, bottom);
        View bottomShadowView = getChildAt(bottomShadowIndex);
        bottomShadowView.layout(0, bottom - bottomShadowView.getMeasuredHeight(), r, bottom);
        getChildAt(bottomBarIndex).layout(0, bottom, r, b);
        getChildAt(pageIndex).layout(l, t, r, b);
        getChildAt(overlayIndex).layout(l, t, r, b);
        int margin10 = Util.dipToPixel(getContext(), 10);
        View guideLayout = getChildAt(guideIndex);
        // Puts the guide's right and bottom edges 10dp inside the right edge and the top of the
        // bar.
        getChildAt(guideIndex).layout(r - guideLayout.getMeasuredWidth() - margin10, bottom - guideLayout.getMeasuredHeight() - margin10, r - margin10, bottom - margin10);
    }

    /**
     * super sets this view's size from the specs; each child is then measured on its own because
     * the default pass does not measure children. The header, content, shadow and bar get exact
     * heights, the two full layers get the parent specs, and the guide is measured through
     * measureChild so its layout params apply.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int headerHeight = IMenu.MENU_HEAD_HEI;
        if(getChildAt(headerIndex).getVisibility() == View.VISIBLE)
            getChildAt(headerIndex).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));

        int bottomTabHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.home_tab_bottom_height);
        // Content height is the parent height minus the bar height, which matches the bottom that
        // onLayout uses.
        int fixedHeight = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - bottomTabHeight, MeasureSpec.EXACTLY);
        getChildAt(contentIndex).measure(widthMeasureSpec, fixedHeight);
        int shadowHeight = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelOffset(R.dimen.bottom_bar_shadow_height), MeasureSpec.EXACTLY);
        getChildAt(bottomShadowIndex).measure(widthMeasureSpec, shadowHeight);
        int bottomLayoutHeight = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelOffset(R.dimen.home_tab_bottom_height), MeasureSpec.EXACTLY);
        getChildAt(bottomBarIndex).measure(widthMeasureSpec, bottomLayoutHeight);
        getChildAt(pageIndex).measure(widthMeasureSpec, heightMeasureSpec);
        getChildAt(overlayIndex).measure(widthMeasureSpec, heightMeasureSpec);
        measureChild(getChildAt(guideIndex), widthMeasureSpec, heightMeasureSpec);
    }

}
