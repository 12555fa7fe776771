/*
 * Grid that can draw one chosen child last so that it appears above its neighbours. The custom
 * order only applies after setEnableLuckyChild(true), which sets the flag and turns on custom
 * child drawing order. The index is set separately.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.ui.general.LimitGridView;

public class LuckLimitGridView extends LimitGridView {

    public int     luckChildIndex    = -1;
    public boolean enableLuckyChild  = false;

    public LuckLimitGridView(Context context) {
        super(context);
    }

    public LuckLimitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    // 启用时将幸运子项放到最后绘制，使其显示在最上层
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Moves the lucky index to the last slot and shifts later children down by one. With 4
        // children and index 1, slots 0 to 3 draw children 0, 2, 3, 1.
        if (enableLuckyChild && (luckChildIndex >= 0 && luckChildIndex < childCount)) {
            int maxIndex = childCount - 1;
            if (i == maxIndex) {
                return luckChildIndex;
            } else if (i < luckChildIndex) {
                return i;
            } else {
                return i + 1;
            }
        } else {
            // Used when the feature is off or the index lies outside the current child count.
            return super.getChildDrawingOrder(childCount, i);
        }
    }


    public void setEnableLuckyChild(boolean tf) {
        enableLuckyChild = tf;
        setChildrenDrawingOrderEnabled(tf);
    }


    /**
     * The default of -1, or any index outside the child count, leaves the normal drawing order.
     */
    public void setLuckChildIndex(int index) {
        luckChildIndex = index;
        
    }


}
