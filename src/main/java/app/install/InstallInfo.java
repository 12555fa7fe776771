package app.install;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;
import executor.BackgroundExecutor;
import util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 下载安装需要的信息
 */
public class InstallInfo {

    /** 应用是否已经安装 */
    public static final String IS_INSTALL_KEY = "IsInstall";
    /** 安装包的包名 */
    public static final String APK_PACKAGE_NAME_KEY = "ApkPackageName";
    /**
     * Stored as "1" or "0"; isIs2Manager treats only "1" as true.
     */
    public static final String IS_2_MANAGER_KEY = "Is2Manager";
    /** 应用安装包的版本号 */
    public static final String VERSION_KEY = "version";
    /** 应用安装包的版本code */
    public static final String VERSION_CODE_KEY = "versioncode";
    /**
     * Stored as "true" or "false" through String.valueOf, which is why isIreader compares text
     * instead of "1".
     */
    public static final String IREADER_KEY = "ireader";

    /** 回传URL **/
    public static final String CALLBACK_URL_KEY = "callback_url";

    /**
     * Same string as CALLBACK_URL_KEY, so both constants address one entry in params.
     */
    public static final String CALLBACK_URL_NAME_KEY = "callback_url";

    public HashMap<String, String> params = new HashMap<String, String>();

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void removeParam(String key) {
        params.remove(key);
    }

    /**
     * Returns 0 when the key is absent. A present value must parse as a decimal int, or parseInt
     * throws NumberFormatException to the caller.
     */
    public int getVersionCode() {
        if (params.containsKey(VERSION_CODE_KEY)) {
            return Integer.parseInt(params.get(VERSION_CODE_KEY));
        }
        return 0;
    }

    public boolean isIs2Manager() {
        boolean flag = false;
        if (params.containsKey(IS_2_MANAGER_KEY)) {
            flag = params.get(IS_2_MANAGER_KEY).equals("1");
        }
        return flag;
    }

    public boolean isInstalled() {
        boolean flag = false;
        if (params.containsKey(IS_INSTALL_KEY)) {
            flag = params.get(IS_INSTALL_KEY).equals("1");
        }
        return flag;
    }

    public boolean isIreader() {
        boolean flag = false;
        if (params.containsKey(IREADER_KEY)) {
            flag = params.get(IREADER_KEY).equalsIgnoreCase("true");
        }
        return flag;
    }

    /**
     * An empty key or a missing entry both give "", but a key stored with a null value returns
     * null.
     */
    public String getParam(String key) {
        String result = "";
        if (StringUtil.isEmpty(key)) {
            return result;
        }
        if (params.containsKey(key)) {
            result = params.get(key);
        }
        return result;
    }

    // PackageName
    public String getApkPackageName() {
        String result = "";
        if (params.containsKey(APK_PACKAGE_NAME_KEY)) {
            result = params.get(APK_PACKAGE_NAME_KEY);
        }
        return result;
    }

