package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

/**
 * A store banner section: the images it rotates through.
 */
public class StoreADBean<T> extends BaseStoreItemBean {
    public List<T> mItems;

    public List<T> getItems() {
        return mItems;
    }

    public void setItems(List<T> items) {
        this.mItems = items;
    }
}
