/*
 * Custom store section: a name, an integer display-name flag and a list of ItemEntity entries.
 * Each ItemEntity overrides the BaseEntity accessors to keep its image, text, value and value type
 * in its own fields. It also adds a DescriptionExt and can point back to its section through
 * mParentBean.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

/**
 * 自定义类型
 */
public class StoreCustomBean extends BaseStoreItemBean {

    public int mIsDisplayName;
    public String mCustomName;
    public List<ItemEntity> mItems;

    /**
     * Named like a boolean check, but returns the raw int flag.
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

    /**
     * The overridden getters and setters read and write only the fields declared here.
     */
    public static class ItemEntity extends BaseEntity {
        public String mImage;
        public String mText;
        public String mValue;
        public String mValueType;

        public DescriptionExt getExt() {
            return ext;
        }

        public void setExt(DescriptionExt ext) {
            this.ext = ext;
        }

        public DescriptionExt ext;

        /**
         * Back-reference to the owning section. It stays null unless setParentBean is called, and
         * setItems on the section does not set it.
         */
        public StoreCustomBean mParentBean;

        @Override
        public String getImage() {
            return mImage;
        }

        @Override
        public void setImage(String image) {
            this.mImage = image;
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public void setText(String text) {
            this.mText = text;
        }

        @Override
        public String getValue() {
            return mValue;
        }

        @Override
        public void setValue(String value) {
            this.mValue = value;
        }

        @Override
        public String getValueType() {
            return mValueType;
        }

        @Override
        public void setValueType(String valueType) {
            this.mValueType = valueType;
        }

        public StoreCustomBean getParentBean() {
            return mParentBean;
        }

        public void setParentBean(StoreCustomBean bean) {
            mParentBean = bean;
        }
    }
}
