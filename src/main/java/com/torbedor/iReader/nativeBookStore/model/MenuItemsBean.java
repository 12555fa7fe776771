package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's menu row: one label per entry.
 */
public class MenuItemsBean extends BaseStoreItemBean {
    public List<BaseEntity> mLabels = new ArrayList<BaseEntity>();

    public MenuItemsBean() {
        this.mStyle = STYLE_MENU;
    }
}