    /**
     * 上报安装的packagename
     */
    public static void reportInstalledPackage(final String packageName) {
        if (StringUtil.isBlank(packageName)) {
            return;
        }
        // Runs off the calling thread, and any exception inside is swallowed, so failures are
        // silent.
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    PluginManager2 taskManager = PluginManager2.getInstance();
                    ArrayList<DownloadTask> uploaders = taskManager.getTasks(4);
                    int size = uploaders == null ? 0 : uploaders.size();
                    for (int i = 0; i < size; i++) {
                        DownloadTask item = uploaders.get(i);
                        if (item != null && item.installInfo != null) {
                            String packageNameOfTask = item.installInfo.getApkPackageName();
                            // Only the first task whose package name matches is handled; the loop
                            // breaks after it.
                            if (!StringUtil.isEmpty(packageNameOfTask) && packageNameOfTask.equals(packageName)) {
                                // 删除被安装的apk
                                FILE.delete(item.info.savePath);
                                // 上报安装状态
                                String callbackUrlOfTask = item.installInfo.getParam(CALLBACK_URL_NAME_KEY);
                                // If that task has no callback URL the whole run ends here, after
                                // its APK file has already been deleted.
                                if (StringUtil.isBlank(callbackUrlOfTask)) {
                                    return;
                                }
                                sendCallback(callbackUrlOfTask, "install");
                                break;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 回传
     */
    public static void sendCallback(String url, String strType) {
        if (StringUtil.isBlank(url)) {
            return;
        }
        // The type is appended with "&", so url must already carry a query string, e.g. "x?a=1"
        // becomes "x?a=1&app_callback_type=install".
        String strUrl = url + "&app_callback_type=" + strType;
        HttpRequester requester = new HttpRequester();
        // The response is ignored; this listener does nothing.
        requester.setOnHttpEventListener(new OnHttpEventListener() {
            public void onHttpEvent(HttpRequestBase httpRequest, int eventType, Object param) {
            }
        });
        requester.getStringAsync(URL.decorateUrl(strUrl));
    }

    /**
     * An empty map yields {}; null comes back only if building the object throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject root = new JSONObject();
            if (params != null && !params.isEmpty()) {
                Set<java.util.Map.Entry<String, String>> entrys = params.entrySet();
                for (java.util.Map.Entry<String, String> entry : entrys) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    root.put(key, value);

                }
            }
            return root;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Booleans become "1" or "0", except isIreader, which becomes "true" or "false". The getters
     * above depend on these exact forms.
     */
    public final void fillParams(String url, String packageName, String version, int versioncode, boolean isIreader,
            boolean isInstall, boolean is2Manager) {

        setParam(InstallInfo.IS_INSTALL_KEY, isInstall ? "1" : "0");
        setParam(InstallInfo.APK_PACKAGE_NAME_KEY, packageName);
        setParam(InstallInfo.IS_2_MANAGER_KEY, is2Manager ? "1" : "0");
        setParam(InstallInfo.VERSION_KEY, version);
        setParam(InstallInfo.VERSION_CODE_KEY, String.valueOf(versioncode));
        setParam(InstallInfo.VERSION_KEY, version);
        setParam(InstallInfo.IREADER_KEY, String.valueOf(isIreader));
        setParam(InstallInfo.CALLBACK_URL_NAME_KEY, url);

    }

    public static InstallInfo fromJson(JSONObject root) {
        InstallInfo installInfo = new InstallInfo();
        // A null root gives an InstallInfo with no params, not null.
        if (root == null) {
            return installInfo;
        }

        try {
            // A missing IsInstall defaults to "1", so isInstalled() is true for JSON without the
            // key.
            String strIsInstalled = root.optString(IS_INSTALL_KEY, "1");
            String strPackageName = root.optString(APK_PACKAGE_NAME_KEY, "");
            String strIs2Manager = root.optString(IS_2_MANAGER_KEY, "");
            String strVersion = root.optString(VERSION_KEY);
            // A missing or non-numeric versioncode becomes 0, so getVersionCode() cannot throw for
            // objects built here.
            int versionCode = root.optInt(VERSION_CODE_KEY);
            boolean isIreader = root.optBoolean(IREADER_KEY, false);
            String url = root.optString(CALLBACK_URL_NAME_KEY, "");

            String diff = root.optString("isDiffUpdate");

            installInfo.setParam(InstallInfo.IS_INSTALL_KEY, strIsInstalled);
            installInfo.setParam(InstallInfo.APK_PACKAGE_NAME_KEY, strPackageName);
            installInfo.setParam(InstallInfo.IS_2_MANAGER_KEY, strIs2Manager);
            installInfo.setParam(InstallInfo.VERSION_KEY, strVersion);
            installInfo.setParam(InstallInfo.VERSION_CODE_KEY, String.valueOf(versionCode));
            installInfo.setParam(InstallInfo.VERSION_KEY, strVersion);
            installInfo.setParam(InstallInfo.IREADER_KEY, String.valueOf(isIreader));
            installInfo.setParam(InstallInfo.CALLBACK_URL_NAME_KEY, url);

            // updateURL is copied only together with a non-empty isDiffUpdate.
            if (!TextUtils.isEmpty(diff)) {
                installInfo.setParam("isDiffUpdate", diff);
                String updateurl = root.optString("updateURL");
                installInfo.setParam("updateURL", updateurl);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return installInfo;
    }
}
