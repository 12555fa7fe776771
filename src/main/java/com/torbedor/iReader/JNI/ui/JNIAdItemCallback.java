package com.torbedor.iReader.JNI.ui;

public interface JNIAdItemCallback {
	void onShow(JNIAdItem item);

	void onHide(JNIAdItem item);

	void onDestory(JNIAdItem item);

	void onManageDetailPage();
}
