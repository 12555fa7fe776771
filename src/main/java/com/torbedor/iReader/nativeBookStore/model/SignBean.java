/*
 * Sign-in state for a week, built from a JSON object by parase: the signed flag, the draw and
 * re-sign counts, today, the per-day records and a list of book items. parase counts the signed
 * days while it reads the records and stores that count, rather than reading a count from the
 * JSON. SignItemBean holds one day's date and state code.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignBean {
    public int mDrawTimes;
    public int mResignTimes;
    public boolean mIsSigned;
    public int mSignedCount;
    public String mToday;
    public List<SignBookItemBean> mSignBookItemBeans;

    public List<SignItemBean> mItemBeans;

    public int getDrawTimes() {
        return mDrawTimes;
    }

    public void setDrawTimes(int drawTimes) {
        this.mDrawTimes = drawTimes;
    }

    public int getResignTimes() {
        return mResignTimes;
    }

    public void setResignTimes(int resignTimes) {
        this.mResignTimes = resignTimes;
    }

    public boolean isSigned() {
        return mIsSigned;
    }

    public void setIsSigned(boolean isSigned) {
        this.mIsSigned = isSigned;
    }

    public String getToday() {
        return mToday;
    }

    public void setToday(String today) {
        this.mToday = today;
    }

    public List<SignItemBean> getItemBeans() {
        return mItemBeans;
    }

    public void setItemBeans(List<SignItemBean> itemBeans) {
        this.mItemBeans = itemBeans;
    }

    public int getSignedCount() {
        return mSignedCount;
    }

    public void setSignedCount(int signedCount) {
        this.mSignedCount = signedCount;
    }

    public List<SignBookItemBean> getSignBookItemBeans() {
        return mSignBookItemBeans;
    }

    public void setSignBookItemBeans(List<SignBookItemBean> signBookItemBeans) {
        this.mSignBookItemBeans = signBookItemBeans;
    }

    /**
     * Scalar keys are read with opt calls, so a missing key gives the org.json default instead of
     * an error. week_records is optional and yields an empty list when absent. books and its data
     * array are read with getJSONObject and getJSONArray, which throw JSONException when missing,
     * so no SignBean is returned in that case.
     */
    public static SignBean parase(JSONObject object) throws Exception {
        SignBean data = new SignBean();
        data.setIsSigned(object.optBoolean("is_signed"));
        data.setDrawTimes(object.optInt("draw_times"));
        data.setResignTimes(object.optInt("resign_times"));
        data.setToday(object.optString("today"));
        JSONArray array = object.optJSONArray("week_records");
        List<SignItemBean> itembeans = new ArrayList<>();
        // Counts the days whose state is 1 or 4: states 0, 1, 2, 4, 3 give a count of 2.
        int singCount = 0;
        // The null check sits in the loop condition, so an absent array skips the loop.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            SignItemBean itemBean = new SignItemBean();
            itemBean.setDate(jsonObject.optString("date"));
            itemBean.setState(jsonObject.optInt("state"));
            if (itemBean.getState() == 1 || itemBean.getState() == 4)
                singCount++;
            itembeans.add(itemBean);
        }
        List<SignBookItemBean> bookItembeans = new ArrayList<>();
        JSONObject jsonObject = object.getJSONObject("books");
        array = jsonObject.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            SignBookItemBean itemBean = SignBookItemBean.parse(array.getJSONObject(i));
            bookItembeans.add(itemBean);
        }
        // The list fields are set only after both arrays parse, so a failure partway leaves no
        // partly filled object for the caller.
        data.setSignBookItemBeans(bookItembeans);
        data.setSignedCount(singCount);
        data.setItemBeans(itembeans);
        return data;
    }

    /**
     * One day of the week record, filled by parase from the date and state keys.
     */
    public static class SignItemBean {
        public String mDate;
        /**
         * 0:寫作日；
         * 1：寫作日 已完成重簽；
         * 2：非寫作日；
         * 3：非寫作日 可簽到；
         * 4：非寫作日 完成重簽
         */
        public int mState;

        public String getDate() {
            return mDate;
        }

        public void setDate(String date) {
            this.mDate = date;
        }

        /**
         * 0:寫作日；
         * 1：寫作日 已完成重簽；
         * 2：非寫作日；
         * 3：非寫作日 可簽到；
         * 4：非寫作日 完成重簽
         */
        public int getState() {
            return mState;
        }

        public void setState(int state) {
            this.mState = state;
        }
    }
}
