/*
 * Turns one recharge-history JSON record into a display row. parse stores the date, the recharge
 * type and the amount with a "+" in front. It then builds two styled text segments for
 * CustomFontTextView: the amount in the custom font followed by the localized coin label. Finally
 * it derives a month category from the first seven characters of the date.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChargeItemBean {
    /**
     * Values for mType; parse never sets mType, so parsed items stay at TYPE_NORMAL (0).
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PINNED = 1;
    public String mCategory;
    public String mDate;
    public List<CustomFontTextView.TextSegment> mFontTexts;
    /**
     * The true default only lasts until parse runs, because parse overwrites it with
     * optBoolean("display"), which is false when the key is missing.
     */
    public boolean mIsDisplay = true ;
    public int mType;
    public int mTypeName;
    public String mValue;

    public ChargeItemBean() {
    }

    public static ChargeItemBean parse(JSONObject jsonObject){
        ChargeItemBean bean = new ChargeItemBean();
        bean.setDate(jsonObject.optString("receive_time"));
        bean.setTypeName(jsonObject.optInt("recharging_type"));
        // For example, a total_amount of "100" becomes "+100"; a missing key gives just "+".
        bean.setValue("+"+jsonObject.optString("total_amount"));
        bean.mFontTexts = new ArrayList();
        CustomFontTextView.TextSegment textSegment = new CustomFontTextView.TextSegment();
        textSegment.style = CustomFontTextView.FontStyle.CUSTOM_FONT;
        // This reads the already prefixed value, so it has to come after setValue.
        textSegment.text = bean.getValue();
        CustomFontTextView.TextSegment textSegment1 = new CustomFontTextView.TextSegment();
        textSegment1.style = CustomFontTextView.FontStyle.NORMAL_FONT;
        textSegment1.text = APP.getString(R.string.icoins);
        bean.mFontTexts.add(textSegment);
        bean.mFontTexts.add(textSegment1);
        bean.setDisplay(jsonObject.optBoolean("display"));
        // The category is the first seven characters of receive_time, so "YYYY-MM-DD hh:mm" gives
        // "YYYY-MM". A date shorter than seven characters, including a missing one, throws
        // StringIndexOutOfBoundsException out of parse.
        bean.setCategory(bean.getDate().substring(0,7));
        return bean;
    }
    public String getCategory() {
        return this.mCategory;
    }

    public String getDate() {
        return this.mDate;
    }

    public List<CustomFontTextView.TextSegment> getFontText() {
        return this.mFontTexts;
    }

    public int getType() {
        return this.mType;
    }

    public int getTypeName() {
        return this.mTypeName;
    }

    public String getValue() {
        return this.mValue;
    }

    public boolean isDisplay() {
        return this.mIsDisplay;
    }

    public void setCategory(String paramString) {
        this.mCategory = paramString;
    }

    public void setDate(String paramString) {
        this.mDate = paramString;
    }

    public void setDisplay(boolean paramBoolean) {
        this.mIsDisplay = paramBoolean;
    }

    public void setType(int paramInt) {
        this.mType = paramInt;
    }

    public void setTypeName(int paramInt) {
        this.mTypeName = paramInt;
    }

    public void setValue(String paramString) {
        this.mValue = paramString;
    }

}
