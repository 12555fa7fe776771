/*
 * Abstract item shown in the pop-up idea list. It extends HighLightItem with social fields (VIP
 * state, circle and topic ids, author flag, likes, level). Identity, author, time and text are
 * left to subclasses, and the list reads them through these getters.
 */
package com.torbedor.component.reader.impl.note.idea;

import book.HighLightItem;

import android.text.Spanned;

/**弹出列表中想法条目的业务bean***/
public abstract class AbsPoplistItem extends HighLightItem {

    public String userVipStatus;
    public boolean is_vip;
    public String circle_id;
    public String topic_id;
    public boolean isAuthor;
    public int likeNum;
    public boolean liked;
    public int level;
    public abstract String getUnique();
    public abstract String getId();
    public abstract double getGroupId();
    public abstract int getIdeaType();
    public abstract boolean isPrivate();
    public abstract boolean isOrthersIdea();
    public abstract boolean isPercent();
    
    public abstract int getFloor();
    public abstract String getUserId();
    public abstract String getUserIcon();
    public abstract String getUserAvatarUrl();
    public abstract String getNickName();
    public abstract long getIdeaTime();
    public abstract String getSummary();

    public abstract String getRemark();

    public abstract Spanned getRemarkFormat();

    /**
     * Returns the raw circle_id field, so it stays null until a subclass or caller sets it.
     */
    public String getCycleId() {
        return circle_id;
    }

    public String getTopicId() {
        return topic_id;
    }
}
