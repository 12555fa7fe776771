/*
 * Banner image entity; getUrl hands BannerLayout the same mImageUrl that getImageUrl returns, so
 * setImageUrl changes both.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;

public class StoreImageBean extends BaseEntity implements BannerLayout.BannerItem {
    public String mImageUrl;

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String url) {
        this.mImageUrl = url;
    }

    @Override
    public String getUrl() {
        return mImageUrl;
    }
}
