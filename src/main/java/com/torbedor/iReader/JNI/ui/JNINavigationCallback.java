package com.torbedor.iReader.JNI.ui;

public interface JNINavigationCallback {
	void onNavigationSuccess();
}
