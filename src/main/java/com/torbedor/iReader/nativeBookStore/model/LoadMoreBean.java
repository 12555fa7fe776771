package com.torbedor.iReader.nativeBookStore.model;

/**
 * Base of list items that can also stand for the list's loading row (their load status).
 */
public class LoadMoreBean implements LoadMoreStatusBean {
    public int mLoadStatus = 2;

    @Override
    public int getLoadStatus() {
        return mLoadStatus;
    }

    @Override
    public void setLoadStatus(int status) {
        mLoadStatus = status;
    }
}
