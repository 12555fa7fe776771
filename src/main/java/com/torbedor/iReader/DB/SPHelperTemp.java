package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The earlier screens' short-lived flags and values, kept apart from SPHelper's settings, in the "ireader_settings_temp" preferences. Reads give the default until the app context is set.
 */
public class SPHelperTemp {
    private static final SPHelperTemp INSTANCE = new SPHelperTemp();

    private SharedPreferences prefs;

    public static SPHelperTemp getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        Context context = AppContextHolder.getContext();
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences("ireader_settings_temp", Context.MODE_PRIVATE);
        }
    }

    private SharedPreferences sp() {
        if (prefs == null) {
            init();
        }
        return prefs;
    }

    public boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public int getInt(String key, int def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getInt(key, def);
    }

    public void setInt(String key, int value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public long getLong(String key, long def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getLong(key, def);
    }

    public void setLong(String key, long value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public String getString(String key, String def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getString(key, def);
    }

    public void setString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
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
