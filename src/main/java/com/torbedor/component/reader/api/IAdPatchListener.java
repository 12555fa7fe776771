package com.torbedor.component.reader.api;

import android.graphics.RectF;

import com.torbedor.iReader.JNI.ui.JNIAdItem;

public interface IAdPatchListener {

	default JNIAdItem onLoadPageAdItem(int start, int end, int width, int height, RectF adItemRect, RectF titlePageRect, int bookChapterIndex, boolean isPatch) {
		return null;
	}

	default JNIAdItem[] onLoadPagePatchAdItem(int start, int end, int width, int height, boolean isTitle, boolean isFooter) {
		return null;
	}
}
