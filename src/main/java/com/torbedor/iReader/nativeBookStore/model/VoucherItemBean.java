/*
 * Holds one voucher's value, dates, type, use status and gift type, and builds such beans from
 * JSON through the static parse method. parse makes a fresh bean and copies five keys with
 * optString and optInt, so absent keys give empty strings or 0 instead of exceptions. The type
 * field is not read from JSON and keeps its default of 0, which equals TYPE_NORMAL.
 */
package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

public class VoucherItemBean {

    /**
     * 代金券具体的一些字段
     */
    //代金券具体值
    public long   mValue;
    //代金券有效期
    public String mAvailableDate;

    //代金券有效时间
    public String mExpirationTime;
    //代金券类型
    public int    mType;
    /**
     * Values meant for mType; parse never sets it, so parsed items stay at TYPE_NORMAL unless
     * setType is called afterwards.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_DATE   = 1;
    /**
     * 新接口使用的参数
     */
    //使用状态
    public int    mUseStatus;
    //赠送类型
    public int    mGiftType;

    public String getAvailableDate() {
        return mAvailableDate;
    }

    public String getExpirationTime() {
        return mExpirationTime;
    }

    public int getGiftType() {
        return mGiftType;
    }

    public int getType() {
        return mType;
    }

    public int getUseStatus() {
        return mUseStatus;
    }

    public long getValue() {
        return mValue;
    }

    public void setAvailableDate(String availableDate) {
        this.mAvailableDate = availableDate;
    }

    public void setExpirationTime(String expirationTime) {
        this.mExpirationTime = expirationTime;
    }

    public void setGiftType(int giftType) {
        this.mGiftType = giftType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setUseStatus(int useStatus) {
        this.mUseStatus = useStatus;
    }

    public void setValue(long value) {
        this.mValue = value;
    }

    /**
     * No null check comes before the reads, so a null jsonObject throws NullPointerException on
     * the first optString call.
     */
    public static VoucherItemBean parse(JSONObject jsonObject) {
        VoucherItemBean voucherItem = new VoucherItemBean();
        voucherItem.setAvailableDate(jsonObject.optString("gift_date"));
        voucherItem.setExpirationTime(jsonObject.optString("expiration_time"));
        voucherItem.setUseStatus(jsonObject.optInt("use_status"));
        voucherItem.setGiftType(jsonObject.optInt("gift_type"));
        // The coupon amount is read with optInt, so it is held to int range before being widened
        // into the long value field.
        voucherItem.setValue(jsonObject.optInt("coupon"));
        return voucherItem;
    }
}
