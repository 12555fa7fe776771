package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The earlier screens' stored settings, in the "ireader_settings" preferences. Reads give the default until the app context is set.
 */
public class SPHelper {
    private static final SPHelper INSTANCE = new SPHelper("ireader_settings");

    private final String name;
    private SharedPreferences prefs;

    protected SPHelper(String name) {
        this.name = name;
    }

    public static SPHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        Context context = AppContextHolder.getContext();
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    protected SharedPreferences sp() {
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
}
