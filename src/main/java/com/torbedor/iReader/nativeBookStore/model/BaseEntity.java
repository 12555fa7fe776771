/*
 * Plain model for one store entity, holding image, text, value type and value strings, read from a
 * JSON object by parase. optString gives "" for a missing key, so the parsed fields are never
 * null. getID and setID work on the String mId, not on the inherited long mID.
 */
package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/**
 * ID -实体ID
 */
public class BaseEntity extends BaseStoreItemBean {
    public  String   mImage;//  实体对应的url
    public  String   mText;// 实体文本描述

    public  String   mId;
    public  String   mValueType;
    public  String   mValue ;



    public static  BaseEntity parase(JSONObject object)
    {
        // mId stays null here; only setID sets it.
        BaseEntity entity=new BaseEntity();
        entity.setText(object.optString("text"));
        entity.setValueType(object.optString("value_type"));
        entity.setImage(object.optString("image"));
        entity.setValue(object.optString("value"));
        return entity;
    }

    public String getID() {
        return mId;
    }

    public void setID(String mID) {
        this.mId = mID;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getText() {
        return mText;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value ) {
        this.mValue =value;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getValueType() {
        return mValueType;
    }

    public void setValueType(String valueType) {
        this.mValueType = valueType;
    }



}
