/*
 * Lays out two cover items side by side with a spaceDecor gap, at a fixed height derived from the
 * display width.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverUIBean;
import com.torbedor.read.R;

public class StoryCoverHorGroupView extends BaseStoryCoverView {
    public int spaceDecor;
    public int itemWidth;

    public StoryCoverHorGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildren();
    }

    public StoryCoverHorGroupView(Context context) {
        super(context);
        initChildren();
    }


    private void initChildren() {
        spaceDecor = (int) getContext().getResources().getDimension(R.dimen.sotry_cover_space_decor);
        // The display width less one gap, used here only to derive the height.
        itemWidth = DeviceInfor.DisplayWidth() - spaceDecor;
        addView(new StoryCoverItemView(getContext()));
        addView(new StoryCoverItemView(getContext()));
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Splits the width evenly around the gap: at 1080 px width and a 30 px gap, the first cell
        // spans 0..525 and the second spans 555..1080.
        getChildAt(0).layout(0, 0, getMeasuredWidth() / 2 - spaceDecor / 2, getMeasuredHeight());
        getChildAt(1).layout(getChildAt(0).getRight() + spaceDecor, 0, getMeasuredWidth(), getMeasuredHeight());
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is half of itemWidth scaled by 4/3. A 1080 px display and 30 px gap give
        // 1050*4/3/2 = 700, so each 525 px-wide cell is 3:4 when the view is as wide as the
        // display.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemWidth* 4/3/2, MeasureSpec.EXACTLY));
    }


    @Override
    public void setData(StoryCoverUIBean bean) {
        super.setData(bean);
    }
}
