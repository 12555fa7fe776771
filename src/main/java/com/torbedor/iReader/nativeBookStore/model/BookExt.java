/*
 * Holds the extra book details that json2Obj reads from a book's "ext" JSON object: author, prices
 * and units, type codes, free and forbid flags, description, category and weekly update text, plus
 * an optional nested comment and like info. Each field is copied through its setter, and missing
 * keys fall back to the org.json defaults of 0, false or "". CommentBean.parse reads the nested
 * comment, and Gson reads the like info.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

import com.google.gson.Gson;

public class BookExt {
    public String mAuthor;//作者
    public int mBasePrice;//免费原价
    public int mPricePerUnit;//原价
    public int mFeeUnit; // 价格单位
    public int mChapterPriceUnit;//章节原价
    public String mFullName;//全名
    public boolean mIsFree;//是否免费
    public String mCategoryName; // app端分类名字
    public String mWeeklyUpdate; // 更新状态
    public CommentBean mComment;
    public String mDescription;

    /**
     * These three hold the integer codes from the JSON exactly as received.
     */
    public int mCornerType;  // 角标类型
    public int mPromoType;
    public int mBookType;

    public boolean mIsKrForbid;
    public String mCartoonUrl;/*KR图*/
    public String mCartoonTitle;
    /**
     * Starts at 0; json2Obj then overwrites it with optInt, which also gives 0 when "lang" is
     * absent.
     */
    public int mLang = 0;

    public BookExt.UserLikeInfo mUserLikeInfo;

    /**
     * Filled by Gson from the "user_like_info" object: the SerializedName keys is_like and count
     * map onto isLike and count, and a key that is absent leaves false or 0.
     */
    public class UserLikeInfo implements Serializable {
        public static final long serialVersionUID = 1380504630427411832L;
        @SerializedName("is_like")
        public boolean isLike;
        @SerializedName("count")
        public long count;

    }

    /**
     * Several keys differ from the field names: "corner" fills mCornerType, "custom_pic"
     * mCartoonUrl, "custom_title" mCartoonTitle and "category" mCategoryName. Example:
     * {"base_price":30,"is_free":true} gives base price 30, free true, every other int field 0 and
     * every string field "".
     */
    public static BookExt json2Obj(JSONObject obj) throws Exception {
        BookExt bookExt = new BookExt();
        bookExt.setAuthor(obj.optString("author"));
        bookExt.setBasePrice(obj.optInt("base_price"));
        bookExt.setFeeUnit(obj.optInt("fee_unit"));
        bookExt.setPricePerUnit(obj.optInt("price_per_unit"));
        bookExt.setFullName(obj.optString("full_name"));
        bookExt.setChapterPriceUnit(obj.optInt("chapter_price_unit"));
        bookExt.setBookType(obj.optInt("book_type"));
        bookExt.setPromoType(obj.optInt("promo_type"));
        bookExt.setIsFree(obj.optBoolean("is_free"));
        bookExt.setDescription(obj.optString("description"));
        bookExt.setCornerType(obj.optInt("corner"));
        bookExt.setKrForbid(obj.optBoolean("is_kr_forbid"));
        bookExt.setCartoonUrl(obj.optString("custom_pic"));
        bookExt.setCartoonTitle(obj.optString("custom_title"));
        bookExt.setLang(obj.optInt("lang"));
        //处理书籍评价数据
        JSONObject commentJsonObj = obj.optJSONObject("comment");
        // Without a "comment" object mComment stays null, so callers of getComment must allow for
        // null.
        if (commentJsonObj != null) {
            bookExt.setComment(CommentBean.parse(commentJsonObj));
        }

        JSONObject likeJson = obj.optJSONObject("user_like_info");
        if (likeJson != null) {
            // A new Gson instance is created on each call that has like info.
            Gson curveMath = new Gson();
            // Converted from the object's string form through Gson. It stays null when
            // "user_like_info" is absent.
            UserLikeInfo userLikeInfo = curveMath.fromJson(likeJson.toString(), UserLikeInfo.class);
            bookExt.setUserLikeInfo(userLikeInfo);
        }

        //添加主站分类
        bookExt.setCategoryName(obj.optString("category"));

        bookExt.setWeeklyUpdate(obj.optString("weekly_update"));
        return bookExt;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public String getWeeklyUpdate() {
        return mWeeklyUpdate;
    }

    public void setWeeklyUpdate(String mWeeklyUpdate) {
        this.mWeeklyUpdate = mWeeklyUpdate;
    }

    public int getBasePrice() {
        return mBasePrice;
    }

    public void setBasePrice(int basePrice) {
        this.mBasePrice = basePrice;
    }

    public int getPricePerUnit() {
        return mPricePerUnit;
    }

    public void setPricePerUnit(int pricePerUnit) {
        this.mPricePerUnit = pricePerUnit;
    }

    public int getFeeUnit() {
        return mFeeUnit;
    }

    public void setFeeUnit(int feeUnit) {
        this.mFeeUnit = feeUnit;
    }

    public int getChapterPriceUnit() {
        return mChapterPriceUnit;
    }

    public void setChapterPriceUnit(int chapterPriceUnit) {
        this.mChapterPriceUnit = chapterPriceUnit;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String fullName) {
        this.mFullName = fullName;
    }

    public boolean isFree() {
        return mIsFree;
    }

    public void setIsFree(boolean free) {
        this.mIsFree = free;
    }

    public int getBookType() {
        return mBookType;
    }

    public void setBookType(int bookType) {
        this.mBookType = bookType;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        // Strips every carriage return and line feed, so "a\r\nb" is stored as "ab". The argument
        // must be non-null; json2Obj meets this because optString never returns null.
        description = description.replaceAll("[\r\n]", "");
        this.mDescription = description;
    }

    public int getCornerType() {
        return mCornerType;
    }

    public void setCornerType(int cornerType) {
        this.mCornerType = cornerType;
    }

    public int getPromoType() {
        return mPromoType;
    }

    public void setPromoType(int promoType) {
        this.mPromoType = promoType;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public boolean isKrForbid() {
        return mIsKrForbid;
    }

    public void setKrForbid(boolean krForbid) {
        this.mIsKrForbid = krForbid;
    }

    public String getCartoonUrl() {
        return mCartoonUrl;
    }

    public void setCartoonUrl(String cartoonUrl) {
        this.mCartoonUrl = cartoonUrl;
    }

    public String getCartoonTitle() {
        return mCartoonTitle;
    }

    public void setCartoonTitle(String cartoonTitle) {
        this.mCartoonTitle = cartoonTitle;
    }

    public int getLang() {
        return mLang;
    }

    public void setLang(int lang) {
        this.mLang = lang;
    }

    public CommentBean getComment() {
        return mComment;
    }

    public void setComment(CommentBean comment) {
        this.mComment = comment;
    }


    public BookExt.UserLikeInfo getUserLikeInfo() {
        return mUserLikeInfo;
    }

    public void setUserLikeInfo(BookExt.UserLikeInfo userLikeInfo) {
        mUserLikeInfo = userLikeInfo;
    }
}
