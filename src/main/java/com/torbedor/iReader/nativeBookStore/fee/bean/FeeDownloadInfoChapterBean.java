/*
 * One chapter entry of a download: its numeric id and URL.
 */
package com.torbedor.iReader.nativeBookStore.fee.bean;

import androidx.annotation.Keep;

@Keep
public class FeeDownloadInfoChapterBean {
    public int id;
    public String url;
}
