/*
 * Adapts the UICore engine for reading: it sets a fixed gesture grid, routes chapter appends by
 * book type, caches the book's properties, and rewrites effect modes and enable flags from the
 * read config and fine-book state before handing them to UICore. setFineBook only stores the flag,
 * so it must be called before setConfigEnableFlag for the masking to take effect.
 */
package com.torbedor.component.reader.core;

import model.BookProperty;

import com.torbedor.component.reader.config.ConfigMgr;
import com.torbedor.iReader.JNI.JNIHandler;
import com.torbedor.iReader.JNI.UICore;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.BookInfo;

public class LayoutCore extends UICore {

	public static final int CHARSET_ENCODE_UTF8 = 0;
	public static final int CHARSET_ENCODE_GBK = 1;
	public static final int CHARSET_ENCODE_UNICODE = 2;
	public static final int CHARSET_ENCODE_BIG5 = 3;
	public static final int CHARSET_ENCODE_UNICODE_BIG = 4;
	public static final int CHARSET_ENCODE_EUC_KR = 5;
	public static final int CHARSET_ENCODE_EUC_JP = 6;

	private int currentEffectMode;
	private boolean mFineBook;
	public boolean mIsAutoScrolling;
	private BookProperty mBookProperty = null;

	public LayoutCore(JNIHandler jniHandler) {
		super(jniHandler);
		// Entry i of the top, middle and bottom arrays holds 3i+1, 3i+2 and 3i+3, and the leading
		// 4 matches each array's length.
		int[] mTouchParamsTop = new int[]{1, 4, 7, 10};
		int[] mTouchParamsMiddle = new int[]{2, 5, 8, 11};
		int[] mTouchParamsBottom = new int[]{3, 6, 9, 12};
		setGestureArea(4, mTouchParamsTop, mTouchParamsMiddle, mTouchParamsBottom);
	}

	public static BookProperty getFileBookProperty(String path) {
		BookInfo bookInfo = core.getFileBookInfo(path);
		if (bookInfo == null) return null;
		return new BookProperty(bookInfo);
	}

	/**
	 * Type 5 goes to appendEpub, which takes no ZLError, so error is left untouched on that path.
	 */
	public boolean appendChap(String path, int book_type) {
		return appendChap(path, book_type, new ZLError());
	}

	public boolean appendChap(String path, int book_type, ZLError error) {
		// type 5 is appended as epub
		if (book_type == 5) {
			return super.appendEpub(path);
		}
		return super.appendChap(path, error);
	}

	/**
	 * Cached once non-null; while book info is unavailable it returns null and tries again on the
	 * next call.
	 */
	public BookProperty getBookProperty() {
		if (mBookProperty == null) {
			BookInfo bookInfo = getBookInfo();
			if (bookInfo != null) {
				mBookProperty = new BookProperty(bookInfo);
			}
		}
		return mBookProperty;
	}

	public int getcurrentEffectMode() {
		return currentEffectMode;
	}

	@Override
	public void onStopAutoScroll() {
		mIsAutoScrolling = false;
		super.onStopAutoScroll();
	}

	@Override
	public void onTryStartAutoScroll() {
		mIsAutoScrolling = true;
		super.onTryStartAutoScroll();
	}

	@Override
	public void setConfigEffectMode(int nMode) {
		// Under vertical layout, mode 3 becomes 1, and currentEffectMode stores the remapped value
		// that UICore receives.
		if (ConfigMgr.getInstance().getReadConfig().mIsVLayout && nMode == 3) {
			nMode = 1;
		}
		currentEffectMode = nMode;
		super.setConfigEffectMode(nMode);
	}

	@Override
	public void setConfigEnableFlag(int flag) {
		// Fine book: clear 0x2 and set 0x30, so 0x03 becomes 0x31. Otherwise a known book type
		// other than 24 clears 0x200 (0x201 becomes 0x001), and missing book info or type 24
		// passes the flag through unchanged.
		if (mFineBook) {
			flag &= ~2;
			flag = flag | 0x30;
		} else if (getBookInfo() != null && getBookInfo().mBookType != 24) {
			flag = flag & ~0x200;
		}
		super.setConfigEnableFlag(flag);
	}

	@Override
	protected boolean isDebugAble() {
		return false;
	}

	public void setFineBook(boolean isFineBook) {
		mFineBook = isFineBook;
	}

	public boolean isFineBook() {
		return mFineBook;
	}

}
