package com.torbedor.iReader.JNI.parser;

/**
 * A serial EPUB chapter: its files, and their word counts and sizes, each list joined with ';'.
 */
public class SerialEpubChapterItem extends ChapterItem {
	public String mChapFiles;
	public String mChapWords;
	public String mChapSizes;

	public SerialEpubChapterItem(String name, int position) {
		super(name, position);
	}
}
