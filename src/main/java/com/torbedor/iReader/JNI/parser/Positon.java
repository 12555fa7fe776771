package com.torbedor.iReader.JNI.parser;

import com.torbedor.iReader.JNI.core;

/**
 * The chapter a reading position lies in.
 */
public class Positon {
	public int mChapIndex;

	public Positon(int chapIndex) {
		mChapIndex = chapIndex;
	}

	public static Positon createFromString(String position) {
		return new Positon(core.getPositionChapIndex(position));
	}
}
