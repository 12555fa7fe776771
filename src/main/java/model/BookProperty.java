package model;

import com.torbedor.iReader.JNI.parser.BookInfo;

/**
 * A book's properties as the engine read them from the file. Fine (publisher) books allow no
 * copying, simplified/traditional conversion or speech.
 */
public class BookProperty {

	public final boolean mIsFineBook;
	private final BookInfo mInfo;

	public BookProperty(BookInfo info) {
		mInfo = info;
		mIsFineBook = info.mIsFineBook;
	}

	public int getBookType() {
		return mInfo.mBookType;
	}

	public String getBookName() {
		return mInfo.mBookName;
	}

	public String getBookAuthor() {
		return mInfo.mAuthor;
	}

	public int getBookId() {
		return mInfo.mBookId;
	}

	public int getZYBookType() {
		return mInfo.mZYBookType;
	}

	public String getBookMagazineName() {
		return mInfo.mMagazineName;
	}

	public int getBookMagazineId() {
		return mInfo.mMagazineId;
	}

	public int getCartoonPaintId() {
		return mInfo.mCartoonPaintId;
	}

	public int getLayoutType() {
		return mInfo.mLayoutType;
	}

	public boolean isFineBook() {
		return mIsFineBook;
	}

	public boolean isZYEpub() {
		return mInfo.mIsZYEpub;
	}

	public boolean isZYEpubTrail() {
		return mInfo.mIsZYEpubTrail;
	}

	public boolean isOnline() {
		return mInfo.mIsOnline;
	}

	public boolean canCopy() {
		return !mIsFineBook;
	}

	public boolean canFanjianConversion() {
		return !mIsFineBook;
	}

	public boolean canTextToSpeach() {
		return !mIsFineBook;
	}
}
