package com.torbedor.component.reader.api;

import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;

/**
 * The notes and underlines of the open book, as the engine's highlighter asks for them.
 */
public interface INoteManagerProvider<T> {

	enum NoteInfoType {
		LINE, REMARK
	}

	void init(BookItem bookItem);

	void addNote(T mark);

	T getNote(long markId);

	default int getNoteInfoNum(MarkRenderDrawParam info, NoteInfoType type) {
		return 0;
	}

	ArrayList<T> getNoteList();
}
