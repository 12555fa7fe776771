package com.torbedor.iReader.JNI.ui;

public interface JNISearchCallback {
	void onSearchStart();

	void onFind(String posStart, String posEnd, String summary);

	void onSearchEnd(boolean all);
}
