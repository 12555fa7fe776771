/*
 * Plain data holder for a book download: file URL, size, DRM flags and per-chapter URLs.
 */
package com.torbedor.iReader.nativeBookStore.fee.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DownloadBookBean {
    public String url;
    public int file_size;
    public boolean is_need_drm;
    public int drm_version;
    public boolean is_chapter_divided;
    public List<FeeDownloadInfoChapterBean> chapters;
}
