package com.torbedor.iReader.JNI.ui;

/**
 * Text payload (msg.obj) of an engine event.
 */
public class JNIMessageStrs {
	public String str1;
	public String str2;

	public JNIMessageStrs(String str1, String str2) {
		this.str1 = str1;
		this.str2 = str2;
	}
}
