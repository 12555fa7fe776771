/*
 * Book item in a store section, built from a rank JSON object and an item JSON object. build fills
 * the entity in place and returns the same instance for chaining. Book details beyond id, text,
 * image, score and chapter count go into a BookExt parsed from the item's "ext" object.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.NonNull;

import app.cartoon.BookDownloadHelper;

import org.json.JSONObject;

/**
 * ID -书籍OnLineID
 * <p>
 * Score-评分
 * Chapter_count-章节数
 * <p>
 * 多榜单
 * RankID 所在榜单ID
 * RankName  所在榜单名字
 */
public class BookEntity extends DownloadAbleBean {

    public String mBookID;
    public String mText;// 实体文本描述
    public String mValueType;
    public int mValue;
    public String mImage;/*数据的URL*/
    public float mScore;
    public int mChapterCount;

    public BookExt mExt;

    public String mRankName;
    public String mRankID;


    /**
     * The declared Exception is the one BookExt.json2Obj declares.
     */
    @NonNull
    public BookEntity build(String style, JSONObject rankObj, JSONObject itemObj) throws Exception {

        // mID, mRankID and, through setID, mBookID all come from the rank object's "id". A missing
        // or non-numeric id gives 0 for mID, "0" for mRankID and, when the key is missing, "" for
        // mBookID.
        this.mID = rankObj.optLong("id");
        this.mRankName = rankObj.optString("name");
        this.mRankID = String.valueOf(rankObj.optLong("id"));
        this.mStyle = style;

        this.setID(rankObj.optString("id"));
        this.setValueType(itemObj.optString("value_type"));
        this.setValue(itemObj.optInt("value"));
        this.setText(itemObj.optString("text"));
        this.setImage(itemObj.optString("image"));
        // The score is halved, so 9.0 becomes 4.5. A missing score makes optDouble return NaN, and
        // NaN stays NaN after halving.
        this.setScore((float) (itemObj.optDouble("score") / 2f));

        this.setChapterCount(itemObj.optInt("chapter_count"));

        JSONObject jsonObject = itemObj.optJSONObject("ext");
        BookExt bookExt = BookExt.json2Obj(jsonObject);
        this.setExt(bookExt);

        return this;
    }

    /**
     * The answer comes from BookDownloadHelper, passed this whole entity.
     */
    public boolean isCartoon() {
        return BookDownloadHelper.isCartoon(this);
    }

    public String getID() {
        return mBookID;
    }

    public void setID(String mID) {
        this.mBookID = mID;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        this.mValue = value;
    }

    public String getValueType() {
        return mValueType;
    }

    public void setValueType(String mValueType) {
        this.mValueType = mValueType;
    }

    public float getScore() {
        return mScore;
    }

    public void setScore(float socre) {
        this.mScore = socre;
    }

    public int getChapterCount() {
        return mChapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.mChapterCount = chapterCount;
    }

    public BookExt getExt() {
        return mExt;
    }

    public void setExt(BookExt mExt) {
        this.mExt = mExt;
    }

}
