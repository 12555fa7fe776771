package com.torbedor.iReader.JNI.parser;

public class EBK3ChapterItem extends ChapterItem {
	public EBK3ChapterItem(String name, int position) {
		super(name, position);
	}
}
