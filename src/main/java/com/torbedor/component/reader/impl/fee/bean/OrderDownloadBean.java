/*
 * Carries a book id, fee unit and download targets. getDownloadUrl returns ebk3DownloadUrl when
 * isChapter2Full is set and downloadUrl otherwise.
 */
package com.torbedor.component.reader.impl.fee.bean;

import java.io.Serializable;
import java.util.HashMap;

//下载所需的相关数据bean
public class OrderDownloadBean implements Serializable{
	public int bookId;
	public String bookName;
	public int feeUnit;
	public String downloadUrl;
	public String downloadPath;
	public String ebk3DownloadUrl;
	public HashMap<String, Object> paramMap;
	/**
	 * Package-private with no setter here, so it defaults to false unless code in this package or
	 * deserialization sets it.
	 */
	boolean isChapter2Full;
	
	public OrderDownloadBean(int bookId, int unitInfo) {
		this.bookId = bookId;
		this.feeUnit = unitInfo;
	}

	public String getDownloadUrl() {
		return isChapter2Full ? ebk3DownloadUrl : downloadUrl;
	}

	public boolean isChapter2Full() {
		return isChapter2Full;
	}
}
