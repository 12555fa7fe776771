package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Facts about this app's install: its package name and an id made once per install.
 */
public final class AppInstallHelper {

    private static final String PREFS = "app_install";
    private static final String KEY_INSTALL_ID = "install_id";

    private AppInstallHelper() {
    }

    /** Returns the id made the first time it was asked for on this install; a reinstall gets a new one. */
    public static synchronized String getInstallId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    /** The package name the app runs under. */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
