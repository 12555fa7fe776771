package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.UUID;

import appcontext.AppContextHolder;

/**
 * Facts about this app's install (its package name, an id made once per install) and about other
 * apps: whether and in which version one is installed, installing an apk, opening, uninstalling an
 * app or its store page.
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

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /** Installed in the given version name; any version when none is given. */
    public static boolean isInstalled(Context context, String packageName, String version) {
        PackageInfo info = getPackageInfo(context, packageName);
        if (info == null)
            return false;
        return version == null || version.isEmpty() || version.equals(info.versionName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /** Installed in at least the given version code. */
    public static boolean isAppInstalled(Context context, String packageName, int versionCode) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null && info.versionCode >= versionCode;
    }

    /** The installed version code; -1 when the app is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty())
            return null;
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A file the package manager can read as an apk. */
    public static boolean isApkValid(Context context, String apkPath) {
        if (context == null || apkPath == null || !new File(apkPath).isFile())
            return false;
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0) != null;
    }

    /** Hands the apk to the system installer; from Android 7 on, through the app's FileProvider. */
    public static boolean installApk(Context context, String apkPath) {
        if (context == null || apkPath == null || !new File(apkPath).isFile())
            return false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath))
                : Uri.fromFile(new File(apkPath));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return start(context, intent);
    }

    public static boolean install(Context context, String apkPath) {
        return installApk(context, apkPath);
    }

    /** Installs the apk at the path, or opens the store page of the package it names. */
    public static boolean install(String apkPathOrPackage) {
        Context context = AppContextHolder.getContext();
        if (apkPathOrPackage != null && new File(apkPathOrPackage).isFile())
            return installApk(context, apkPathOrPackage);
        return openMarket(context, apkPathOrPackage);
    }

    public static boolean installApp(String apkPathOrPackage) {
        return install(apkPathOrPackage);
    }

    /** Opens this app's store page, to update it. */
    public static boolean install() {
        return openMarket();
    }

    public static boolean openMarket() {
        Context context = AppContextHolder.getContext();
        return context != null && openMarket(context, context.getPackageName());
    }

    public static boolean openMarket(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty())
            return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (start(context, intent))
            return true;
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        return start(context, intent);
    }

    public static boolean launchApp(Context context, String packageName) {
        if (context == null || packageName == null)
            return false;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
            return false;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    /** Opens the link in the app; without a link, the app's start screen. */
    public static boolean launchApp(Context context, String packageName, String url) {
        if (url == null || url.isEmpty())
            return launchApp(context, packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent) || launchApp(context, packageName);
    }

    public static boolean openApp(Context context, String packageName) {
        return launchApp(context, packageName);
    }

    public static boolean uninstallApp(Context context, String packageName) {
        if (context == null || packageName == null)
            return false;
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        if (context == null)
            return false;
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
