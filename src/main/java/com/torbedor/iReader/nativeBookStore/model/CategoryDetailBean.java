/*
 * Parses a category detail, meaning its name, id, image, type and a list of sample books, from
 * JSON into a bean extending BasePageInfoBean. The book list is read from the first inner array of
 * "books" through BookItemBean.parse. The getters for the first, second and third book name turn
 * that list into display strings. A failure while reading the books keeps the bean without a list;
 * any other failure returns null.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailBean
        extends BasePageInfoBean {
    public List<BookItemBean> bookBeanList;
    public int categoryId;
    public String imageUrl;
    public String name;
    public String parentId;
    public String type;

    public CategoryDetailBean() {
    }

    public static CategoryDetailBean parse(JSONObject jsonObject) {
        CategoryDetailBean bean = null;
        try {
            bean = new CategoryDetailBean();
            bean.setName(jsonObject.optString("name"));
            // Both the category id and the type come from "value"-prefixed keys: "value" supplies
            // categoryId and "value_type" supplies type.
            bean.setCategoryId(jsonObject.optInt("value"));
            bean.setImageUrl(jsonObject.optString("image"));
            bean.setType(jsonObject.optString("value_type"));
            try {
                // "books" is an array of arrays, and only index 0 is used; for [[b1,b2],[b3]],
                // only b1 and b2 are read.
                JSONArray bookJsonArray = jsonObject.optJSONArray("books");
                // If "books" is missing, no list is set and the bean is kept.
                JSONArray jsonArray = bookJsonArray != null ? bookJsonArray.getJSONArray(0) : null;
                if (jsonArray != null) {
                    List<BookItemBean> bookBeanList = new ArrayList();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BookItemBean bookItemBean = BookItemBean.parse(jsonArray.getJSONObject(i));
                        if (bookItemBean != null) {
                            bookBeanList.add(bookItemBean);
                        }
                    }
                    bean.setBookBeanList(bookBeanList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bean;
    }

    public static CategoryDetailBean parse(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return parse(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<BookItemBean> getBookBeanList() {
        return bookBeanList;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * 第一本书
     */
    public String getFirstBookName() {
        // An empty string stands in when there are no books, so the UI never indexes an empty or
        // null list.
        if (bookBeanList == null || bookBeanList.size() == 0) {
            return "";
        } else {
            return bookBeanList.get(0).getBookName();
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * parse never fills parentId; it is only set through setParentId.
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * 第二本书
     */
    public String getSecondBookName() {
        // At least two books are needed; with one book this returns "".
        if (bookBeanList == null || bookBeanList.size() < 2) {
            return "";
        } else {
            return bookBeanList.get(1).getBookName();
        }
    }

    /**
     * 第三本书
     */
    public String getThirdBookName() {
        // With exactly two books this returns "", because index 2 would be out of range.
        if (bookBeanList == null || bookBeanList.size() < 3) {
            return "";
        } else {
            return bookBeanList.get(2).getBookName();
        }
    }


    public String getType() {
        return type;
    }

    public void setBookBeanList(List<BookItemBean> list) {
        bookBeanList = list;
    }

    public void setCategoryId(int newCategoryId) {
        categoryId = newCategoryId;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    public void setName(String str) {
        name = str;
    }

    public void setParentId(String parentKey) {
        parentId = parentKey;
    }

    public void setType(String str) {
        type = str;
    }
}
