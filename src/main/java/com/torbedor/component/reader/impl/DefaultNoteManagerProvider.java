/*
 * Implements the note provider with no storage: added highlight notes are discarded, and lookups
 * find nothing, with null for a single note and zero for counts.
 */
package com.torbedor.component.reader.impl;

import com.torbedor.iReader.read.Book.BookItem;
import book.HighLightItem;

import androidx.annotation.NonNull;

import com.torbedor.component.reader.api.INoteManagerProvider;
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;

import java.util.ArrayList;

public class DefaultNoteManagerProvider implements INoteManagerProvider<HighLightItem> {

	@Override
	public void init(@NonNull BookItem bookItem) {

	}

	@Override
	public void addNote(HighLightItem mark) {

	}

	@Override
	public HighLightItem getNote(long markId) {
		return null;
	}

	@Override
	public int getNoteInfoNum(@NonNull MarkRenderDrawParam info, @NonNull NoteInfoType type) {
		// Zero for every param and note type.
		return 0;
	}

	@NonNull
	@Override
	public ArrayList<HighLightItem> getNoteList() {
		return new ArrayList<>();
	}


}
