/*
 * Implements every reader engine callback as a no-op, so a caller can extend it and override only
 * the events it handles. Nothing is stored, and no method depends on another or on the order of
 * calls.
 */
package com.torbedor.component.reader.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.component.reader.api.ICoreDrawListenerMgr;
import com.torbedor.component.reader.api.ICorePatchListenerMgr;
import com.torbedor.component.reader.api.IEngineCallback;
import com.torbedor.component.reader.browser.control.Navigate;
import com.torbedor.component.reader.browser.control.Setting;
import com.torbedor.readFunc.drm.DrmError;

public class DefaultEngineCallback implements IEngineCallback {
	@Override
	public void onBookOpenStart() {

	}

	@Override
	public void onBookOpenSuccess() {

	}

	@Override
	public boolean onBookOpenFailed(int result) {
		return false;
	}

	@Override
	public void onBookClose() {

	}

	@Override
	public void onChapListLoaded(int chapCount, boolean success) {

	}

	@Override
	public void onChapContentVersionChange(int chapIdx, int version) {

	}

	@Override
	public void onChapListVersionChange(int chapCount, int version) {

	}

	/**
	 * DRM failures are dropped here, along with any extraData.
	 */
	@Override
	public void onDrmFailed(@NonNull DrmError errorType, int errorCode, @Nullable Object extraData) {

	}

	@Override
	public void onSettingInit(@NonNull Setting setting) {

	}

	@Override
	public void onNavigateInit(@NonNull Navigate navigate) {

	}

	@Override
	public void onCorePatchInit(@NonNull ICorePatchListenerMgr patchListenerMgr) {

	}

	@Override
	public void onFooterPatchInit() {

	}

	@Override
	public void onCoreDrawInit(@NonNull ICoreDrawListenerMgr coreDrawListenerMgr) {

	}

	/**
	 * Trace messages of every level are discarded.
	 */
	@Override
	public void onEngineTrace(@NonNull TraceLevel level, @Nullable String msg) {

	}

	@Override
	public void onBookViewAnimation(int progress) {

	}

	@Override
	public void onBookViewScrollV(int type, int layoutId, float progress) {

	}
}
