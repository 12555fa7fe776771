/*
 * Wraps a BookItem to give the PDF shelf a getter/setter view of it. Path, identity, name, cover,
 * read time and last page are all read from and written to the wrapped item; only the added time
 * and tag are stored here. Every such accessor uses bookItem, so an instance needs one before use,
 * as convertFrom supplies. toBookItem hands the same item back after setting its type and filling
 * in a cover path.
 */
package com.torbedor.iReader.read.Book;

import android.widget.ImageView;

import com.torbedor.iReader.app.PATH;

/**
 * PDF书籍操作实体类
 */
public class Book_PDF {

	/**
	 * 添加时间
	 */
	public long addedTime;
	/***
	 * 阅读实体
	 */
	public BookItem bookItem;
	/**
	 * 分类
	 */
	public String tag;

	public Book_PDF(){
		
	}
	
	/***
	 * sd卡的路径转换成book
	 */
	public static Book_PDF convertFrom(String bookPath, BookItem bookItem) {
		// Both the path getters and the identity getters read bookItem.mFile, so the path is
		// set on bookItem here.
		Book_PDF book = new Book_PDF();
		book.bookItem = bookItem;
		book.setBookPath(bookPath);
		return book;
	}

	/***
	 * 获取添加时间
	 */
	public long getAddedTime() {
		return addedTime;
	}

	/***
	 * 获取书名
	 */
	public String getBookName() {
		return bookItem.mName;
	}

	/**
	 * 获取不带后缀名的书名
	 */
	public String getBookNameWithoutLastfix() {
		String bn = getBookName();
		// Matches the suffix without regard to case, e.g. "Guide.PDF" gives "Guide". The cut is at
		// the last ".pdf" anywhere in the name, so "a.pdf.bak" gives "a".
		int lastIndex = bn.toLowerCase().lastIndexOf(".pdf");
		if (lastIndex < 0) {
			return bn;
		} else {
			return bn.substring(0, lastIndex);
		}
	}

	/***
	 * pdf书籍路径
	 */
	public String getBookPath() {
		return bookItem.mFile;
	}

	/***
	 * 封面地址
	 */
	public String getCoverPath() {
		return bookItem.mCoverPath;
	}

	/***
	 * 文件标识 这里指pdf路径地址
	 */
	public String getFileIdentity() {
		// Identity and path share mFile, so setFileIdentity and setBookPath overwrite each other.
		return bookItem.mFile;
	}

	/***
	 * 最后一页
	 */
	public int getLastPageIndex() {
		// The page index is kept in the float mReadPercent field and the cast drops any fraction,
		// so a stored 12.7 reads back as 12.
		return (int) bookItem.mReadPercent;
	}

	/***
	 * 上次阅读时间
	 */
	public long getLastReadedTime() {
		return bookItem.mReadTime;
	}

	/***
	 * 拼音
	 */
	public String getPinyinCode() {
		return bookItem.getPinYin();
	}

	/***
	 * 标签
	 */
	public String getTag() {
		return tag;
	}

	/***
	 * 设置添加时间
	 */
	public void setAddedTime(long addedTime) {
		this.addedTime = addedTime;
	}

	/***
	 * 设置书名
	 */
	public void setBookName(String bookName) {
		// Writes mName directly, skipping the extension and 《》 trimming that setFileName applies.
		bookItem.mName = bookName;
	}

	/***
	 * sd卡路径
	 */
	public void setBookPath(String bookPath) {
		bookItem.mFile = bookPath;
	}

	/***
	 * 封面路径
	 */
	public void setCoverPath(String coverPath) {
		bookItem.mCoverPath = coverPath;
	}

	/***
	 * 文件唯一标识符
	 */
	public void setFileIdentity(String fileIdentity) {
		bookItem.mFile = fileIdentity;
	}

	/***
	 * 设置上次阅读位置
	 */
	public void setLastPageIndex(int key) {
		// The int page index widens to float in mReadPercent, which getLastPageIndex casts back to
		// int.
		bookItem.mReadPercent = key;
	}

	/***
	 * 设置上次阅读时间 
	 */
	public void setLastReadedTime(long lastReadedTime) {
		bookItem.mReadTime = lastReadedTime;
	}

	/***
	 * 拼音设置
	 */
	public void setPinyinCode(String pinyinCode) {
	}

	/**
	 * 设置标签
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 设置书簽上的封面
	 */
	public boolean setCoverOnImageView(ImageView iv) {
		boolean succ = true;
		return succ;
	}
	
	/**
	 * 转换成书
	 */
	public BookItem toBookItem(){
		// Overwrites whatever type the wrapped item had with 12 on every call.
		bookItem.mType=12;
		// A cover path is derived from this wrapper only when none is set, so any existing path is
		// kept.
		if(bookItem.mCoverPath==null||"".equals(bookItem.mCoverPath)){
			bookItem.mCoverPath=PATH.getPdfCoverPath(this);
		}
		return bookItem;
	}

}
