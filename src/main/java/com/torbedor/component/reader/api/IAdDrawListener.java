package com.torbedor.component.reader.api;

import android.graphics.RectF;

import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.ui.JNIAdItem;

public interface IAdDrawListener {

	default void activeAdImageRect(RectF rect) {
	}

	void onDrawPageAdItem(PageView pageView, JNIAdItem item);
}
