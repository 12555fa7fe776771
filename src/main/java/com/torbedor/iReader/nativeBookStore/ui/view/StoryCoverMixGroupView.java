/*
 * Lays out three cover items as one large cell plus two stacked cells, mirrored according to the
 * bean type. setData stores the type and requests layout only when it changes. onLayout chooses
 * the arrangement from the type, and onMeasure fixes the height from the display width.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverUIBean;
import com.torbedor.read.R;

public class StoryCoverMixGroupView extends BaseStoryCoverView {
    /**
     * -1 matches no bean type, so the first setData triggers a layout. Until then, onLayout uses
     * the type 0 arrangement.
     */
    public int layoutType = -1;
    public int itemWidth;
    public int spaceDecor;

    public StoryCoverMixGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildren();
    }

    public StoryCoverMixGroupView(Context context) {
        super(context);
        initChildren();
    }


    private void initChildren() {
        spaceDecor = getContext().getResources().getDimensionPixelOffset(R.dimen.sotry_cover_space_decor);
        itemWidth = DeviceInfor.DisplayWidth() - spaceDecor;
        addView(new StoryCoverItemView(getContext()));
        addView(new StoryCoverItemView(getContext()));
        addView(new StoryCoverItemView(getContext()));
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // type  0  左1.2 右3
        if (layoutType == 1) {
            // type 1 左1 右2.3
            layoutMixType1();
        } else {
            layoutMixType0();
        }
    }

    private void layoutMixType1() {
        // The large cell takes two thirds of the width less half a gap, which is 705 px at 1080 px
        // width and a 30 px gap. Each right cell is half the height less half a gap.
        int child0Width = getMeasuredWidth() * 2 / 3 - spaceDecor / 2;
        int child0Height = getMeasuredHeight();
        int childHeight = getMeasuredHeight()/2-spaceDecor/2;
        getChildAt(0).layout(0, 0,child0Width, child0Height);
        getChildAt(1).layout(child0Width+spaceDecor, 0,getMeasuredWidth(), getMeasuredHeight()/2-spaceDecor/2);
        getChildAt(2).layout(child0Width+spaceDecor,childHeight+spaceDecor, getMeasuredWidth(), getMeasuredHeight());
    }

    private void layoutMixType0() {
        // Example at 1080x913 with a 30 px gap: the left cells are 345 px wide and stacked at
        // 0..441 and 471..913, and the large right cell spans 375..1080.
        int child0Width = getMeasuredWidth() / 3 - spaceDecor / 2;
        int childHeight = getMeasuredHeight()/2-spaceDecor/2;
        getChildAt(0).layout(0, 0,child0Width, childHeight);
        getChildAt(1).layout(0, childHeight+spaceDecor,child0Width, getMeasuredHeight());
        getChildAt(2).layout(child0Width+spaceDecor, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses integer steps: a 1080 px display and 30 px gap give itemWidth 1050, then 1050/3*2 =
        // 700, minus 15 = 685, times 4/3 = 913.
        int itemHeight = (itemWidth/3*2 - spaceDecor/2)*4/3;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
    }


    @Override
    public void setData(StoryCoverUIBean bean) {
        super.setData(bean);
        // Re-lays out only when the type changes, since the same type keeps the same child frames.
        if (layoutType != bean.getType()) {
            layoutType = bean.getType();
            requestLayout();
        }
    }
}
