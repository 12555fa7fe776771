/*
 * Wraps one row of a comment list: a comment, a reply, a "more replies" entry, a topic, a topic
 * reply, or a payload-free header or loading row. Each factory sets mType and at most one of the
 * four payload fields, so readers pick the field that matches mType. For loading rows,
 * mLoadingStatus tracks whether loading is still in progress or has failed.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class CommentTypeBean {
    /**
     * These values are for mLoadingStatus, not for mType, even though their numbers overlap with
     * the type constants.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADING_ERROR = 2;
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_COMMENT_REPLY = 1;
    public static final int TYPE_COMMENT_MORE_REPLY = 2;
    /**
     * Type values run from 0 to 7; the topic types 6 and 7 were added after the headers and the
     * loading row.
     */
    public static final int TYPE_COMMENT_TOPIC_REPLY = 7;
    public static final int TYPE_COMMENT_TOPIC = 6;
    public static final int TYPE_COMMENT_HOT_HEADER = 3;
    public static final int TYPE_COMMENT_ALL_HEADER = 4;
    public static final int TYPE_COMMENT_LOADING = 5;
    public CommentBean mCommentBean;
    public CommentMoreReplyBean mCommentMoreReplyBean;
    public CommentReplyBean mCommentReplyBean;
    public CommentTopicBean mCommentTopicBean;
    public int mType = 0;

    /**
     * 状态类型，用于评论加载时
     */
    public int mLoadingStatus = STATUS_LOADING;

    public static CommentTypeBean create(CommentBean commentBean) {
        CommentTypeBean bean = new CommentTypeBean();
        bean.mType = TYPE_COMMENT;
        bean.mCommentBean = commentBean;
        return bean;
    }

    /**
     * Uses the same payload field as create(CommentReplyBean), but sets type 7 instead of 1, so
     * the list can draw topic replies differently.
     */
    public static CommentTypeBean createTopicReply(CommentReplyBean commentReplyBean) {
        CommentTypeBean bean = new CommentTypeBean();
        bean.mType = TYPE_COMMENT_TOPIC_REPLY;
        bean.mCommentReplyBean = commentReplyBean;
        return bean;
    }

    public static CommentTypeBean create(CommentReplyBean commentReplyBean) {
        CommentTypeBean bean = new CommentTypeBean();
        bean.mType = TYPE_COMMENT_REPLY;
        bean.mCommentReplyBean = commentReplyBean;
        return bean;
    }

    public static CommentTypeBean create(CommentMoreReplyBean commentMoreReplyBean) {
        CommentTypeBean bean = new CommentTypeBean();
        bean.mType = TYPE_COMMENT_MORE_REPLY;
        bean.mCommentMoreReplyBean = commentMoreReplyBean;
        return bean;
    }

    public static CommentTypeBean create(CommentTopicBean commentTopicBean) {
        CommentTypeBean bean = new CommentTypeBean();
        bean.mType = TYPE_COMMENT_TOPIC;
        bean.mCommentTopicBean = commentTopicBean;
        return bean;
    }

    /**
     * 创建一般情况下的类型
     */
    public static CommentTypeBean create(int type) {
        CommentTypeBean bean = new CommentTypeBean();
        bean.mType = type;
        return bean;
    }


}
