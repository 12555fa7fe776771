/*
 * Book entity that adds a download flag and a stored position to BookEntity. build runs the parent
 * build first, then reads is_download from the data object of the same JSON. The download flag
 * stays unchanged when data is absent.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class SingleBookEntity extends BookEntity {

    public boolean mIsDownload;
    /**
     * Read and written through getPosition and setPosition.
     */
    public int mPositionDecor;

    public int getPosition() {
        return mPositionDecor;
    }

    public boolean isDownload() {
        return mIsDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.mIsDownload = isDownload;
    }

    public void setPosition(int position) {
        this.mPositionDecor = position;
    }

    @NonNull
    @Override
    public SingleBookEntity build(String url, JSONObject jo, JSONObject joCache) throws Exception {
        super.build(url, jo, joCache);
        JSONObject jsonData = jo.optJSONObject("data");
        if (jsonData != null) {
            setIsDownload(jsonData.optBoolean("is_download"));
        }
        return this;
    }
}
