package com.torbedor.iReader.JNI.engine;

import android.graphics.RectF;

/**
 * The frames of a comics page, in reading order.
 */
public class JNIComicsFrameInfo {
	public RectF[] frames;
}
