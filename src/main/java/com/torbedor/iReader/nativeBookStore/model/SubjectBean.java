package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/**
 * A topic of the topic list: its banner, title and summary.
 */
public class SubjectBean extends BaseEntity {
    public String mTitle;
    public String mContent;
    public String mBannerUrl;

    public static SubjectBean parse(JSONObject object) {
        SubjectBean bean = new SubjectBean();
        bean.setID(object.optString("id"));
        bean.setTitle(object.optString("title"));
        bean.setContent(object.optString("content"));
        bean.setBannerUrl(object.optString("banner"));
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

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.mBannerUrl = bannerUrl;
    }
}
