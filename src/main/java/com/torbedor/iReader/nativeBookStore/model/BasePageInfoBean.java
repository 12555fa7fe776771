/*
 * Holds one string, mPrePageInfo, which store item beans inherit through BaseStoreItemBean.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class BasePageInfoBean {
    public String getPrePageInfo() {
        return mPrePageInfo;
    }

    public void setPrePageInfo(String mPrePageInfo) {
        this.mPrePageInfo = mPrePageInfo;
    }

    public String mPrePageInfo;
}
