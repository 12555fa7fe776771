/*
 * Serializable holder for one feedback picture slot, holding a local path and a remote URL, where
 * feedbackType tells an add-picture placeholder from a real picture and defaults to a picture.
 */
package com.torbedor.iReader.feedback.model;

import java.io.Serializable;

public class FeedbackPictureBean implements Serializable {
    public static final long serialVersionUID = 4160249045015533203L;
    public String imagePath;
    public String imageUrl;
    //类型：0为添加图片，1为图片
    public int feedbackType = 1;
    /**
     * feedbackType holds one of these two codes.
     */
    public static final int TYPE_ADD_PICTURE = 0;
    public static final int TYPE_PICTURE = 1;

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
