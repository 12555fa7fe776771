/*
 * Generic container for one store home page, with V bounded by BaseStoreItemBean: the tab list,
 * the page items, the first raw JSON string and a code field. The setters keep the given
 * references without copying, and code has no accessor.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

public class HomePageBean<V extends BaseStoreItemBean> {
    public List<StoreTabBean> mChannels;
    public List<V> mPageDatas;
    public String mFirstOriJson;
    public int code;

    public List<StoreTabBean> getChannels() {
        return mChannels;
    }

    public String getFirstOriJson() {
        return mFirstOriJson;
    }

    public List<V> getPageDatas() {
        return mPageDatas;
    }

    public void setChannels(List<StoreTabBean> mChannels) {

        this.mChannels = mChannels;
    }

    public void setFirstOriJson(String mOriJson) {

        this.mFirstOriJson = mOriJson;
    }

    public void setPageDatas(List<V> mPageDatas) {

        this.mPageDatas = mPageDatas;
    }
}
