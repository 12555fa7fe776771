package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/**
 * A place the engine keeps free on a page for a view the app draws there.
 */
public class JNIAdItem {

	public enum JNIAdItemType {
		AD_ITEM_PAGE_PAGE_HEAD(0),
		AD_ITEM_PAGE_LINE(1),
		AD_ITEM_PAGE_PARAGRAPH(2),
		AD_ITEM_PAGE_CHAPTER_END(3);

		public final int value;

		JNIAdItemType(int value) {
			this.value = value;
		}
	}

	public int adId;
	public int adType;
	public RectF adRect;
	public boolean adForbidSelfPage = true;
	public int adDataSourceType;
}
