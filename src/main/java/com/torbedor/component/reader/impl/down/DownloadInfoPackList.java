/*
 * Adapts a PackDownloadBean to BatchDownloadInfo. The constructor copies the end flag and turns
 * each chapter entry into a ChapDownloadItem holding its chapter id and url, keeping the entries
 * in order. The API url and the max chapter id do not come from the bean. They remain null and 0
 * until their setters are called.
 */
package com.torbedor.component.reader.impl.down;

import downloadinfo.BatchDownloadInfo;

import com.torbedor.component.reader.impl.down.bean.PackDownloadBean;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoPackList implements BatchDownloadInfo {
    private int     maxChapId;
    private boolean end;
    private String  downloadAPIUrl;
    private List<ChapDownloadItem> downloadList;

    public DownloadInfoPackList(PackDownloadBean packDownloadBean) {
        this.end = packDownloadBean.end;
        this.downloadList = new ArrayList<>();
        // downInfo must be non-null, or the constructor throws.
        for (PackDownloadBean.ChapDownloadInfo info : packDownloadBean.downInfo) {
            downloadList.add(new ChapDownloadItem(info.chapterId, info.url));
        }
    }

    @Override
    public String getBatchDownloadAPIUrl() {
        return downloadAPIUrl;
    }

    @Override
    public List<ChapDownloadItem> getChapDownList() {
        return downloadList;
    }

    @Override
    public int getMaxChapId() {
        return maxChapId;
    }

    @Override
    public boolean isDownloadListEmpty() {
        // The constructor always assigns a list, so this is true only when the bean had no chapter
        // entries.
        return downloadList == null || downloadList.isEmpty();
    }

    @Override
    public boolean isEnd() {
        return end;
    }

    public void setBatchDownloadAPIUrl(String batchDownloadAPIUrl) {
        this.downloadAPIUrl = batchDownloadAPIUrl;
    }

    public void setMaxChapId(int maxChapId) {
        this.maxChapId = maxChapId;
    }
}
