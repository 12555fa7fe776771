package com.torbedor.iReader.feedback.model;

import java.io.Serializable;
import java.util.List;

/**
 * One message of a feedback thread as the server sends it: type 0 from the user, else from the app,
 * its text, time and pictures.
 */
public class FeedbackReplyItemBean implements Serializable {
    public int type;
    public String content;
    public String create_time;
    public List<String> pic_list;
}
