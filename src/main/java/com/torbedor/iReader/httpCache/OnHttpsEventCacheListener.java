package com.torbedor.iReader.httpCache;

/**
 * Receives the answer of a GET that may be served from the HTTP cache first: whether this event comes
 * from the cache, the event (0 failed, 5 the body text is in data) and its data.
 */
public interface OnHttpsEventCacheListener {
    void onHttpEvent(boolean isCache, int eventType, Object data);
}
