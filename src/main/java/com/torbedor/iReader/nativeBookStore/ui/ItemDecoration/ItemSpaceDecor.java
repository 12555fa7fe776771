/*
 * Sets item spacing in a RecyclerView from tags placed on each item view:
 * store_home_page_position_type picks a spacing family, and store_home_page_position picks the
 * item's place within it. Each family maps the first, second, third and other positions to fixed
 * left, top, right and bottom gaps, built from dp sizes converted to pixels once per instance.
 * Views without a type tag get no offsets from the switch. Any view tagged store_tag_last_view
 * gets 10dp more bottom space on top of whatever was set.
 */
package com.torbedor.iReader.nativeBookStore.ui.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class ItemSpaceDecor extends RecyclerView.ItemDecoration {
    /**
     * Values read from the store_home_page_position_type tag to choose a spacing family.
     */
    public static final int POSITION_TYPE_ZERO  = 0;//分割item偏移类型 0
    public static final int POSITION_TYPE_ONE   = 1;//分割item偏移类型 1
    public static final int POSITION_TYPE_TWO   = 2;//分割item偏移类型 2
    public static final int POSITION_TYPE_THREE = 3;//分割item偏移类型 3

    /**
     * Values compared against the store_home_page_position tag; the fourth and fifth are also used
     * as type values in the switch below.
     */
    public static final int POSITION_FIRST    = 1;//分割item的位置  1
    public static final int POSITION_SECOND   = 2;//分割item的位置  2
    public static final int POSITION_THIRD    = 3;//分割item的位置  3
    public static final int POSITION_FOURTH   = 4;//分割item偏移类型 4
    public static final int POSITION_FIFTH    = 5;//分割item偏移类型 5


    /**
     * These pixel sizes are computed from the app context when the instance is created, so they
     * follow the screen density at that moment; being public, callers can change them.
     */
    public int horizontalSpace      = Util.dipToPixel(APP.getAppContext(), 17.0F);//左右边距大小
    public int verticalSpace        = Util.dipToPixel(APP.getAppContext(), 6.0F);//6dp
    public int smallHorizontalSpace = Util.dipToPixel(APP.getAppContext(), 6.0F);//6dp
    public int largeHorizontalSpace = Util.dipToPixel(APP.getAppContext(), 16.0F);//16dp
    public int bottomSpace          = Util.dipToPixel(APP.getAppContext(), 11.0F);//底部距离
    public int verticalLargeSpace   = Util.dipToPixel(APP.getAppContext(), 15.0F);//较大的上下间距


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (view.getTag(R.id.store_home_page_position_type) != null) {
            // The tag must hold an Integer; any other type fails this cast with
            // ClassCastException.
            int positionType = (int) view.getTag(R.id.store_home_page_position_type);
            switch (positionType) {
                case POSITION_TYPE_ZERO:
                    // equals compares the stored tag with an autoboxed Integer, so a tag stored as
                    // another number type such as Long never matches and falls to the last branch;
                    // a missing position tag throws NullPointerException here.
                    if (view.getTag(R.id.store_home_page_position).equals(POSITION_FIRST)) {
                        // Shifting left by one doubles the gap: 6dp at density 2 is 12px, so the
                        // first item gets 24px above and 12px below.
                        outRect.set(horizontalSpace, verticalSpace << 1, horizontalSpace, verticalSpace);
                    } else if (view.getTag(R.id.store_home_page_position).equals(POSITION_SECOND)) {
                        outRect.set(horizontalSpace, verticalSpace, horizontalSpace, 0);
                    } else {
                        outRect.set(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);
                    }
                    break;
                case POSITION_TYPE_ONE:
                    if (view.getTag(R.id.store_home_page_position).equals(POSITION_FIRST)) {
                        outRect.set(horizontalSpace, 0, horizontalSpace, verticalSpace);
                    } else if (view.getTag(R.id.store_home_page_position).equals(POSITION_SECOND)) {
                        outRect.set(horizontalSpace, verticalSpace, horizontalSpace, 0);
                    } else if (view.getTag(R.id.store_home_page_position).equals(POSITION_THIRD)) {
                        // Shifting left by two multiplies by four, giving the third item a 24dp
                        // bottom gap.
                        outRect.set(horizontalSpace, 0, horizontalSpace, verticalSpace << 2);
                    } else {
                        outRect.set(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);
                    }
                    break;
                case POSITION_TYPE_TWO:
                    if (view.getTag(R.id.store_home_page_position).equals(POSITION_FIRST)) {
                        // This family sets only horizontal gaps, for items laid out side by side:
                        // the first gets the full 17dp on its left, and the second gets 17dp on
                        // its right.
                        outRect.set(horizontalSpace, 0, smallHorizontalSpace, 0);
                    } else if (view.getTag(R.id.store_home_page_position).equals(POSITION_SECOND)) {
                        outRect.set(0, 0, horizontalSpace, 0);
                    } else {
                        outRect.set(0, 0, smallHorizontalSpace, 0);
                    }
                    break;
                case POSITION_TYPE_THREE:
                    if (view.getTag(R.id.store_home_page_position).equals(POSITION_FIRST)) {
                        outRect.set(largeHorizontalSpace, 0, smallHorizontalSpace, 0);
                    } else if (view.getTag(R.id.store_home_page_position).equals(POSITION_SECOND)) {
                        outRect.set(smallHorizontalSpace, 0, largeHorizontalSpace, 0);
                    } else {
                        outRect.set(smallHorizontalSpace, 0, smallHorizontalSpace, 0);
                    }
                    break;
                // Type 4 reads no position tag and only adds an 11dp bottom gap.
                case POSITION_FOURTH:
                    outRect.set(0, 0, 0, bottomSpace);
                    break;
                case POSITION_FIFTH:
                    if (view.getTag(R.id.store_home_page_position).equals(POSITION_FIRST)) {
                        outRect.set(horizontalSpace, 0, horizontalSpace, verticalLargeSpace);
                    } else if (view.getTag(R.id.store_home_page_position).equals(POSITION_SECOND)) {
                        outRect.set(horizontalSpace, verticalLargeSpace, horizontalSpace, 0);
                    } else if (view.getTag(R.id.store_home_page_position).equals(POSITION_THIRD)) {
                        // Doubles the 15dp gap to 30dp below the third item.
                        outRect.set(horizontalSpace, 0, horizontalSpace, verticalLargeSpace << 1);
                    } else {
                        outRect.set(horizontalSpace, verticalLargeSpace, horizontalSpace, verticalLargeSpace);
                    }
                    break;
            }
        }

        if (view.getTag(R.id.store_tag_last_view) != null) {
            // Runs after the switch so it stacks on the family's bottom gap, or on the untouched
            // outRect when no type tag is set.
            outRect.bottom += Util.dipToPixel(APP.getAppContext(), 10.0F);
        }
    }
}
