package com.torbedor.component.reader.api;

import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;

/**
 * Supplies the items the engine lays out after a chapter's text.
 */
public interface IFooterPatchProvider<T> extends JNIChapterPatchLoadCallback {

	void setCore(LayoutCore core);

	void release();
}
