package com.torbedor.iReader.JNI.engine;

/**
 * Fetches a resource the engine needs; the app reports the end with core.notifyResDownloadOver.
 */
public interface ResDownloader {
	void download(int resId, String path);
}
