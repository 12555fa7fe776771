/*
 * Adapts an open reading core to the reader's book interface for text-like formats. Bookmarks and
 * saved progress are taken from mCore's current position and written through mBookMarkProvider and
 * mBookItemProvider. The chapter list is built once from the core's catalog, and openPosition
 * fills in book metadata before opening the core at mOpenPosition. Most methods return 0, false or
 * an empty result when mCore is null, so they can be called before the core exists.
 */
package com.torbedor.component.reader.books;

import media.MediaStream;
import provider.ChapListProvider;
import model.BookMark;
import drm.DrmPathHelper;

import com.torbedor.component.reader.engine.book.AbsBook;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.utils.Util;

import java.io.File;
import java.util.ArrayList;

public abstract class Book_TEXT extends AbsBook
{

	protected Book_TEXT(String path)
	{
		super(path);
	}

	@Override
	public ArrayList<BookMark> getBookMarkList()
	{
		return mBookMarkProvider.queryBookMarks(mBookItem.mID);
	}

	@Override
	public boolean addBookMark(String content, float posX, float posY)
	{
		// The text and touch coordinates are ignored: the mark always records the core's current
		// position, and a null position means nothing is saved.
		if (mCore == null)
			return false;
		String position = mCore.getPosition();
		if (position == null)
			return false;
		BookMark bookmark = new BookMark();
		bookmark.mPosition = position;
		bookmark.mPercent = mCore.getPositionPercent();
		bookmark.mBookId = mBookItem.mID;
		// The summary is the text at the position, cut with Util.getMaxLenStr using a limit of 50.
		bookmark.mSummary = Util.getMaxLenStr(mCore.getPositionContent(), 50);
		bookmark.mDate = System.currentTimeMillis();
		// Reports success only when the insert result is not -1.
		return mBookMarkProvider.insertBookMark(bookmark) != -1;
	}

	@Override
	public boolean bookMarkIsExsit(String content, float posX, float posY)
	{
		if (mCore == null)
			return false;
		String position = mCore.getPosition();
		// With no current position this reports true, so callers treat the mark as already
		// present.
		if (position == null)
			return true;
		BookMark bookmark = new BookMark();
		bookmark.mPosition = position;
		bookmark.mBookId = mBookItem.mID;
		return mBookMarkProvider.hasBookMark(bookmark.mBookId, position);
	}

	@Override
	public boolean delBookMark(BookMark bookmark)
	{
		return mBookMarkProvider.deleteBookMark(bookmark);
	}

	@Override
	public boolean delBookMarks(ArrayList<BookMark> bookmarks)
	{
		return mBookMarkProvider.deleteBookMarks(bookmarks);
	}

	@Override
	public int getChapterCount()
	{
		if (mCore == null)
			return 0;
		return mCore.getCatalogCount();
	}

	@Override
	public ArrayList<ChapterItem> getChapterList(boolean loadDrmChap, ChapListProvider.Callback2 callback)
	{
		// The list is built once and cached, so later calls return the same list even if the
		// catalog changes. A null mCore caches an empty list for good, and both arguments are
		// unused.
		if (mChapters == null)
		{
			mChapters = new ArrayList<ChapterItem>();
			if (mCore != null)
			{
				for (int count = mCore.getCatalogCount(), i = 0; i < count; i++)
					mChapters.add((ChapterItem) mCore.getCatalogItemByPositon(i));
			}
		}
		return (ArrayList) mChapters;
	}

	@Override
	public int getCurrChapIndex()
	{
		if (mCore == null)
			return 0;
		int index = super.getCurrChapIndex();
		// for these book types the chapter index is mapped to a catalog index
		if (mCore.getBookInfo() != null && (mCore.getBookInfo().mBookType == 5
				|| mCore.getBookInfo().mBookType == 24))
		{
			index = mCore.getChapterCatalogIndex(index);
			// A negative catalog index, such as -1, is clamped to 0 so callers always get a
			// non-negative chapter index.
			if (index < 0)
				index = 0;
		}
		return index;
	}

