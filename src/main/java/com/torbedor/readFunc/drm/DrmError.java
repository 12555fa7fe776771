package com.torbedor.readFunc.drm;

/**
 * Why a DRM-protected chapter could not be opened.
 */
public enum DrmError {
	NetInvalid,
	ServiceFail,
	TimeStampInvalid,
	RetryMuchTimes,
	Unknown
}
