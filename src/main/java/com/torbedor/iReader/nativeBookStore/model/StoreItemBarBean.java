/*
 * Bar-style store item with a type, a more flag, and a goto type and id; the constructor sets the
 * inherited mStyle to STYLE_BAR.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class StoreItemBarBean extends BaseStoreItemBean {
    public String mType;
    public boolean mMore;
    public String mGotoType;
    /**
     * Boxed Long that is null until set; unboxing a null from getGotoID into a long throws
     * NullPointerException.
     */
    public Long mGotoID;

    public StoreItemBarBean() {
        this.mStyle = "STYLE_BAR";
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public boolean isMore() {
        return mMore;
    }

    public void setMore(boolean more) {
        this.mMore = more;
    }

    public String getGotoType() {
        return mGotoType;
    }

    public void setGotoType(String gotoType) {
        this.mGotoType = gotoType;
    }

    public Long getGotoID() {
        return mGotoID;
    }

    public void setGotoID(Long gotoID) {
        this.mGotoID = gotoID;
    }
}
