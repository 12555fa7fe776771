package com.torbedor.component.reader.api;

import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;

public interface ICoreDrawListenerMgr {

	void addAdDrawListener(int adType, IAdDrawListener listener);

	void addAdItemCallback(int adId, JNIAdItemCallback callback);

	ICoreDrawUIListener getCoreDrawUIListener();

	void setAdDrawListener(IAdDrawListener listener);

	void setAdItemCallback(JNIAdItemCallback callback);

	void setCoreDrawUIListener(ICoreDrawUIListener listener);

	void setHighLightUIListener(IHighLightUIListener listener);

	void setTTSUIListener(ITTSUIListener listener);
}
