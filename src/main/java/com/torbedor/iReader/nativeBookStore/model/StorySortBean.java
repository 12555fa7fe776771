package com.torbedor.iReader.nativeBookStore.model;

/**
 * A sort button of the story page: the sort value sent to the server, its label and background.
 */
public class StorySortBean {
    public String mValue;
    public int mTextRes;
    public int mBgRes;

    public StorySortBean(String value, int textRes, int bgRes) {
        this.mValue = value;
        this.mTextRes = textRes;
        this.mBgRes = bgRes;
    }
}
