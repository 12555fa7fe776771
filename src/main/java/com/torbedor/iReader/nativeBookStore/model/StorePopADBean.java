/*
 * Pop-up ad data: image URL, jump URL, and start and end times, all held as strings with no
 * parsing and no check that start comes before end.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class StorePopADBean {
    /**
     * Key constant "data"; no method in this class reads it.
     */
    public static final String DATA = "data";

    public String mImgUrl;
    public String mJumpUrl;
    public String mStartTime;
    public String mEndTime;

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        mJumpUrl = jumpUrl;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }
}
