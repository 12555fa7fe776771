package com.torbedor.iReader.DB;

import android.content.SharedPreferences;

/**
 * The earlier screens' short-lived flags and values, kept apart from SPHelper's settings, in the "ireader_settings_temp" preferences. Reads give the default until the app context is set.
 */
public class SPHelperTemp extends SPHelper {
    private static final SPHelperTemp INSTANCE = new SPHelperTemp();

    private SPHelperTemp() {
        super("ireader_settings_temp");
    }

    public static SPHelperTemp getInstance() {
        return INSTANCE;
    }

    public float getFloat(String key, float def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getFloat(key, def);
    }

    public void seFloat(String key, float value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putFloat(key, value).apply();
        }
    }
}
