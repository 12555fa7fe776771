/*
 * Adapts reader classes to the TTS provider interface. It builds book properties from a path or an
 * open core, and packs an opened book's item, extension, online-read flag and opening position
 * into a TTSBook.
 */
package com.torbedor.component.reader.impl;

import tts.IBookToTTSProvider;

import model.BookProperty;
import model.TTSBook;

import files.FileUtil;

import com.torbedor.component.reader.books.BookUtil;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.component.reader.engine.book.AbsBook;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.BookInfo;

public class BookToTTSProviderImpl implements IBookToTTSProvider {
	@Override
	public BookProperty createBookProperty(String filePath) {
		return LayoutCore.getFileBookProperty(filePath);
	}

	@Override
	public TTSBook createTTSBook(String bookFilePath) {
		AbsBook book = BookUtil.createBook(bookFilePath);
		String extName = FileUtil.getExt(bookFilePath);
		TTSBook ttsBook = new TTSBook();
		ttsBook.bookItem = book.getBookItem();
		ttsBook.fileExt = extName;
		ttsBook.openByOnlineRead = book.mOpenByOnlineRead;
		ttsBook.setOpenBookPosition(book.getOpenBookPosition());
		return ttsBook;
	}

	@Override
	public BookProperty getBookProperty(core core) {
		// Prefers the property a LayoutCore already holds. Any other core, or a LayoutCore
		// returning null, falls back to wrapping the core's BookInfo, and null is returned when
		// that is absent too.
		BookProperty bookProperty = null;
		if (core instanceof LayoutCore) {
			LayoutCore uniformCore = (LayoutCore) core;
			bookProperty = uniformCore.getBookProperty();
		}
		if (bookProperty == null) {
			BookInfo bi = core.getBookInfo();
			if (bi != null) {
				bookProperty = new BookProperty(bi);
			}
		}
		return bookProperty;
	}
}
