// Stand-in for the Sensors Analytics SDK (not the real SDK): once started, events are kept in memory and
// logged, nothing is sent; a flush logs the names of the events it would send. Before the start, events are dropped.
package com.torbedor.analytics;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public interface SensorsDataDynamicSuperProperties {
        JSONObject getDynamicSuperProperties();
    }

    private SAConfigOptions options;
    private final JSONObject superProperties = new JSONObject();
    private SensorsDataDynamicSuperProperties dynamicSuperProperties;
    private final List<JSONObject> events = new ArrayList<>();
    private String loginId;
    private String distinctId;

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        INSTANCE.options = options;
        Log.i(TAG, "started, server " + options.serverUrl);
    }

    public synchronized void login(String loginId, JSONObject properties) {
        this.loginId = loginId;
    }

    public synchronized void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public synchronized void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties properties) {
        dynamicSuperProperties = properties;
    }

    public synchronized void track(String event, JSONObject properties) {
        if (options == null || options.blockEvents.contains(event)) return;
        JSONObject record = new JSONObject();
        try {
            JSONObject props = new JSONObject();
            merge(props, superProperties);
            if (dynamicSuperProperties != null) merge(props, dynamicSuperProperties.getDynamicSuperProperties());
            merge(props, properties);
            record.put("event", event).put("login_id", loginId).put("distinct_id", distinctId)
                    .put("time", System.currentTimeMillis()).put("properties", props);
        } catch (JSONException ignored) {
        }
        events.add(record);
        if (options.log) Log.d(TAG, record.toString());
        if (events.size() >= options.flushBulkSize) flush();
    }

    public synchronized void flush() {
        StringBuilder names = new StringBuilder();
        for (JSONObject e : events) names.append(' ').append(e.optString("event"));
        Log.i(TAG, "flush " + events.size() + " events:" + names);
        events.clear();
    }

    public synchronized void onAppExitClearData() {
        events.clear();
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) return;
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }
}
