/*
 * Describes one recharge option: price, displayed amount, coins, voucher and a list of gift
 * entries. The @SerializedName annotations let Gson fill the same fields, and parse(JSONObject)
 * fills them by hand with the same keys. parse lets its exceptions reach the caller instead of
 * returning null.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeBean implements Serializable {
    public static final long serialVersionUID = 7165651493524298424L;
    @SerializedName("amount")
    public double mAmount;
    @SerializedName("amount_show")
    public String mAmoutShow;
    @SerializedName("coin")
    public int mCoin;
    @SerializedName("corner")
    public String mCorner;
    @SerializedName("currency")
    public String mCurrency;
    @SerializedName("dolar")
    public double mDoloar;
    @SerializedName("fee_id")
    public String mFeeID;
    @SerializedName("gifts")
    public List<ChargeGift> mGifts;
    @SerializedName("id")
    public String mID;
    @SerializedName("is_recommend")
    public int mIsRecommend;
    @SerializedName("voucher")
    public int mVoucher;

    public ChargeBean() {
    }

    /**
     * Missing numeric keys give 0, except "amount" and "dolar", which give NaN from optDouble. The
     * input must carry a "gifts" array, which may be empty; otherwise jsonArray is null and the
     * length() call throws to the caller.
     */
    public static ChargeBean parse(JSONObject jsonObject) throws Exception{
        ChargeBean bean = new ChargeBean();
        bean.mCurrency = jsonObject.optString("currency");
        bean.mFeeID = jsonObject.optString("fee_id");
        bean.mAmount = jsonObject.optDouble("amount");
        bean.mID = jsonObject.optString("id");
        bean.mDoloar = jsonObject.optDouble("dolar");
        bean.mCoin = jsonObject.optInt("coin");
        bean.mCorner = jsonObject.optString("corner");
        bean.mAmoutShow = jsonObject.optString("amount_show");
        bean.mIsRecommend = jsonObject.optInt("is_recommend");
        bean.mGifts = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("gifts");
        // Each gift element is read key by key into a new ChargeGift; a non-object element makes
        // getJSONObject throw.
        for (int i =0;i< jsonArray.length();i++){
            ChargeGift gift = new ChargeGift();
            JSONObject  jsonObject1 = jsonArray.getJSONObject(i);
            gift.mBaseGift = jsonObject1.optInt("base_gift");
            gift.mVoucher =  jsonObject1.optInt("voucher");
            gift.mName =  jsonObject1.optString("name");
            bean.mGifts.add(gift);
        }
        bean.mVoucher = jsonObject.optInt("voucher");
        return bean;
    }

    /**
     * One gift attached to a recharge option, serialized with the keys named in its annotations.
     */
    public static class ChargeGift implements Serializable {
        public static final long serialVersionUID = 4384671708093135894L;

        @SerializedName("base_gift")
        public int mBaseGift;
        @SerializedName("name")
        public String mName;
        @SerializedName("voucher")
        public int mVoucher;
    }

}
