package com.torbedor.iReader.JNI.ui;

import java.util.List;

/**
 * Asked by the engine for the patches laid out after a chapter's last page; null means none.
 */
public interface JNIChapterPatchLoadCallback {
	default List<JNIChapterPatchItem> loadChapterFooter(int index) {
		return null;
	}

	default JNIAdItem[] loadChapterFooterAdItem(int chapterIndex) {
		return null;
	}
}
