/*
 * Gives items tagged with store_home_page_position a 10dp margin on both sides and 5dp vertical
 * gaps. The first item gets 5dp above and below, the last item only below, and any other value
 * only above. Views without the tag keep the zero offsets set by the parent call.
 */
package com.torbedor.iReader.nativeBookStore.ui.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class SubjectItemDecor extends RecyclerView.ItemDecoration {

    /*分割item的位置  1*/
    public static final int POSITION_FIRST = 1;
    /*分割item的位置  2*/
    public static final int POSITION_MIDDLE = 2;
    /*分割item的位置  3*/
    public static final int POSITION_LAST = 3;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base ItemDecoration call clears outRect to zero, which is what untagged views end up
        // with.
        super.getItemOffsets(outRect, view, parent, state);

        if (view.getTag(R.id.store_home_page_position) != null) {
            // The tag must be an Integer; other types fail this cast.
            int position = (int) view.getTag(R.id.store_home_page_position);
            if (position == POSITION_FIRST) {
                outRect.set(Util.dipToPixel(APP.getAppContext(), 10), Util.dipToPixel(APP.getAppContext(), 5),
                        Util.dipToPixel(APP.getAppContext(), 10), Util.dipToPixel(APP.getAppContext(), 5));
            } else if (position == POSITION_LAST) {
                outRect.set(Util.dipToPixel(APP.getAppContext(), 10), 0,
                        Util.dipToPixel(APP.getAppContext(), 10), Util.dipToPixel(APP.getAppContext(), 5));
            } else {
                outRect.set(Util.dipToPixel(APP.getAppContext(), 10), Util.dipToPixel(APP.getAppContext(), 5),
                        Util.dipToPixel(APP.getAppContext(), 10), 0);
            }
        }
    }
}
