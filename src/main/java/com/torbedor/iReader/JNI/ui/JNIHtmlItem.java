package com.torbedor.iReader.JNI.ui;

/**
 * An HTML page the engine lays out in place of chapter text: read from htmlPath, or from htmlData
 * when that is set.
 */
public class JNIHtmlItem {
	public String htmlPath;
	public byte[] htmlData;
}
