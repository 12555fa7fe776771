package com.torbedor.component.reader.impl.down.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch download page from the server: each chapter's download URL, and whether more follow.
 */
public class PackDownloadBean {
    @SerializedName("end")
    public boolean end;

    @SerializedName("download_info")
    public List<ChapDownloadInfo> downInfo = new ArrayList<>();

    public static class ChapDownloadInfo {
        @SerializedName("chapter_id")
        public int chapterId;

        @SerializedName("url")
        public String url;
    }
}
