/*
 * Applies the tag-driven offsets of ItemSpaceDecor, then pushes the first adapter item down by a
 * further 65dp unless that view carries the store_item_hide_head_offset tag.
 */
package com.torbedor.iReader.nativeBookStore.ui.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

/**
 * Describe：频道页 item 间隔通用
 */
public class ChannelItemDecor extends ItemSpaceDecor {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The parent call must run first so the extra top space is added to its offsets instead of
        // being overwritten by them.
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);

        if (pos == 0 && view.getTag(R.id.store_item_hide_head_offset) == null) {
            outRect.set(outRect.left, outRect.top + Util.dipToPixel(APP.getAppContext(), 65),
                    outRect.right, outRect.bottom);
        }
    }
}
