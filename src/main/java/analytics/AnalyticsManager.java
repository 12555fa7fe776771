package analytics;

import com.torbedor.analytics.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Start-up of the earlier generation's analytics: the user id and the channel version go to the
 * analytics SDK, and the log folder is made ready.
 */
public final class AnalyticsManager {
    public static String logDir;

    private AnalyticsManager() {
    }

    public static void init(String uid, String logDir, String channelVersion) {
        AnalyticsManager.logDir = logDir;
        if (logDir != null) {
            new File(logDir).mkdirs();
        }
        JSONObject props = new JSONObject();
        try {
            props.put("channel_version", channelVersion == null ? "" : channelVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (uid != null && uid.length() > 0) {
            SensorsDataAPI.sharedInstance().login(uid, props);
        }
    }
}
