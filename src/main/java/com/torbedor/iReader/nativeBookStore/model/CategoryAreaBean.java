/*
 * Builds a named category area from a JSON object together with the CategoryBean entries in its
 * "items" array. parse(String) only converts the text to a JSONObject and delegates to
 * parse(JSONObject). Any exception, including one thrown while reading an item, makes the whole
 * area come back as null.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryAreaBean {
    public List<CategoryBean> categoryBeanList;
    public String id;
    public String name;
    public String style;
    public String type;

    public CategoryAreaBean() {
    }

    public static CategoryAreaBean parse(JSONObject jobj) {
        CategoryAreaBean categoryAreaBean = null;
        try {
            categoryAreaBean = new CategoryAreaBean();
            categoryAreaBean.setName(jobj.optString("name"));
            categoryAreaBean.setStyle(jobj.optString("style"));
            // The area id is taken from the "value" key, not from "id".
            categoryAreaBean.setId(jobj.optString("value"));
            categoryAreaBean.setType(jobj.optString("type"));
            JSONArray jsonArray = jobj.optJSONArray("items");
            // Without an "items" array the list field stays null rather than empty, so readers of
            // getCategoryBeanList must allow for null.
            if (jsonArray != null) {
                List<CategoryBean> categoryBeanList = new ArrayList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Items for which CategoryBean.parse returns null are skipped. An element that
                    // is not a JSON object makes getJSONObject throw, and that exception reaches
                    // the outer catch and discards the whole area.
                    CategoryBean categoryBean = CategoryBean.parse(jsonArray.getJSONObject(i));
                    if (categoryBean != null) {
                        categoryBeanList.add(categoryBean);
                    }
                }
                categoryAreaBean.setCategoryBeanList(categoryBeanList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return categoryAreaBean;
    }

    /**
     * Malformed text is caught and reported, and the method returns null.
     */
    public static CategoryAreaBean parse(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return parse(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<CategoryBean> getCategoryBeanList() {
        return categoryBeanList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStyle() {
        return style;
    }

    public String getType() {
        return type;
    }

    public void setCategoryBeanList(List<CategoryBean> list) {
        categoryBeanList = list;
    }

    public void setId(String str) {
        id = str;
    }

    public void setName(String str) {
        name = str;
    }

    public void setStyle(String str) {
        style = str;
    }

    public void setType(String str) {
        type = str;
    }
}
