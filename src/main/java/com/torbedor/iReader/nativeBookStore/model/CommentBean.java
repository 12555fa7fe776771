/*
 * Holds one user comment parsed from JSON, including the author's user block, the counters and the
 * status. getShowTime derives a short date label from the creation time and caches it, and
 * isDeleted checks the status against DELETED_TAG. The reply list, replied users, mShowTime and
 * mIsBookDetailDeleted are not filled by parse, so other code has to set them.
 */
package com.torbedor.iReader.nativeBookStore.model;

import android.text.TextUtils;

import com.torbedor.utils.Util;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class CommentBean implements Serializable {
    public static final long serialVersionUID = -7269706151486772095L;
    /**
     * A status equal to this string marks the comment as deleted for isDeleted.
     */
    public static final String DELETED_TAG = "delete";
    public int mAgree;
    public String mContent;
    public String mCreateTime;
    public String mId;
    public boolean mIsCanAgree;
    public boolean mIsVip;
    public int mParentId;
    public String[] mRepliedUser;
    public int mReply;
    public int mReplyAll;
    public List<CommentReplyBean> mReplyBeanList;
    public String mStatus;
    public String mUserAvatar;
    public String mUserName;
    public String mUserNick;
    public int mVote;
    public String mShowTime;
    public boolean mIsBookDetailDeleted = false;

    public CommentBean() {
        // Comments can be agreed with by default; parse does not change this flag.
        this.mIsCanAgree = true;
    }

    public static CommentBean parse(JSONObject jsonObject) {
        CommentBean commentBean = null;
        try {
            commentBean = new CommentBean();

            commentBean.mCreateTime = jsonObject.optString("create_time");
            commentBean.mParentId = jsonObject.optInt("parent_id");
            commentBean.mAgree = jsonObject.optInt("agree");
            commentBean.mId = jsonObject.optString("id");
            commentBean.mReply = jsonObject.optInt("reply");
            commentBean.mReplyAll = jsonObject.optInt("reply_all");
            commentBean.mContent = jsonObject.optString("content");

            JSONObject userJson = jsonObject.optJSONObject("user");
            // If the "user" object is missing, the name, nick, avatar and VIP fields keep their
            // defaults (null or false).
            if (userJson != null) {
                commentBean.mUserName = userJson.optString("name");
                commentBean.mUserNick = userJson.optString("nick");
                commentBean.mUserAvatar = userJson.optString("avatar");
                commentBean.mIsVip = userJson.optBoolean("is_vip");
            }
            commentBean.mVote = jsonObject.optInt("vote");
            commentBean.mStatus = jsonObject.optString("status");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return commentBean;
    }

    /**
     * Computed on the first call and cached. For "YYYY-MM-DD hh:mm:ss" the code keeps the part
     * before the space, then drops everything up to the first "-", which gives "MM-DD". Without a
     * "-", indexOf is -1, so the whole date part is kept. A null mCreateTime throws and falls back
     * to Util.getMD. An empty result is not cached and is recomputed on the next call.
     */
    public String getShowTime() {
        if (TextUtils.isEmpty(mShowTime)) {
            try {
                String mdDate = mCreateTime.split(" ")[0];
                mShowTime = mdDate.substring(mdDate.indexOf("-") + 1);
            } catch (Exception e) {
                mShowTime = Util.getMD(mCreateTime);
            }
        }
        return mShowTime;
    }
    public boolean isDeleted() {
        // The comparison is written constant-first, so a null status simply returns false.
        return DELETED_TAG.equals(mStatus);
    }
}
