package com.torbedor.iReader.fileDownload;

import android.content.Context;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Where the download screens keep their files: downloads, their icons, skins and plugin packages,
 * all under the app's external files folder (its internal one when there is none).
 */
public class FileDownloadConfig {
    private static String rootDir() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getDownloadDir() {
        return rootDir() + "iDown/";
    }

    public static String getIconDir() {
        return getDownloadDir() + "icons/";
    }

    public static String getSkinsDir() {
        return rootDir() + "skins/";
    }

    public static String getPluginsDir() {
        return rootDir() + "plugins/";
    }

    /** The downloaded file of that name. */
    public static String getDownloadPath(String fileName) {
        return getDownloadDir() + fileName;
    }

    /** The icon file of a download. */
    public static String getIconPath(String iconName) {
        return getIconDir() + iconName;
    }

    /** The cached icon of an image URL, named by the URL's hash code. */
    public static String getDownloadFullIconPathHashCode(String url) {
        return getIconDir() + (url == null ? 0 : url.hashCode());
    }

    public static String getSkinDir(String skinName) {
        return getSkinsDir() + skinName + "/";
    }

    /** The package file of a plugin; it is also the key the plugin managers know it by. */
    public static String getPluginFilePath(String pluginName) {
        return getPluginsDir() + pluginName + ".zip";
    }

    public static String getPluginPath(String pluginName) {
        return getPluginFilePath(pluginName);
    }

    public static String getFilePath(String pluginId) {
        return getPluginFilePath(pluginId);
    }

    public static String getPluginName(String pluginName) {
        return getPluginFilePath(pluginName);
    }

    /** The package file a plugin download is saved to (see getPluginFilePath). */
    public static String getPluginDownloadPath(String pluginName) {
        return getPluginFilePath(pluginName);
    }

    /** The icon file of a plugin (see getIconPath). */
    public static String getPluginIconPath(String pluginName) {
        return getIconPath(pluginName);
    }

    public static String getDownloadFilePath(String fileName) {
        return getDownloadPath(fileName);
    }

    /** The cache file of an image URL (see getDownloadFullIconPathHashCode). */
    public static String getCachePath(String url) {
        return getDownloadFullIconPathHashCode(url);
    }
}
