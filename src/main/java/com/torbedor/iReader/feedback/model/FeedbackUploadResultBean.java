package com.torbedor.iReader.feedback.model;

import java.io.Serializable;

/**
 * The answer to a feedback picture upload: where the picture now is.
 */
public class FeedbackUploadResultBean implements Serializable {
    public String image_url;
}
