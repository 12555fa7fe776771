/*
 * Builds download tasks, each paired with an InstallInfo, from several input shapes: a JSON
 * string, a URI's query parameters, JSON objects in two server layouts, and a Bundle. Every
 * builder gets the local destination from getFileName, which delegates to FileDownloadConfig. All
 * builders except parseApkInfo run the item id through TaskIdEncoder before it goes into
 * InstallInfo. openDownloadUri is the only method that acts on its result, by starting the
 * download through DownloadStarter or opening an online page. The other builders only return the
 * task, or null when required input is missing.
 */
package jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;

import app.install.DownloadTask;
import app.install.InstallInfo;

import appdownload.DownloadStarter;

import util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTaskParser {

    /**
     * Turns the bare file name from the input into the full local path from FileDownloadConfig;
     * each builder still passes the bare name separately to the DownloadTask constructor.
     */
    public static String getFileName(String file) {
        return FileDownloadConfig.getDownloadFilePath(file);
    }

    /**
     * Only the "url" field is read. A null or empty input, a missing field or unparsable JSON all
     * yield "" (parse errors are printed), so callers get an empty string rather than null.
     */
    public static String parseUrl(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        JSONObject jSONObject;
        String optString = "";
        try {
            jSONObject = new JSONObject(json);
            optString = jSONObject.optString("url", "");
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return optString;
    }

    public static DownloadTask parseDownloadTask(String json) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(json);
            String optString = jSONObject.optString("url");
            String optString2 = jSONObject.optString("file");
            String optString3 = jSONObject.optString("pk");
            String optString4 = jSONObject.optString("name");
            String optString5 = jSONObject.optString("icon");
            String optString6 = jSONObject.optString("size");
            String optString7 = jSONObject.optString("appid");
            // Both url and file must pass the emptiness and the blankness checks; if either fails,
            // no task is built.
            if (TextUtils.isEmpty(optString) || TextUtils.isEmpty(optString2)
                    || StringUtil.isBlank(optString) || StringUtil.isBlank(optString2)) {
                return null;
            }
            String fileName = getFileName(optString2);
            // The raw appid is replaced by its encoded form, which is what InstallInfo receives as
            // its first fillParams argument.
            optString7 = TaskIdEncoder.encode(optString7);
            InstallInfo installInfo = new InstallInfo();
            // This JSON carries no version data, so the version name is "" and the version code is
            // 0.
            installInfo.fillParams(optString7, optString3, "", 0, false, true, true);
            DownloadTask downloadTask = new DownloadTask(6, fileName, optString, optString5, optString2, optString6, 0.0d, optString4, true);
            downloadTask.installInfo = installInfo;
            return downloadTask;
        } catch (NullPointerException nullPointerException) {
            return null;
        } catch (JSONException e12) {
            e12.printStackTrace();
            return null;
        }
    }

    public static void openDownloadUri(Activity activity, String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        try {
            Uri parse = Uri.parse(url);
            String queryParameter = parse.getQueryParameter("id");
            String queryParameter2 = parse.getQueryParameter("type");
            String queryParameter3 = parse.getQueryParameter("appurl");
            String queryParameter4 = parse.getQueryParameter("appname");
            String queryParameter5 = parse.getQueryParameter("filename");
            String queryParameter6 = parse.getQueryParameter("packagename");
            String queryParameter7 = parse.getQueryParameter("softicon");
            String queryParameter8 = parse.getQueryParameter("versionCode");
            int type = Integer.parseInt(queryParameter2);
            if (type == 1) {
                Online.startOnlineURL(activity, "https://abs.example/u/p/api.php?Act=sideApp", true);
            } else if (TextUtils.isEmpty(queryParameter3) || TextUtils.isEmpty(queryParameter5)) {
            } else {
                String fileName = getFileName(queryParameter5);
                String str = "";
                DownloadTask downloadTask = new DownloadTask(6, fileName, queryParameter3, queryParameter7, queryParameter5, str, -1.0d, queryParameter4, true);
                String encodedId = TaskIdEncoder.encode(queryParameter);
                InstallInfo installInfo = new InstallInfo();
                // A missing versionCode becomes -1. A non-numeric one throws
                // NumberFormatException, and the download is not started.
                int versionCode = StringUtil.isEmpty(queryParameter8) ? -1 : Integer.parseInt(queryParameter8);
                // The last flag is derived from the type, so it is true only for type 2.
                installInfo.fillParams(encodedId, queryParameter6, str, versionCode, false, true, type == 2);
                downloadTask.installInfo = installInfo;
                DownloadStarter.startDownload(activity, downloadTask);
            }
        } catch (NullPointerException | NumberFormatException e) {
        }
    }

    /**
     * "downloadurl" and "filename_apk" are required: getString throws when either is missing, and
     * the catch returns null (a null jSONObject ends the same way). The callback URL fills
     * InstallInfo's first slot instead of an encoded id. The versioncode feeds both InstallInfo
     * and the task.
     */
    public static DownloadTask parseApkInfo(JSONObject jSONObject) {
        try {
            String string = jSONObject.getString("downloadurl");
            String string2 = jSONObject.getString("filename_apk");
            String optString = jSONObject.optString("softname");
            String optString2 = jSONObject.optString("packagename");
            int optInt = jSONObject.optInt("versioncode");
            String string4 = jSONObject.optString("softicon");
            String optString3 = jSONObject.optString("size");
            String optString5 = jSONObject.optString("introduce");
            String optString6 = jSONObject.optString("callback_url");
            String optString7 = jSONObject.optString("version");
            InstallInfo installInfo = new InstallInfo();
            installInfo.fillParams(optString6, optString2, optString7, optInt, false, true, true);
            String fileName = DownloadTaskParser.getFileName(string2);
            return new DownloadTask(6, fileName, 0, string, string4, string2, optString3, "", "", optString5, optInt, optString, true, installInfo);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The download URL comes from the caller, not the JSON, and every JSON field is optional.
     * "IsInstall" defaults to "1" and "Is2Manager" to "", so without them the two flags are true
     * and false. Example: {"IsInstall":"0","Is2Manager":"1"} gives false and true. A null
     * jSONObject returns null through the NullPointerException catch.
     */
    public static DownloadTask parseTaskWithId(JSONObject jSONObject, String url) {
        String optString = "";
        try {
            String optString2 = jSONObject.optString("ApkName", optString);
            String optString3 = jSONObject.optString("ShowName", optString);
            String optString4 = jSONObject.optString("IconUrl", optString);
            String optString5 = jSONObject.optString("ApkSize", optString);
            int optInt = jSONObject.optInt("versioncode");
            String optString6 = jSONObject.optString("ApkPackageName", optString);
            String optString7 = jSONObject.optString("IsInstall", "1");
            String optString8 = jSONObject.optString("Is2Manager", optString);
            String optString9 = jSONObject.optString("id", optString);
            String optString10 = jSONObject.optString("version");
            String fileName = DownloadTaskParser.getFileName(optString2);
            String encodedId = TaskIdEncoder.encode(optString9);
            InstallInfo installInfo = new InstallInfo();
            installInfo.fillParams(encodedId, optString6, optString10, optInt, false, optString7.equals("1"), optString8.equals("1"));
            return new DownloadTask(6, fileName, 0, url, optString4, optString2, optString5, "", "", "", optInt, optString3, true, installInfo);
        } catch (NullPointerException unused) {
            return null;
        }
    }

    /**
     * The Bundle counterpart of parseDownloadTask. A null bundle returns null, and "URL" and
     * "FileName" must not be blank. The version name and code are left as "" and 0.
     */
    public static DownloadTask parseTaskFromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        try {
            String string = bundle.getString("URL");
            String string2 = bundle.getString("FileName");
            String string3 = bundle.getString("PackageName");
            String string4 = bundle.getString("ShowName");
            String string5 = bundle.getString("IconURL");
            String string6 = bundle.getString("ApkSize");
            String string7 = bundle.getString("Id");
            if ((StringUtil.isBlank(string) || StringUtil.isBlank(string2))) {
                return null;
            }
            DownloadTask downloadTask;
            String fileName = getFileName(string2);
            String encodedId = TaskIdEncoder.encode(string7);
            InstallInfo installInfo = new InstallInfo();
            installInfo.fillParams(encodedId, string3, "", 0, false, true, true);
            downloadTask = new DownloadTask(6, fileName, string, string5, string2, string6, 0.0d, string4, true);
            downloadTask.installInfo = installInfo;
            return downloadTask;
        } catch (NullPointerException e1) {
            return null;
        }
    }
}
