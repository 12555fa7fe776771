package com.torbedor.iReader.JNI.parser;

/**
 * Properties the engine reads from a book file.
 */
public class BookInfo {
	public int mBookType;
	public String mBookName;
	public String mAuthor;
	public int mBookId;
	public int mZYBookType;
	public String mMagazineName;
	public int mMagazineId;
	public int mCartoonPaintId;
	public int mLayoutType;
	public boolean mIsFineBook;
	public boolean mIsZYEpub;
	public boolean mIsZYEpubTrail;
	public boolean mIsOnline;
}
