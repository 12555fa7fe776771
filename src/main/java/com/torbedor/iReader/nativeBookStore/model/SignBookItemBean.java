package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/**
 * A book suggested on the sign-in page.
 */
public class SignBookItemBean {
    public String mID;
    public String mName;
    public String mCover;

    public static SignBookItemBean parse(JSONObject jsonObject) {
        SignBookItemBean bean = new SignBookItemBean();
        bean.mID = jsonObject.optString("id");
        bean.mName = jsonObject.optString("name");
        bean.mCover = jsonObject.optString("cover");
        return bean;
    }
}
