package app.push;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import codec.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility helper methods for the push messaging subsystem.
 * Handles parsing of incoming push payloads, time-window checks,
 * and daily push-count limits.
 */
public class PushUtils {

    // Maximum number of push messages allowed per day
    public static final int MAX_PUSH_PER_DAY = 8;

    public static final String ACTION_PUSH_REMOVE = "com.torbedor.iReader.push.remove";
    public static final int REMOVE_CODE = -1000;
    public static final String KEY_REFRESH = "refresh";

    public static final String KEY_PUSH_NUM_MAX_DAY = "push_num_max_day";
    public static final String KEY_PUSH_REFRESH_PULL = "push_refresh_pull";

    public static final String KEY_BU_REMOVE_PF = "PUSH_BU_REMOVE_PF";
    public static final String KEY_BU_NUM_PF = "PUSH_BU_NUM_PF";

    // Used to format push delivery timestamps for display
    public static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * Parse raw push data (optionally DES-encrypted) into a PushMessage.
     * Decodes base64 if <strong>encrypt</strong> is true, then parses JSON fields.
     */
    public static PushMessage parsePush(String data, boolean encrypt) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json;
            if (encrypt) {
                // Decode the base64 string and decrypt with our push key
                byte[] decodedBytes = Base64Util.decode(data);
                byte[] decryptedBytes = Util.desDecrypt(decodedBytes, "DES_KEY_PLACEHOLDER");
                String decryptedClear = new String(decryptedBytes);
                LOG.E("pushDebug", "解密后数据:" + decryptedClear);
                json = new JSONObject(decryptedClear);
            } else {
                LOG.E("pushDebug", "原始的数据:" + data);
                json = new JSONObject(data);
            }

            PushMessage push = new PushMessage();
            push.id = json.optString("id", "");
            push.title = json.optString("title", "");
            push.msg = json.optString("msg", "");
            push.url = json.optString("url", "");
            push.action = json.optString("action", "");
            push.time = json.optString("time", "");

            String showStr = json.optString("show", "3");
            String type = json.optString("type", "");
            TextUtils.isEmpty(type);

            int show = Integer.valueOf(showStr);
            push.show = show;

            JSONObject style = json.optJSONObject("style");
            JSONObject bu = json.optJSONObject("data");

            push.parseStyle(type, style);
            if (bu != null) {
                push.data = bu.toString();
            }
            return push;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Extract the url field from push data */
    public static String extractUrl(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String url = "";
        try {
            JSONObject json = new JSONObject(data);
            url = json.optString("url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Check whether the current time allows push notifications.
     * Pushes are blocked between 22:00 and 08:00.
     */
    public static boolean isPushTime() {
        boolean last = true;
        try {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (hour >= 22 && hour <= 24) {
                last = false;
            }
            if (hour >= 0 && hour < 8) {
                last = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return last;
    }

    public static boolean isPushEnabled() {
        return ConfigMgr.getInstance().getGeneralConfig().enablePush;
    }

    /** Extract url from push data silently (ignores parse errors) */
    public static String extractUrlQuiet(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String url = "";
        try {
            JSONObject json = new JSONObject(data);
            url = json.optString("url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // swallow
        }
        return url;
    }

    /** Format a millisecond timestamp as "HH:mm" */
    public static String formatTime(long millis) {
        try {
            String time = TIME_FORMAT.format(millis);
            return time;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Check whether we can send another push today.
     * Tracks the count in SPHelperTemp so the 8/day limit is enforced.
     */
    public static boolean canShowPushToday() {
        try {
            // Read "date-count" from sp
            String dateCountStr = SPHelperTemp.getInstance().getString(KEY_PUSH_NUM_MAX_DAY, "");
            int date = Util.getCurrDate();
            if (TextUtils.isEmpty(dateCountStr)) {
                String newDateNumStr = date + "-" + "1";
                SPHelperTemp.getInstance().setString(KEY_PUSH_NUM_MAX_DAY, newDateNumStr);
                return true;
            }

            String[] array = dateCountStr.split("-");
            int dateOld = Integer.valueOf(array[0]);
            int countOld = Integer.valueOf(array[1]);
            if (date == dateOld) {
                if (countOld < MAX_PUSH_PER_DAY) {
                    String newDateNumStr = date + "-" + (countOld + 1);
                    SPHelperTemp.getInstance().setString(KEY_PUSH_NUM_MAX_DAY, newDateNumStr);
                    return true;
                }
                return false;
            }
            String newDateNumStr = date + "-" + "1";
            SPHelperTemp.getInstance().setString(KEY_PUSH_NUM_MAX_DAY, newDateNumStr);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
