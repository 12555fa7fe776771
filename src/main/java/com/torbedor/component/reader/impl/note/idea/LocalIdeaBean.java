/*
 * Base for ideas the current user made locally; it is serializable and turned into JSON by
 * subclasses. Author fields come from the signed-in account, and it is never another user's idea.
 * Icon and avatar are absent, and style doubles as the idea time.
 */
package com.torbedor.component.reader.impl.note.idea;

import android.text.Spanned;

import com.torbedor.readnovel.common.account.AccountKt;

import java.io.Serializable;

public abstract class LocalIdeaBean extends AbsPoplistItem implements JsonBean,Serializable {
    private static final long serialVersionUID = -9112877215493961620L;


    public String                     summary;
    public String                     remark;
    /**评论加粗加斜體格式化**/
    public Spanned             remarkFormat;

    public String            remarkSimpleFormat;

    public boolean                    showHeader;
    
    
    public int                        floor;
    public String                     unique;
    
    
    /**
     * Read back as the idea time by getIdeaTime. BookHighLight writes it out as marktime, using
     * the current time when it is 0.
     */
    public long                       style;

  
    public long                       bookId;
    
    
    @Override
    public boolean isOrthersIdea() {
        return false;
    }
    
    @Override
    public String getUserId() {
        // Read on every call, so the answer follows whichever account is signed in at that moment.
        return AccountKt.account().getName();
    }

    @Override
    public String getNickName() {
        return AccountKt.account().getNick();
    }

    
    @Override
    public String getUnique() {
        return unique;
    }

  
    @Override
    public String getId() {
        // The inherited numeric id is returned as decimal text.
        return String.valueOf(id);
    }

    @Override
    public String getUserIcon() {
        return null;
    }

    @Override
    public int getFloor() {
        return floor;
    }

    public abstract int getChapterId() ;

    @Override
    public String getUserAvatarUrl() {
        return null;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public long getIdeaTime() {
        return style;
    }

    @Override
    public Spanned getRemarkFormat() {
        return remarkFormat;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    @Override
    public abstract boolean isPrivate();
    
}
