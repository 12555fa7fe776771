// Stand-in for the Sensors Analytics SDK's config options, not the real SDK.
package com.torbedor.analytics;

import java.util.ArrayList;
import java.util.List;

public class SAConfigOptions {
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

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int type) { autoTrackEventType = type; return this; }

    public SAConfigOptions enableLog(boolean enable) { log = enable; return this; }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) { javaScriptBridge = enable; return this; }

    public SAConfigOptions setBlockEvents(List<String> events) { blockEvents.clear(); blockEvents.addAll(events); return this; }

    public SAConfigOptions setFlushBulkSize(int size) { flushBulkSize = size; return this; }

    public SAConfigOptions setFlushInterval(int interval) { flushInterval = interval; return this; }

    public SAConfigOptions setMaxCacheSize(long size) { maxCacheSize = size; return this; }

    public SAConfigOptions enableCollectAndroidId(boolean enable) { collectAndroidId = enable; return this; }

    public SAConfigOptions enableTrackScreenOrientation(boolean enable) { trackScreenOrientation = enable; return this; }
}
