package com.torbedor.component.reader.api;

public interface ICorePatchListenerMgr {

	void addAdPatchListener(IAdPatchListener adPatchListener);

	void setAdPatchListener(IAdPatchListener adPatchListener);

	void setFeePageListener(IFeePageListener feePageListener);
}
