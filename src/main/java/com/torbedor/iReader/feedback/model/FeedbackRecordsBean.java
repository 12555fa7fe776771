package com.torbedor.iReader.feedback.model;

import com.torbedor.iReader.nativeBookStore.model.PageInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's feedback threads and the paging info.
 */
public class FeedbackRecordsBean implements Serializable {
    public PageInfoBean page;
    public List<FeedbackItemBean> data;
}
