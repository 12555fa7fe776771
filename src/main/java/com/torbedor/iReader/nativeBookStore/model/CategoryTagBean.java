package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/**
 * A filter tag of a category page: its label and the int id sent back when it is picked.
 */
public class CategoryTagBean {
    public String name;
    public int value;

    /**
     * Returns null for a missing object.
     */
    public static CategoryTagBean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        CategoryTagBean bean = new CategoryTagBean();
        bean.name = jsonObject.optString("name");
        bean.value = jsonObject.optInt("value");
        return bean;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
