package com.torbedor.component.reader.api;

import com.torbedor.component.reader.browser.control.Navigate;
import com.torbedor.component.reader.browser.control.Setting;
import com.torbedor.readFunc.drm.DrmError;

/**
 * What the reader engine reports to the screen hosting it: opening, chapter list, DRM, the
 * controllers and providers as they are set up, trace messages and view animation.
 */
public interface IEngineCallback {

	enum TraceLevel {
		info, warn, error
	}

	void onBookOpenStart();

	void onBookOpenSuccess();

	/**
	 * @return true when the failure was handled here
	 */
	boolean onBookOpenFailed(int result);

	void onBookClose();

	void onChapListLoaded(int chapCount, boolean success);

	void onChapContentVersionChange(int chapIdx, int version);

	void onChapListVersionChange(int chapCount, int version);

	void onDrmFailed(DrmError errorType, int errorCode, Object extraData);

	void onSettingInit(Setting setting);

	void onNavigateInit(Navigate navigate);

	void onCorePatchInit(ICorePatchListenerMgr patchListenerMgr);

	void onFooterPatchInit();

	void onCoreDrawInit(ICoreDrawListenerMgr coreDrawListenerMgr);

	void onEngineTrace(TraceLevel level, String msg);

	void onBookViewAnimation(int progress);

	void onBookViewScrollV(int type, int layoutId, float progress);
}
