package com.torbedor.iReader.plugin;

import android.os.Build;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

import app.stats.Compressor;

/**
 * Where plug-ins live: each plug-in id has a folder under PATH.getPluginsDir() holding its unpacked package
 * (&lt;pathInfo&gt;.apk or .jar), its native libraries and its plugin.meta; the downloaded zip lies beside
 * it. pathInfo names the installed package version and is recorded in the folder.
 */
public class PluginUtil {

    public static final String PATH_INFO_FILE = "path.info";

    public static String getPlugDir(String pluginId) {
        return PATH.getPluginsDir() + "plug/" + pluginId + "/";
    }

    public static String getZipPath(String pluginId) {
        if (pluginId != null && pluginId.contains(File.separator)) {
            return pluginId;
        }
        return PATH.getPluginsDir() + "zip/" + pluginId + ".zip";
    }

    /** Where versions before the zip folder kept a downloaded plug-in. */
    public static String getOldVersionZipPath(String fileName) {
        if (fileName != null && fileName.endsWith(".zip")) {
            return PATH.getPluginsDir() + fileName;
        }
        return PATH.getPluginsDir() + fileName + ".zip";
    }

    public static boolean isWebPlugin(String pluginId) {
        if (pluginId == null)
            return false;
        String name = new File(pluginId).getName();
        return name.startsWith("pluginweb");
    }

    public static boolean isHotFix(String pluginId) {
        return pluginId != null && new File(pluginId).getName().toLowerCase().startsWith("pluginhotfix");
    }

    public static String getPathInfo(String pluginId) {
        String info = FILE.read(getPlugDir(pluginId) + PATH_INFO_FILE);
        return info == null ? "" : info.trim();
    }

    public static void writePathInfo(String pluginId, String pathInfo) {
        createDir(getPlugDir(pluginId));
        FILE.writeFile(pathInfo == null ? "" : pathInfo, getPlugDir(pluginId) + PATH_INFO_FILE);
    }

    public static String getAPKPath(String pluginId) {
        String suffix = isWebPlugin(pluginId) || isHotFix(pluginId) ? ".apk" : ".jar";
        return getPlugDir(pluginId) + getPathInfo(pluginId) + suffix;
    }

    /** The folder the plug-in's native libraries are unpacked to. */
    public static String getLibFileInside(String pluginId) {
        return PATH.getPluginsDir() + pluginId + "/" + getPathInfo(pluginId) + "/";
    }

    public static String getDexCacheParentDirectPath() {
        String dir = PATH.getPluginsDir() + "dex/";
        createDir(dir);
        return dir;
    }

    /** 64 on a 64-bit ABI, else 32. */
    public static int getCpuArchitecture() {
        String[] abis = Build.SUPPORTED_64_BIT_ABIS;
        return abis != null && abis.length > 0 ? 64 : 32;
    }

    /** The prefix of the package's library entries for the CPU width. */
    public static String getLibFile(int bit) {
        return bit == 64 ? "arm64-v8a" : "armeabi";
    }

    /** A library's file name as installed: its own name with the package version before the suffix. */
    public static String getFinalSoName(String fileName, String pathInfo) {
        String name = new File(fileName).getName();
        if (pathInfo == null || pathInfo.isEmpty())
            return name;
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name + "_" + pathInfo : name.substring(0, dot) + "_" + pathInfo + name.substring(dot);
    }

    /**
     * The newest version the plug-in list last offered (kept by the plug-in screen for the PDF, dictionary
     * and speech plug-ins); for others the installed version.
     */
    public static double getPluginNewestVersion(String pluginId) {
        String key = null;
        if ("pluginwebdiff_pdf".equalsIgnoreCase(pluginId))
            key = "pdf_new_plug_version";
        else if ("plugin_dict".equalsIgnoreCase(pluginId))
            key = "dict_plug_version";
        else if ("plugin_tts".equalsIgnoreCase(pluginId))
            key = "tts_plug_version";
        if (key != null)
            return SPHelperTemp.getInstance().getFloat(key, 0f);
        AbsPlugin plugin = PluginFactory.createPlugin(pluginId);
        return plugin == null ? 0 : plugin.getCurrVersion();
    }

    /** Unpacks the downloaded zip into the plug-in's folder. */
    public static boolean unZipPlugin(String pluginId, String pathInfo) {
        String dir = getPlugDir(pluginId);
        createDir(dir);
        return new Compressor().unzip(getZipPath(pluginId), dir, true);
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    public static void deleteDirectory(File dir) {
        if (dir == null || !dir.exists())
            return;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory())
                    deleteDirectory(child);
                else
                    child.delete();
            }
        }
        dir.delete();
    }
}
