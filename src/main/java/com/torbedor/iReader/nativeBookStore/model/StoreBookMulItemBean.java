/*
 * Store item holding several BookEntity books, with an integer display-name flag and a download
 * flag; setItems keeps the given list reference.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

public class StoreBookMulItemBean extends BaseStoreItemBean {

    /**
     * An int, not a boolean; this class gives none of its values a meaning.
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
