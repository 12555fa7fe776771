package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/**
 * Hooks the engine calls while it lays out pages: fee, ad and patch content to insert, and the page
 * shown.
 */
public interface JNIEventCallback {

	enum EventType {
		EventTypeShow(0);

		public final int value;

		EventType(int value) {
			this.value = value;
		}
	}

	JNIHtmlItem onLoadFeeHtml(int bookChapterIndex);

	JNIHtmlItem onLoadPageAdHtml(int start, int end, RectF adItemRect, RectF titlePageRect, int bookChapterIndex, boolean isPatch);

	JNIHtmlItem onLoadPagePatchHtml(int start, int end, boolean isTitle, boolean isFooter);

	String onLoadInformationIdeaCountEvent(int ideaIndex, float ideaPercent, int ideaCount, float bookPercent);

	// no ad item for the page
	default JNIAdItem onLoadPageAdItem(int start, int end, int width, int height, RectF adItemRect, RectF titlePageRect, int bookChapterIndex, boolean isPatch) {
		return null;
	}

	default JNIAdItem[] onLoadPagePatchAdItem(int start, int end, int width, int height, boolean isTitle, boolean isFooter) {
		return null;
	}

	default void onPageEventChange(int pageEventType, int pagePosition, int total, int readTime, int cur) {
	}
}
