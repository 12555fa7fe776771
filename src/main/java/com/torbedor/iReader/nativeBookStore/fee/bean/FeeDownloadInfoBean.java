package com.torbedor.iReader.nativeBookStore.fee.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * What a paid download covers: the chapter range and, for comics, each chapter's url.
 */
@Keep
public class FeeDownloadInfoBean {
    public int start_chapter_id;
    public int end_chapter_id;
    public List<FeeDownloadInfoChapterBean> chapters;
}
