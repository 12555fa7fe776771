/*
 * Footer patch provider used when no other one is registered: it keeps the core, fragment and book
 * it is bound to and lays nothing out after a chapter. Subclasses answer the engine's chapter
 * footer requests from mBookFragment and mBook.
 */
package com.torbedor.component.reader.impl;

import com.torbedor.component.reader.api.IFooterPatchProvider;
import com.torbedor.component.reader.browser.ui.BookFragment;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.component.reader.engine.book.AbsBook;

public class DefaultFooterPatchProvider implements IFooterPatchProvider<Object> {

	protected LayoutCore mCore;
	protected BookFragment mBookFragment;
	protected AbsBook mBook;

	@Override
	public void setCore(LayoutCore core) {
		mCore = core;
	}

	public void setFragment(BookFragment fragment, AbsBook book) {
		mBookFragment = fragment;
		mBook = book;
	}

	@Override
	public void release() {
		mCore = null;
		mBookFragment = null;
		mBook = null;
	}
}
