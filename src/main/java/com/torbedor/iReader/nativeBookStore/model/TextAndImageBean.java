package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A store row of text-and-image tags.
 */
public class TextAndImageBean extends BaseStoreItemBean {
    public List<BaseEntity> mTags = new ArrayList<BaseEntity>();

    public List<BaseEntity> getTags() {
        return mTags;
    }

    public void setTags(List<BaseEntity> tags) {
        this.mTags = tags;
    }
}
