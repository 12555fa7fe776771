/*
 * Wraps one comment-list entry as a store item. Each bean constructor fills exactly one of the
 * three bean fields, sets mType to the matching TYPE constant and sets the inherited mStyle to a
 * matching style string. Callers should check mType before reading a bean field.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class StoreCommentTypeBean extends BaseStoreItemBean {
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_COMMENT_REPLY = 1;
    public static final int TYPE_COMMENT_MORE_REPLY = 2;
    public CommentBean mCommentBean;
    public CommentReplyBean mCommentReplyBean;
    public CommentMoreReplyBean mCommentMoreReplyBean;
    public int mType = TYPE_COMMENT;

    /**
     * Leaves mType at TYPE_COMMENT, all three beans null, and mStyle as the parent sets it.
     */
    public StoreCommentTypeBean() {

    }

    public StoreCommentTypeBean(CommentBean bean){
        mType = TYPE_COMMENT;
        this.mStyle = "comment_item";
        this.mCommentBean = bean;
    }

    public StoreCommentTypeBean(CommentReplyBean bean){
        mType = TYPE_COMMENT_REPLY;
        this.mStyle = "comment_item_reply";
        this.mCommentReplyBean = bean;
    }

    public StoreCommentTypeBean(CommentMoreReplyBean bean){
        mType = TYPE_COMMENT_MORE_REPLY;
        this.mStyle = "comment_item_more_reply";
        this.mCommentMoreReplyBean = bean;
    }
}
