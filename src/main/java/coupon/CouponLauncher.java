package coupon;

import android.content.Context;

import appcontext.AppContextHolder;
import util.AppInstallHelper;

/**
 * The app update: the app is updated through its store page. A newer version, once reported (the
 * message 1111113 the screens handle), stays flagged until the running version has caught up.
 */
public class CouponLauncher {

    private static final String PREFS = "app_update";
    private static final String KEY_NEW_VERSION_AT = "new_version_seen_by";

    /** Opens the store page of the app. */
    public static void launch() {
        AppInstallHelper.openMarket();
    }

    public static void launch(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        if (c != null)
            AppInstallHelper.openMarket(c, c.getPackageName());
    }

    /** The settings row's check: the store page tells whether there is a newer version. */
    public static void checkUpdate() {
        launch();
    }

    public static void onNewVersionDetected(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        if (c == null)
            return;
        c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_NEW_VERSION_AT, currentVersionCode(c)).apply();
    }

    /** Whether a newer version was reported while this version was running. */
    public static boolean hasNewVersion() {
        Context c = AppContextHolder.getContext();
        if (c == null)
            return false;
        int seenBy = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_NEW_VERSION_AT, -1);
        return seenBy >= 0 && seenBy == currentVersionCode(c);
    }

    /** Drops a report made by an older version once the app has been updated. */
    public static void refresh() {
        Context c = AppContextHolder.getContext();
        if (c != null && !hasNewVersion())
            c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_NEW_VERSION_AT).apply();
    }

    private static int currentVersionCode(Context c) {
        return AppInstallHelper.getVersionCode(c, c.getPackageName());
    }
}
