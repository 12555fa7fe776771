package com.torbedor.iReader.JNI.tuya;

/**
 * Receives the page range doodle snapshots were merged into.
 */
public interface JNISnapshootPosMergeCallback {
	void onMerged(String startPosition, String endPosition);
}
