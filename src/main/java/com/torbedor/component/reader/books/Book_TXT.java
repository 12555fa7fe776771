/*
 * Plain-text book with default type 1. Its openPosition repeats the base setup but reopens at the
 * saved mBookItem.mReadPosition instead of mOpenPosition.
 */
package com.torbedor.component.reader.books;

import model.BookProperty;

import drm.DrmPathHelper;

public class Book_TXT extends Book_TEXT
{

	public Book_TXT(String path)
	{
		super(path);
	}

	@Override
	public int getDefaultBookType()
	{
		return 1;
	}

	@Override
	public boolean openPosition()
	{
		if (mCore == null)
			return false;

		// The property is kept local, so this path never assigns mProperty and the inherited
		// capability checks don't see it.
		BookProperty property = getBookProperty();
		if (property != null)
		{
			mBookItem.mAuthor = property.getBookAuthor();
			mBookItem.mName = property.getBookName();
			mBookItem.mBookID = property.getBookId();
			mBookItem.mType = property.getBookType();
			mBookItemProvider.updateBook(mBookItem);
		}

		mCore.insertCover(1, DrmPathHelper.getCoverDir() + "copyright.xhtml");
		mCore.insertCover(2, DrmPathHelper.getCoverDir() + "copyright.xhtml");

		initHighlightTable();

		return mCore.openPosition(mBookItem.mReadPosition, mOpenByOnlineRead);
	}

}
