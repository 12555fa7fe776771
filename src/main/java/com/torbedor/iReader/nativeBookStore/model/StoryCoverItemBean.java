/*
 * Holds the display data for one story cover entry: its ID, title, author, blurb, two cover image
 * URLs, and its like, vote, read, chapter and comment values. Each value sits in a public field
 * and also has a getter and setter that read or write that field directly with no checks, so null
 * strings and zero or negative counts pass through unchanged.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class StoryCoverItemBean extends BasePageInfoBean {
    //ID
    public               String mID;
    //作品名
    public               String mName;
    //作者
    public               String mAuthor;
    //作品简介
    public               String mDes;
    //普通尺寸的封面
    public               String mNormalImageUrl;
    //小尺寸封面
    public               String mSmallImageUrl;
    //点赞
    public               int    mLikeNum;
    //是否已投票
    public               boolean mIsVote;
    //阅读人数
    public               int    mReadUV;
    //章节数量
    public               int    mChapterCount;
    //评论数
    public               int    mCommentNum;

    /**
     * Counts are plain ints with no range check, so whatever was stored, including zero or a
     * negative number, comes back as is.
     */
    public int getReadUV() {
        return mReadUV;
    }

    public int getCommentNum() {
        return mCommentNum;
    }

    public int getLikeNum() {
        return mLikeNum;
    }

    public int getChapterCount() {
        return mChapterCount;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getDes() {
        return mDes;
    }

    public String getName() {
        return mName;
    }

    public String getId() {
        return mID;
    }

    public String getNormalImageUrl() {
        return mNormalImageUrl;
    }

    public String getSmallImageUrl() {
        return mSmallImageUrl;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged as the read
     * count.
     */
    public void setReadUV(int hotNum) {
        this.mReadUV = hotNum;
    }

    public void setChapterCount(int chapterCount) {
        this.mChapterCount = chapterCount;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public void setDes(String des) {
        this.mDes = des;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setId(String ID) {
        this.mID = ID;
    }

    public void setNormalImageUrl(String normalImageUrl) {
        this.mNormalImageUrl = normalImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.mSmallImageUrl = smallImageUrl;
    }

    public void setCommentNum(int commentNum) {
        this.mCommentNum = commentNum;
    }

    public void setLikeNum(int likeNum) {
        this.mLikeNum = likeNum;
    }

    /**
     * The vote flag pairs this setter with isVote rather than a get-prefixed getter, following the
     * boolean is-prefix form.
     */
    public void setIsVote(boolean vote) {
        this.mIsVote = vote;
    }


    public boolean isVote() {
        return mIsVote;
    }
}
