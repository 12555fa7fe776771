package com.torbedor.iReader.feedback.model;

import java.io.Serializable;
import java.util.List;

/**
 * One feedback thread: its messages in order.
 */
public class FeedbackItemBean implements Serializable {
    public List<FeedbackReplyItemBean> reply_list;
}
