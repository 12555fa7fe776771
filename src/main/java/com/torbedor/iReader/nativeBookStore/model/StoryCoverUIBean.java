package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the story page: a group of story covers and its layout type (0 side by side,
 * 1 and 2 mixed).
 */
public class StoryCoverUIBean {
    public int mType;
    public List<StoryCoverItemBean> mDatas = new ArrayList<StoryCoverItemBean>();

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public List<StoryCoverItemBean> getDatas() {
        return mDatas;
    }

    public void addData(StoryCoverItemBean data) {
        mDatas.add(data);
    }
}
