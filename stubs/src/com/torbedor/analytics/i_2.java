// Stand-in for the Sensors Analytics SDK's config options (obfuscated name i_2), not the real SDK.
package com.torbedor.analytics;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    final String serverUrl;
    int autoTrackEventType;
    boolean log;
    boolean javaScriptBridge;
    final List<String> blockEvents = new ArrayList<>();
    int flushBulkSize = 20;
    int flushInterval = 3000;
    long maxCacheSize;
    boolean collectAndroidId;
    boolean trackScreenOrientation;

    public i_2(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public i_2 setAutoTrackEventType(int type) { autoTrackEventType = type; return this; }

    public i_2 enableLog(boolean enable) { log = enable; return this; }

    public i_2 enableJavaScriptBridge(boolean enable) { javaScriptBridge = enable; return this; }

    public i_2 setBlockEvents(List<String> events) { blockEvents.clear(); blockEvents.addAll(events); return this; }

    public i_2 setFlushBulkSize(int size) { flushBulkSize = size; return this; }

    public i_2 setFlushInterval(int interval) { flushInterval = interval; return this; }

    public i_2 setMaxCacheSize(long size) { maxCacheSize = size; return this; }

    public i_2 enableCollectAndroidId(boolean enable) { collectAndroidId = enable; return this; }

    public i_2 enableTrackScreenOrientation(boolean enable) { trackScreenOrientation = enable; return this; }
}
