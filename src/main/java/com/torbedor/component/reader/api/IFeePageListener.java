package com.torbedor.component.reader.api;

import com.torbedor.iReader.JNI.ui.JNIHtmlItem;

public interface IFeePageListener {

	JNIHtmlItem onLoadFeeHtml(int bookChapterIndex);
}
