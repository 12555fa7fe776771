/*
 * Serializable store tab with an id, a name, a type, a key, show, light and top flags, and an
 * optional week-update list. Equality and hash code follow mKey when it is set, so separate tab
 * objects with the same key match in sets and maps. compareTo ranks all tabs as equal.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreTabBean implements Serializable, Comparable {

    public static final long serialVersionUID = 4298886927384830904L;

    /**
     * Values for mType; TYPE_TAB_SUBJECT is a scheme-style string rather than a plain word.
     */
    public static final String TYPE_TAB_CHANNEL = "channel";
    public static final String TYPE_TAB_CATEGORY = "category";
    public static final String TYPE_TAB_SUBJECT = "native://activitylist";
    public static final String TYPE_TAB_STORY = "chatstory";
    public static final String TYPE_WEEK_UPDATE = "weekupdate";
    public static final String TYPE_INNER = "inner";

    public ArrayList<WeekUpdateItem> mWeekList;
    public String mId;
    public String mName;
    //channel category chatstory inner
    public String mType = "";
    /**
     * Serves as the tab's identity for equals and hashCode.
     */
    public String mKey;
    public boolean mIsShow = true;
    public boolean mIsLight = false;
    public boolean mIsTop = false;

    @Override
    public boolean equals(Object obj) {
        // Keys are compared only when the other tab has a non-null key; otherwise the check falls
        // back to identity. Example: two tabs both keyed "a" are equal even if their names differ,
        // while a keyed tab against this one with a null key gives false.
        if (obj instanceof StoreTabBean) {
            String key = ((StoreTabBean) obj).mKey;
            if (key != null) {
                return key.equals(mKey);
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals for keyed tabs: equal keys give equal hashes.
        if (mKey != null) {
            return mKey.hashCode();
        }
        return super.hashCode();
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getType() {
        return mType;
    }

    /**
     * channel category chatstory inner
     */
    public void setType(String type) {
        this.mType = type;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public boolean isShow() {
        return mIsShow;
    }

    public void setIsShow(boolean isShow) {
        this.mIsShow = isShow;
    }

    public boolean isLight() {
        return mIsLight;
    }

    public void setIsLight(boolean isLight) {
        this.mIsLight = isLight;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public void setIsTop(boolean isTop) {
        this.mIsTop = isTop;
    }

    /**
     * Raw Comparable. Returning 0 for every pair means a stable sort such as Collections.sort
     * keeps the insertion order.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }

    /**
     * Non-static inner class; Gson fills its fields from the is_selected, resources_id and name
     * keys.
     */
    public class WeekUpdateItem implements Serializable {
        public static final long serialVersionUID = -4475677071049861333L;

        @SerializedName("is_selected")
        public boolean isSelected;
        @SerializedName("resources_id")
        public String resourcesId;
        @SerializedName("name")
        public String name;
    }

}
