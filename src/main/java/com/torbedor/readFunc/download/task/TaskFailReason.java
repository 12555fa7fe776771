package com.torbedor.readFunc.download.task;

/**
 * Why a download task failed. detail carries the last failure's text, e.g. the fee failure.
 */
public enum TaskFailReason {
    NET_ERR,
    FILE_ERR,
    FEE_ERR,
    DRM_ERR,
    DOWN_PUB_RES_ERR,
    DOWN_CANCEL_BY_USR;

    public String detail;
    /** Extra data of the failure, e.g. the server answer of a refused DRM token. */
    public Object extData;

    public String getDetail() {
        return detail;
    }
}
