package com.torbedor.component.reader.config;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The reader's share of the general settings: the night switch, kept in the "GeneralSetting"
 * preferences.
 */
public class Config_General {
    public static final String PREF_NAME = "GeneralSetting";
    public boolean mEnableNight;
    private final SharedPreferences prefs;

    private Config_General() {
        prefs = AppContextHolder.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mEnableNight = prefs.getBoolean("EnableNight", false);
    }

    public static Config_General load() {
        return new Config_General();
    }

    public void changeNight(boolean enable) {
        mEnableNight = enable;
        prefs.edit().putBoolean("EnableNight", enable).apply();
    }
}
