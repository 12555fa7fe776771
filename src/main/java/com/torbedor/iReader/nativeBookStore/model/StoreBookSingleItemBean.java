/*
 * Store item whose books are SingleBookEntity objects, each carrying its own download flag and
 * position, alongside this item's display-name flag and download flag.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

public class StoreBookSingleItemBean extends BaseStoreItemBean {
    /**
     * Stored as an int; this class gives its values no meaning.
     */
    public int mIsDisplayName;//是否显示图书的标题
    public List<SingleBookEntity> mItems;
    public boolean mIsDownload;

    public int getIsDisplayName() {
        return mIsDisplayName;
    }

    public void setIsDisplayName(int isDisplayName) {
        this.mIsDisplayName = isDisplayName;
    }

    public List<SingleBookEntity> getItems() {
        return mItems;
    }

    public void setItems(List<SingleBookEntity> mItems) {
        this.mItems = mItems;
    }

    public boolean isDownload() {
        return mIsDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.mIsDownload = isDownload;
    }


}
