package com.torbedor.net;

import app.http.HttpRequestBase;

/**
 * Receives the events of an HttpRequestBase: the event code and its data (body text, bytes,
 * progress or error).
 */
public interface OnHttpEventListener {
    void onHttpEvent(HttpRequestBase request, int event, Object data);
}
