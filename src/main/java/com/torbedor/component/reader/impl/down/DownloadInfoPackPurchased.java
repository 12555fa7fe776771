/*
 * Describes a purchased pack through public fields that callers fill. getDownloadUrl returns
 * batchDownAPI, and none of these overrides read type.
 */
package com.torbedor.component.reader.impl.down;

import downloadinfo.DownloadInfo;

public class DownloadInfoPackPurchased extends DownloadInfo{

    public String batchDownAPI;
    public int bookId;
    public int maxChapId;
    public int type;

    @Override
    public int getBookId() {
        return this.bookId;
    }

    @Override
    public String getDownloadUrl() {
        return batchDownAPI;
    }

    @Override
    public int getMaxChapId() {
        return maxChapId;
    }
}
