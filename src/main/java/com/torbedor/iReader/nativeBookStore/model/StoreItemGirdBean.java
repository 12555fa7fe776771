/*
 * Grid store item holding BookEntity books, an integer display-name flag and a download flag; the
 * getters and setters pass the list reference straight through.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

public class StoreItemGirdBean extends BaseStoreItemBean {
    /**
     * An int flag that its getter and setter pass through unchanged.
     */
    public int mIsDisplayName;//是否显示图书的标题等dp
    public List<BookEntity> mItems;
    public boolean mIsDownload;

    public int getIsDisplayName() {
        return mIsDisplayName;
    }

    public void setIsDisplayName(int mIsDisplayName) {
        this.mIsDisplayName = mIsDisplayName;
    }

    public List<BookEntity> getItems() {
        return mItems;
    }

    public void setItems(List<BookEntity> mItems) {
        this.mItems = mItems;
    }

    public boolean isDownload() {
        return mIsDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.mIsDownload = isDownload;
    }

}
