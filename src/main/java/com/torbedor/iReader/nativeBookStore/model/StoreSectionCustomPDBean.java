/*
 * Custom section store item: a name, an integer display-name flag and a list of ItemEntity
 * entries. Each ItemEntity has a resource id, type and title, an Ext with a description and view
 * count held as strings, and a back-reference to its section. Ext and ItemEntity are static nested
 * classes, so they can be created without a section instance.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

public class StoreSectionCustomPDBean extends BaseStoreItemBean {

    public int mIsDisplayName;//是否显示图书的标题等dp
    public String mCustomName;
    public List<ItemEntity> mItems;

    /**
     * Returns the raw int flag despite the boolean-style name.
     */
    public int isDisplayName() {
        return mIsDisplayName;
    }

    public void setIsDisplayName(int isDisplayName) {
        this.mIsDisplayName = isDisplayName;
    }

    public String getName() {
        return mCustomName;
    }

    public void setName(String customName) {
        this.mCustomName = customName;
    }

    public List<ItemEntity> getItems() {
        return mItems;
    }

    public void setItems(List<ItemEntity> mItems) {
        this.mItems = mItems;
    }

    public static class ItemEntity extends BaseEntity {
        public String mResId;
        /**
         * Uses this class's own Ext type, distinct from the DescriptionExt used by StoreCustomBean
         * items.
         */
        public Ext mExt;
        public String mResType;
        public String mTitle;
        /**
         * Null until setParentBean is called; setItems does not fill it.
         */
        public StoreSectionCustomPDBean mParentBean;

        public String getResId() {
            return mResId;
        }

        public void setResId(String resId) {
            this.mResId = resId;
        }

        public Ext getExt() {
            return mExt;
        }

        public void setExt(Ext ext) {
            this.mExt = ext;
        }

        public String getResType() {
            return mResType;
        }

        public void setResType(String resType) {
            this.mResType = resType;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public StoreSectionCustomPDBean getParentBean() {
            return mParentBean;
        }

        public void setParentBean(StoreSectionCustomPDBean bean) {
            mParentBean = bean;
        }
    }

    /**
     * mViewNum is kept as a String; nothing here parses it as a number.
     */
    public static class Ext {
        public String mDescription;
        public String mViewNum;

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            this.mDescription = description;
        }

        public String getViewNum() {
            return mViewNum;
        }

        public void setViewNum(String viewNum) {
            this.mViewNum = viewNum;
        }
    }
}
