package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/**
 * A topic on the topics home page: its picture, title and summary; a click goes where
 * value_type and value point.
 */
public class SubjectHomeBean extends BaseEntity {
    public String mTitle;
    public String mContent;

    public static SubjectHomeBean parse(JSONObject object) {
        SubjectHomeBean bean = new SubjectHomeBean();
        bean.setID(object.optString("id"));
        bean.setTitle(object.optString("title"));
        bean.setContent(object.optString("content"));
        bean.setImage(object.optString("image"));
        bean.setValueType(object.optString("value_type"));
        bean.setValue(object.optString("value"));
        return bean;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }
}
