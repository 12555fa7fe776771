/*
 * Holds one reply to a comment, parsed from JSON, with the replying user and the optional user
 * being replied to. parse swallows any exception silently and returns null. getShowTime and
 * isDeleted follow the same rules as in CommentBean.
 */
package com.torbedor.iReader.nativeBookStore.model;

import android.text.TextUtils;

import com.torbedor.utils.Util;

import org.json.JSONObject;

public class CommentReplyBean {
    public int agree;
    public String content;
    public String createTime;
    public String id;
    public String nickName;
    public String parentCommentId;
    public String parentId;
    public String repliedNickName;
    public String repliedUserName;
    public int reply;
    public int replyAll;
    public String status;
    public String userAvatar;
    public String userName;
    public int vote;
    public String mShowTime;
    public boolean mIsBookDetailDeleted = false;

    /**
     * Unlike CommentBean.parse, no stack trace is printed; a null jsonObject just yields null.
     */
    public static CommentReplyBean parse(JSONObject jsonObject) {
        try {
            CommentReplyBean commentReplyBean = new CommentReplyBean();
            commentReplyBean.id = jsonObject.optString("id");
            commentReplyBean.parentId = jsonObject.optString("parent_id");
            JSONObject userObject = jsonObject.optJSONObject("user");
            if (userObject != null) {
                commentReplyBean.userName = userObject.optString("name");
                commentReplyBean.nickName = userObject.optString("nick");
                commentReplyBean.userAvatar = userObject.optString("avatar");
            }
            commentReplyBean.content = jsonObject.optString("content");
            commentReplyBean.replyAll = jsonObject.optInt("reply_all");
            commentReplyBean.vote = jsonObject.optInt("vote");
            commentReplyBean.createTime = jsonObject.optString("create_time");
            commentReplyBean.reply = jsonObject.optInt("reply");
            // The same variable is reused for "replied_user"; if that object is missing, the
            // replied name and nick stay null.
            userObject = jsonObject.optJSONObject("replied_user");
            if (userObject != null) {
                commentReplyBean.repliedNickName = userObject.optString("nick");
                commentReplyBean.repliedUserName = userObject.optString("name");
            }
            commentReplyBean.agree = jsonObject.optInt("agree");
            return commentReplyBean;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Cached like in CommentBean: "YYYY-MM-DD hh:mm:ss" gives "MM-DD". A null createTime falls
     * back to Util.getMD.
     */
    public String getShowTime() {
        if (TextUtils.isEmpty(mShowTime)) {
            try {
                String mdDate = createTime.split(" ")[0];
                mShowTime = mdDate.substring(mdDate.indexOf("-") + 1);
            } catch (Exception e) {
                mShowTime = Util.getMD(createTime);
            }
        }
        return mShowTime;
    }
    public boolean isDeleted() {
        // parse never sets status, so parsed replies read as not deleted unless status is assigned
        // later.
        return "delete".equals(status);
    }
}
