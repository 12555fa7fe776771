package com.torbedor.iReader.JNI.parser;

/**
 * A catalogue entry: index is the chapter's place in the book.
 */
public class ChapterItem {
	public String mName;
	public int mLevel;
	public int mWordCount;
	public int mPosition;
	/** The chapter is listed but its text is missing from the file. */
	public boolean mMissing;
	protected int index;
	protected int editVersion;
	protected boolean deleted;

	public ChapterItem(String name, int position) {
		mName = name;
		mPosition = position;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getChapIndex() {
		return index;
	}

	public int getId() {
		return index;
	}

	public String getName() {
		return mName;
	}

	public int getEditVersion() {
		return editVersion;
	}

	public void setEditVersion(int editVersion) {
		this.editVersion = editVersion;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
