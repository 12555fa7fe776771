package com.torbedor.read.api.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen, memory and network facts of the device, for the reader's layout.
 */
public class Device {

    /** Screen size class by the diagonal in whole inches; pads of 7 to 8 inches are SEVEN, larger TEN. */
    public enum ScreenInch {THREE, FOUR, FIVE, SIX, SEVEN, TEN}

    public static ScreenInch getScreenInch() {
        DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        double inch = Math.sqrt((double) dm.widthPixels * dm.widthPixels + (double) dm.heightPixels * dm.heightPixels)
                / Math.max(dm.densityDpi, 1);
        if (inch >= 9) return ScreenInch.TEN;
        if (inch >= 7) return ScreenInch.SEVEN;
        if (inch >= 6) return ScreenInch.SIX;
        if (inch >= 5) return ScreenInch.FIVE;
        if (inch >= 4) return ScreenInch.FOUR;
        return ScreenInch.THREE;
    }

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** True when the window is shorter or narrower than the whole display: a navigation bar takes the rest. */
    public static boolean phoneHasNav(Activity activity) {
        if (activity == null) return false;
        Point real = new Point();
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return real.y > size.y || real.x > size.x;
    }

    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }

    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** True when the app's external storage is mounted. */
    public static boolean hasSdcard() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /** True when the app's storage has at least 10 MB free. */
    public static boolean hasFreeSpace() {
        return new android.os.StatFs(android.os.Environment.getDataDirectory().getPath()).getAvailableBytes() > 10L * 1024 * 1024;
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 when offline. */
    public static int getNetTypeImmediately(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
