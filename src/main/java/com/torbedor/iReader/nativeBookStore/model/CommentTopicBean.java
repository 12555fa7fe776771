package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/**
 * The book or story a comment was written on, shown above the comment as a link.
 */
public class CommentTopicBean {
    public String id;
    public String name;
    public String author;
    public String cover;
    public String desc;
    public boolean isKrForbid;
    /**
     * 0 for a book, otherwise a story.
     */
    public int topicType;
    public CommentBean mCommentBean;

    /**
     * Returns null for a missing topic object.
     */
    public static CommentTopicBean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        CommentTopicBean bean = new CommentTopicBean();
        bean.id = jsonObject.optString("id");
        bean.name = jsonObject.optString("name");
        bean.author = jsonObject.optString("author");
        bean.cover = jsonObject.optString("cover");
        bean.desc = jsonObject.optString("desc");
        bean.isKrForbid = jsonObject.optBoolean("is_kr_forbid");
        return bean;
    }
}