	@Override
	public String setCharset(String charset)
	{
		return null;
	}

	@Override
	public String getCharset()
	{
		return null;
	}

	@Override
	public int getPictureCreaterType()
	{
		return 0;
	}

	@Override
	public MediaStream getMediaStream()
	{
		return null;
	}

	@Override
	public Positon getPosition(String key)
	{
		return null;
	}

	@Override
	public void save(float percent, float percentChapter)
	{
		// Progress fields are refreshed only while the book is open. Both percent arguments are
		// unused.
		if (mCore != null && mCore.isBookOpened())
		{

			String position = mCore.getPosition();
			// A null position returns before mReadTime is set or anything is written.
			if (position == null)
				return;
			mBookItem.mReadPosition = position;
			mBookItem.mReadPercent = mCore.getPositionPercent();
			mBookItem.mReadCatalogIndex = mCore.getCatalogIndexCur();
			mCore.getCatalogIndexCur();
		}
		mBookItem.mReadTime = System.currentTimeMillis();
		// An mID of -1 marks a book that is not stored yet, so it is inserted; otherwise the
		// stored row is updated.
		if (mBookItem.mID == -1)
			mBookItemProvider.insertBook(mBookItem);
		else
			mBookItemProvider.updateBook(mBookItem);
	}

	@Override
	public void save(Object data, float percent, float percentChapter)
	{

	}

	@Override
	protected int myRun()
	{
		int ret = super.myRun();

		// This runs after the base run. It only fills a missing cover path, and only when a file
		// exists at the derived path.
		if (mBookItem.mCoverPath == null)
		{
			String path = DrmPathHelper.getCoverPathName(mBookItem.mFile);
			if (new File(path).exists())
				mBookItem.mCoverPath = path;
		}
		return ret;
	}

	@Override
	public boolean openPosition()
	{
		if (mCore == null)
			return false;

		// The property is kept in mProperty so the capability checks below can use it. When it is
		// present, its author, name, id and type are copied into mBookItem and persisted.
		mProperty = getBookProperty();
		if (mProperty != null)
		{
			mBookItem.mAuthor = mProperty.getBookAuthor();
			mBookItem.mName = mProperty.getBookName();
			mBookItem.mBookID = mProperty.getBookId();
			mBookItem.mType = mProperty.getBookType();
			mBookItemProvider.updateBook(mBookItem);
		}

		mCore.insertCover(1, DrmPathHelper.getCoverDir() + "copyright.xhtml");
		mCore.insertCover(2, DrmPathHelper.getCoverDir() + "copyright.xhtml");

		// The highlight table is set up before the core opens at mOpenPosition.
		initHighlightTable();
		return mCore.openPosition(mOpenPosition, mOpenByOnlineRead);
	}

	protected java.util.ArrayList<String> getBookFeatures()
	{
		return null;
	}

	@Override
	public boolean canAddBookMark()
	{
		return true;
	}

	@Override
	public boolean canScroll()
	{
		return false;
	}

	@Override
	public boolean isZYEpub()
	{
		return false;
	}

	@Override
	public boolean canGoto()
	{
		return false;
	}

	@Override
	public boolean canShowTips()
	{
		return false;
	}

	@Override
	public boolean canBookRecomend()
	{
		return true;
	}

	@Override
	public boolean needDownloadChap(int chapIndex)
	{
		return false;
	}

	@Override
	public boolean canFanjianConversion()
	{
		// A null mProperty allows conversion, copying and speech; otherwise the property decides.
		return mProperty == null || mProperty.canFanjianConversion();
	}

	@Override
	public boolean canCopy()
	{
		return mProperty == null || mProperty.canCopy();
	}

	@Override
	public boolean canTextToSpeach()
	{
		return mProperty == null || mProperty.canTextToSpeach();
	}
}
