package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A first-level category with its second-level categories. The JSON key "value" is read as the int
 * id, "image" as its icon and "items" as the second-level list.
 */
public class CategoryBean {
    public int categoryId;
    public String name;
    public String imageUrl;
    public List<CategoryDetailBean> categoryDetailBeanList;

    /**
     * Returns null on any failure. Items that parse to null are dropped.
     */
    public static CategoryBean parse(JSONObject jsonObject) {
        CategoryBean bean = null;
        try {
            bean = new CategoryBean();
            bean.setName(jsonObject.optString("name"));
            bean.setCategoryId(jsonObject.optInt("value"));
            bean.setImageUrl(jsonObject.optString("image"));
            JSONArray jsonArray = jsonObject.optJSONArray("items");
            if (jsonArray != null) {
                List<CategoryDetailBean> list = new ArrayList<CategoryDetailBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    CategoryDetailBean detailBean = CategoryDetailBean.parse(jsonArray.getJSONObject(i));
                    if (detailBean != null) {
                        list.add(detailBean);
                    }
                }
                bean.setCategoryDetailBeanList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bean;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<CategoryDetailBean> getCategoryDetailBeanList() {
        return categoryDetailBeanList;
    }

    public void setCategoryDetailBeanList(List<CategoryDetailBean> list) {
        this.categoryDetailBeanList = list;
    }
}
