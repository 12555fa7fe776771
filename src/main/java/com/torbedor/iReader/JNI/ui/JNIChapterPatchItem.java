package com.torbedor.iReader.JNI.ui;

public class JNIChapterPatchItem {
	public String id;
	public String path;
	public byte[] content;

	public JNIChapterPatchItem(String id, String path, byte[] content) {
		this.id = id;
		this.path = path;
		this.content = content;
	}
}
