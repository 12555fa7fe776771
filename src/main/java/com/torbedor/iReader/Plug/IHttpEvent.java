package com.torbedor.iReader.Plug;

/**
 * Outcome of a request a plug-in makes through IPlatform: the response body, or an error code
 * and text.
 */
public interface IHttpEvent {
    void onHttpEventError(int errorCode, String errorInfo);

    void onHttpEventSuccess(Object data);
}
