package com.torbedor.iReader.JNI.engine;

/**
 * Progress of dividing the book into pages, in percent.
 */
public interface JNIDividePageCallback {
	void onStart();

	void onChange(int progress);

	void onEnd();
}
