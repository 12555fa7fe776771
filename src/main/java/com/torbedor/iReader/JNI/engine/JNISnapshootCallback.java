package com.torbedor.iReader.JNI.engine;

import android.graphics.Bitmap;

/**
 * Receives the page snapshot made for a request added with addSnapshootRequest*.
 */
public interface JNISnapshootCallback {
	void onSnapshoot(long key, Bitmap bitmap);
}
