package app.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import app.login.DecimalShifter;

/**
 * Routes third-party sign-in results to the callback registered for their platform, and reads the
 * platforms' app ids from the manifest's meta-data.
 */
public class ShareHelper {
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCEL = 0;
    public static final int RESULT_ERROR = -1;

    private static final Map<String, ShareCallback> CALLBACKS = new HashMap<>();

    public static synchronized void registerCallback(Context context, String type, ShareCallback callback) {
        if (type != null) {
            CALLBACKS.put(type, callback);
        }
    }

    private static synchronized ShareCallback take(String type) {
        return type == null ? null : CALLBACKS.remove(type);
    }

    public static void dispatchResult(String platform, AuthToken2 token) {
        ShareCallback callback = take(platform);
        if (callback != null) {
            callback.onResult(platform, RESULT_OK, token, null);
        }
    }

    public static void notifyCancel(String platform) {
        ShareCallback callback = take(platform);
        if (callback != null) {
            callback.onResult(platform, RESULT_CANCEL, null, null);
        }
    }

    public static void notifyError(String platform, String error) {
        ShareCallback callback = take(platform);
        if (callback != null) {
            callback.onResult(platform, RESULT_ERROR, null, error);
        }
    }

    public static void clearAuth(Context context, String platform) {
        take(platform);
        AuthStore.clear(context, platform);
    }

    /**
     * The app id the manifest names for the platform as meta-data "&lt;platform&gt;_appid"; empty when
     * none is declared.
     */
    public static String getPlatformAppId(Context context, String platform) {
        if (context == null || platform == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(platform + "_appid");
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The message for a sign-in error code; empty where the code has none of its own, so callers show
     * their generic text.
     */
    public static String getLoginErrorMessage(DecimalShifter shifter, int code) {
        return "";
    }
}
