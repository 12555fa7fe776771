package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment section of a store channel: its header row, and through cloneBottomBean the row
 * under the comments that opens all of them. mEditors are the users whose comments are shown.
 */
public class StoreCommentItem extends BaseStoreItemBean {
    public List<String> mEditors = new ArrayList<String>();

    public StoreCommentItem() {
        this.mStyle = STYLE_COMMENT;
    }

    /**
     * The same section as the bottom row; it shares the editor list.
     */
    public StoreCommentItem cloneBottomBean() {
        StoreCommentItem bottom = new StoreCommentItem();
        bottom.mID = mID;
        bottom.mName = mName;
        bottom.mEditors = mEditors;
        bottom.mStyle = STYLE_COMMENT_BOTTOM;
        return bottom;
    }
}
