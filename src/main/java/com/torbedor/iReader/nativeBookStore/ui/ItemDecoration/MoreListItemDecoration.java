/*
 * Offsets list items: the first adapter item gets side margins, a top gap of 8dp plus topOffset,
 * and a bottom gap of bottomSpace plus extraOffset. Later items take their spacing from the
 * more_list_position_type tag. The constructor stores only defaultSpace, as bottomSpace.
 * setupDivider stores topOffset and prepares a fill paint in the given color.
 */
package com.torbedor.iReader.nativeBookStore.ui.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class MoreListItemDecoration extends RecyclerView.ItemDecoration {

    /*分割item偏移类型 1.2*/
    public static final int TYPE_FIRST  = 1;
    public static final int TYPE_SECOND = 2;

    public int   leftSpace   = Util.dipToPixel(APP.getAppContext(), 12.0F);
    public int   rightSpace  = Util.dipToPixel(APP.getAppContext(), 12.0F);
    /**
     * Added to bottomSpace and truncated toward zero by the int cast, so 2.7 with a bottomSpace of
     * 10 gives 12.
     */
    public float extraOffset;

    public int topSpace = Util.dipToPixel(APP.getAppContext(), 8.0F);
    public int bottomSpace = 0;
    public int topOffset   = 0;

    public Paint dividerPaint;


    public MoreListItemDecoration(Context context, int end, int top, int bottom, int defaultSpace, float margin) {
        this.bottomSpace = defaultSpace;
    }

    /**
     * 设置顶部偏移和分隔线颜色
     */
    public void setupDivider(int topOffset, int color) {
        // Offsets are read only in getItemOffsets during layout, so a new topOffset shows up on
        // the next layout pass.
        this.topOffset = topOffset;
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0) {
            outRect.set(leftSpace, topSpace + topOffset, rightSpace, (int) (bottomSpace + extraOffset));
        } else {
            // Items after the first must carry an Integer tag here; a missing tag fails the
            // unboxing cast with NullPointerException, and a value other than 1 or 2 leaves
            // outRect as RecyclerView passed it.
            int positionType = (int) view.getTag(R.id.more_list_position_type);
            switch (positionType) {
                case TYPE_FIRST:
                    outRect.set(0, 0, 0, 0);
                    break;
                case TYPE_SECOND:
                    outRect.set(leftSpace, topSpace, rightSpace, (int) (bottomSpace + extraOffset));
                    break;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
    }
}
