package app.install;

import android.text.TextUtils;

import java.io.Serializable;

import app.backup2.DownloadInfo;

/**
 * A file the download screen lists: an apk (type 6), a plug-in (17) or a font (4096 for one already
 * on the device). Its DownloadInfo (info, also reachable as downloadInfo) holds the progress; its
 * key is the file path.
 */
public class DownloadTask implements Serializable {
    public static final long serialVersionUID = 1L;

    public static final int TYPE_APK = 6;
    public static final int TYPE_PLUGIN = 17;
    public static final int TYPE_LOCAL_FONT = 4096;

    public int type;
    public String fileName;
    public String url;
    public String iconUrl;
    public String iconName;
    public String pluginName;
    public String pluginId;
    public String name;
    /** A font's English family name, where the font list gives one. */
    public String enName;
    public String size;
    public String applyVersion;
    public String crc;
    public String desc;
    public int versionCode;
    public double version;
    public InstallInfo installInfo;
    public AppInfo appInfo;
    public DownloadInfo info;
    public DownloadInfo downloadInfo;
    /** A font's key (the name the reader config stores), its shown name, and the local font's key it matched. */
    public String fontKey;
    public String displayName;
    public String matchedKey;

    /** The package an apk task installs and its version name. */
    public static class AppInfo implements Serializable {
        public static final long serialVersionUID = 1L;
        private final String packageName;
        private final String version;

        public AppInfo(String packageName, String version) {
            this.packageName = packageName;
            this.version = version;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getVersion() {
            return version;
        }
    }

    public DownloadTask(int type, String filePath, String url, String iconUrl, String iconName, String size,
            double version, String name, boolean resumable) {
        this.type = type;
        this.fileName = filePath;
        this.url = url;
        this.iconUrl = iconUrl;
        this.iconName = iconName;
        this.size = size;
        this.version = version;
        this.name = name;
        this.pluginName = name;
        this.pluginId = name;
        this.fontKey = name;
        if (type == TYPE_LOCAL_FONT) {
            this.displayName = iconUrl;
        }
        initInfo(filePath, url, resumable);
    }

    public DownloadTask(int type, String filePath, int totalSize, String url, String iconUrl, String pluginName,
            String size, String applyVersion, String crc, String desc, int versionCode, String name,
            boolean resumable, InstallInfo installInfo) {
        this.type = type;
        this.fileName = filePath;
        this.url = url;
        this.iconUrl = iconUrl;
        this.iconName = pluginName;
        this.pluginName = pluginName;
        this.pluginId = pluginName;
        this.size = size;
        this.applyVersion = applyVersion;
        this.crc = crc;
        this.desc = desc;
        this.versionCode = versionCode;
        this.name = name;
        this.installInfo = installInfo;
        if (installInfo != null) {
            appInfo = new AppInfo(installInfo.getApkPackageName(), installInfo.getParam(InstallInfo.VERSION_KEY));
        }
        initInfo(filePath, url, resumable);
        info.totalSize = totalSize;
    }

    public String getIconName() {
        return iconName;
    }

    private void initInfo(String filePath, String url, boolean resumable) {
        info = new DownloadInfo(filePath == null ? "" : filePath, url, 0, resumable, resumable);
        downloadInfo = info;
    }

    public String getFilePath() {
        return info.savePath;
    }

    public String getKey() {
        return getFilePath();
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(getFilePath());
    }

    /** A font already on the device has nothing to download. */
    public static boolean isDownloadable(int type) {
        return type != TYPE_LOCAL_FONT;
    }
}
