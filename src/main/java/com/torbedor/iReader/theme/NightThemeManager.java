package com.torbedor.iReader.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;

import com.torbedor.component.reader.config.ConfigMgr;

import java.util.Calendar;

/**
 * Night reading: the views handed to it are dimmed by a translucent dark layer drawn over them.
 */
public final class NightThemeManager {
    public static final int NIGHT_MASK_COLOR = 0x99000000;
    /** Auto night mode: night reading follows the clock (see isNightTime) while this is set. */
    public static boolean autoNightEnabled;
    /** Set when a theme change needs the screen built again; a screen that redraws itself clears it. */
    public static boolean needRecreate;

    private NightThemeManager() {
    }

    public static void addNightView(View view) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(new ColorDrawable(NIGHT_MASK_COLOR));
        }
    }

    /** Takes the dark layer off the view again. */
    public static void removeNightView(View view) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(null);
        }
    }

    /** Dims the view when the reader is in night mode. */
    public static void applyNightTheme(View view) {
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            addNightView(view);
        }
    }

    /** Dims the activity's content while night reading is on (the "EnableNight" general setting), and clears it otherwise. */
    public static void refreshTheme(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        boolean night = activity.getSharedPreferences("GeneralSetting", Context.MODE_PRIVATE)
                .getBoolean("EnableNight", false);
        if (night) {
            addNightView(content);
        } else {
            content.setForeground(null);
        }
    }

    /** Night time for auto night mode: from 22:00 to 6:00. */
    public static boolean isNightTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 22 || hour < 6;
    }

    /** With auto night mode on, turns night reading on or off for the time of day and redraws the activity. */
    public static void startAutoNight(Activity activity) {
        if (!autoNightEnabled) {
            return;
        }
        ConfigMgr.getInstance().getGeneralConfig().changeNight(isNightTime());
        refreshTheme(activity);
    }
}
