package com.torbedor.iReader.JNI.engine;

/**
 * A run of text with the positions it starts and ends at.
 */
public class JNIPositionContent {
	public String content;
	public String posStart;
	public String posEnd;
}
