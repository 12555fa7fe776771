package com.torbedor.component.reader.impl.fee.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 章节下载信息：下载地址、试读地址、可下载的最大章节.
 */
public class DownloadBean extends OrderDownloadBean {
	@SerializedName("chapter_id")
	public int chapterId;

	@SerializedName("chapter_pre_read_url")
	public String chapterPreReadUrl;

	@SerializedName("epub_pre_res_url")
	public String epubPreResUrl;

	@SerializedName("max_download_chapter")
	public int maxDownloadChapter;

	public DownloadBean() {
		super(0, 0);
	}
}
