/*
 * Keeps the account's solution identifier, language and locale in one shared instance and works
 * out the sales area used elsewhere. getInstance builds that instance on first use. It fills the
 * instance from shared preferences and, when those lack a solution identifier or language, from a
 * file in the backup directory read through Common.FileLoadDataCRC. The setters change memory
 * only, while setSolutionAndLanguage and updateAll write all three values to both preferences and
 * the file. Static calls fetch a sales tag and a region configuration from the server and store
 * them, so getSalesArea can prefer the server tag over the stored language.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpRequester;
import app.login.RegionManager;
import ad.schedule.AdScheduleManager;
import util.StringUtil;

/**
 * 账号相关偏好的管理器。
 */
public class AccountPrefs {

    /**
     * 保存解决方案与语言信息的本地文件名。
     */
    public final static String FILE_NAME = "ireadersl.db";

    /**
     * 默认的解决方案标识。
     */
    public final static String DEFAULT_SOLUTION_ID = "66";

    /**
     * 默认的销售地域。
     */
    public final static String DEFAULT_LANGUAGE = "US";

    /**
     * 账号设置的实例。
     */
    public static AccountPrefs instance;

    /**
     * 取得 {@link AccountPrefs} 实例。
     */
    public static AccountPrefs getInstance() {

        // The first call builds the instance and loads it from the application context; every
        // later call returns that same object.
        if (instance == null) {
            instance = new AccountPrefs();
            instance.initialize(APP.getAppContext());
        }

        return instance;
    }

    /**
     * 获取销售地域
     */
    public static String getSalesArea() {
        // Dev builds read only the test area from preferences, defaulting to US, and ignore both
        // the server tag and the language.
        if (Util.isDevFlavour()) {
            // 只在dev环境打包的情况下才允许更改销售地域
            return SPHelper.getInstance().getString("test_config_area", DEFAULT_LANGUAGE);
        }
        //如果服务器下发了销售地域，按服务器的来
        String area = SPHelper.getInstance().getString("user_sales_tag", "");
        // With no server tag stored, the area falls back to the current language, or to US when
        // that is empty too. For example, an empty tag with language TH gives TH.
        if(TextUtils.isEmpty(area)){
            //如果没有下发，按语言来
            area = TextUtils.isEmpty(AccountPrefs.getInstance().getLanguage()) ? DEFAULT_LANGUAGE : AccountPrefs.getInstance().getLanguage();
        }
        return area;
    }

    /**
     * 运营配置刷新，依次拉取后台远程配置、国家码，并加载计划。
     */
    public static void refreshAll() {
        // Requests are issued in this order: remote config, which may store the sales tag, then
        // country code, then the ad schedule load.
        fetchRemoteConfig();
        fetchCountryCode();
        AdScheduleManager.loadSchedule();
    }

    public static void fetchCountryCode() {
        HttpRequester bookListHttpRequester = new HttpRequester();
        // Only event 5 is handled; any other event is ignored, so the saved region config stays as
        // it was.
        bookListHttpRequester.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase sender, int event, Object data) {
                // 事件 5 携带响应数据
                if (event == 5) {
                    try {
                        // The response is passed to RegionManager as text. Any exception,
                        // including a failed cast of non-string data, is printed and dropped.
                        RegionManager.saveRegionConfig((String) data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        String URL_GET_GET_COUNTRY_CODE = "https://abs.ireaderm.net/zyhw/u/p/api.php?Act=getCountryCode";
        // The base URL passes through URL.decorateUrl before the GET is sent.
        bookListHttpRequester.getStringAsync(URL.decorateUrl(URL_GET_GET_COUNTRY_CODE));
    }

    /**
     * fetch remote config to SP.
     */
    public static void fetchRemoteConfig() {

        // When DeviceInfor reports net type -1, no request is made and the stored sales tag keeps
        // its value.
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            return;
        }
        HttpRequester httpRequester = new HttpRequester(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(HttpRequestBase sender, int event, Object data) {
                // 事件 5 携带响应数据
                if (event == 5) {
                    // A null or empty response is ignored and nothing is stored.
                    if (null == data) {
                        return;
                    }

                    String response = (String) data;
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }

                    try {

                        JSONObject respObject = new JSONObject(response);
                        String code = respObject.optString("code");
                        // The tag is updated only when code reads as "0" and the body has a
                        // non-empty area. optString also turns a numeric 0 into "0". Malformed
                        // JSON is printed and ignored.
                        if ("0".equals(code)) {
                            JSONObject body = respObject.optJSONObject("body");
                            if (null != body) {
                                String area = body.optString("area", "");
                                if (StringUtil.isNotEmpty(area)) {
                                    saveSalesTag(area);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // For the signature, the params map holds only the timestamp. Its sorted string form is
        // hashed by Security.hash into X-ZY-Sign, and the same timestamp value is sent in
        // X-ZY-Timestamp.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String encryptData = URL.buildCommonParams();
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", timestamp);
        String sortedString = Util.getSortedParamStr(params);
        String token = Security.hash(sortedString);
        Map<String, String> headers = new HashMap<>();
        headers.put("X-ZY-Sign", token);
        headers.put("X-ZY-Client", encryptData);
        headers.put("X-ZY-Timestamp", timestamp);
        httpRequester.getWithHeaders("https://api.ireaderm.net/common/config", headers);
    }

    /**
     * 当前的语言。
     */
    public String language;

    /**
     * 当前的 locale
     */
    public String locale = "";

    /**
     * 当前的解决方案标识。
     */
    public String solutionId;

    /**
     * 获取当前的语言标识。
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @return the {@link #locale}
     */
    public String getLocale() {
        return locale;
    }

    /**
     * 返回当前的解决方案标识，如果为空，则返回预置标识。
     */
    public String getSolutionIdOrDefault() {
        // Null and empty identifiers both fall back to the preset, so an empty stored value
        // returns "66".
        if (StringUtil.isEmpty(solutionId)) {
            return DEFAULT_SOLUTION_ID;
        }
        return solutionId;
    }

    /**
     * 返回是否设置了语言和解决方案等信息，一般地，这些信息取自于本地偏好，
     * 或通过 {@link #loadFromFile()} 方法从本地文件加载。
     */
    public boolean isConfigured() {
        // Locale is not checked, so a stored solution identifier and language are enough even when
        // locale is empty.
        return !StringUtil.isEmpty(solutionId) && !StringUtil.isEmpty(language);
    }

    /**
     * 从指定的本地文件加载信息。
     */
    public void loadFromFile() {
        // Without a mounted card nothing is read and the fields keep their current values.
        if (!SDCARD.isMounted()) {
            return;
        }

        String fileName = PATH.getBackupDir() + FILE_NAME;
        // The buffer is two bytes shorter than the file, and files of two bytes or fewer are
        // skipped. For example, a 40-byte file yields a 38-byte buffer.
        int size = (int) FILE.getSize(fileName);

        if (size > 2) {
            size = size - 2;

            byte[] buffer = new byte[size];

            try {
                // A negative result from the native load stops parsing and leaves the fields
                // unchanged.
                if (Common.FileLoadDataCRC(fileName, buffer, size) < 0) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String items = null;
            try {
                items = new String(buffer, "utf-8");
            } catch (UnsupportedEncodingException e) {
                return;
            }

            // The text is split on CRLF into the solutionId, language and optional locale lines
            // written by saveToFile. Fewer than two lines leaves every field unchanged.
            String[] lines = items.split("\r\n");
            if (lines.length < 2) {
                return;
            }

            // Each value is the text after the first '='. A line without '=' gives indexOf -1, so
            // the whole line is taken; for example, solutionId=66 gives 66.
            this.solutionId = lines[0].substring(lines[0].indexOf('=') + 1);
            this.language = lines[1].substring(lines[1].indexOf('=') + 1);
            // A file with only two lines resets locale to empty instead of keeping the value
            // loaded from preferences.
            if (lines.length >= 3) {
                this.locale = lines[2].substring(lines[2].indexOf('=') + 1);
            } else {
                this.locale = "";
            }
        }
    }

    /**
     * 保存信息到本地文件。
     * 
     * @return 存储卡不可用或编码失败时返回 false，否则返回 true。
     */
    public boolean saveToFile() {
        if (!SDCARD.isMounted()) {
            return false;
        }

        final String lineEnding = "\r\n";

        StringBuilder builder = new StringBuilder();

        // Key names and line order must match what loadFromFile reads by position, and no line
        // ending follows the locale line.
        builder.append("solutionId=" + solutionId + lineEnding);
        builder.append("language=" + language + lineEnding);
        builder.append("locale=" + locale);
        byte[] buffers = null;
        try {
            buffers = builder.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            LOG.E("solution_language", "getBytes error");
            return false;
        }

        String fileName = PATH.getBackupDir() + FILE_NAME;
        // A negative result from the native save deletes the file, but the method still returns
        // true.
        int result = Common.FileSaveDataCRC(fileName, buffers, buffers.length);

        if (result < 0) {
            FILE.delete(fileName);
        }

        return true;
    }

    /**
     * 保存信息到本地偏好中。
     */
    public void saveToPreferences() {
        // These keys must match the ones read by loadFromPreferences.
        SPHelper.getInstance().setString("user_solution_id", solutionId);
        SPHelper.getInstance().setString("user_language", language);
        SPHelper.getInstance().setString("user_locale", locale);
    }

    /**
     * 保存销售地域到本地偏好中。
     */
    public static void saveSalesTag(String area) {
        // Outside dev builds, getSalesArea prefers this stored value over the language.
        SPHelper.getInstance().setString("user_sales_tag", area);
    }

    /**
     * 设置当前的语言信息。
     */
    public void setLanguage(String language) {
        // setLanguage, setLocale and setSolutionId change memory only; nothing is stored until a
        // save method, setSolutionAndLanguage or updateAll runs.
        this.language = language;
    }

    /**
     * 设置 {@link #locale}
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * 初始化：先从本地偏好加载，未配置时再从本地文件加载。
     */
    private void initialize(Context context) {
        // Preferences take priority. The file is read only when they lack a solution identifier or
        // language, and a usable file then overwrites all three fields.
        loadFromPreferences(context);
        if (!isConfigured()) {
            loadFromFile();
        }
    }

    /**
     * 在设置解决方案和语言标识的同时，同步更新到本地偏好和本地文件中去。
     */
    public void setSolutionAndLanguage(String solutionId, String language) {
        this.solutionId = solutionId;
        this.language = language;

        // Locale is not changed here, but its current value is written to both stores along with
        // the new pair.
        saveToPreferences();
        saveToFile();
    }

    /**
     * 设置当前的解决方案标识。
     */
    public void setSolutionId(String solutionId) {
        this.solutionId = solutionId;
    }

    /**
     * 同时设置解决方案、语言和 locale，并同步更新到本地偏好和本地文件中去。
     */
    public void updateAll(String solutionId, String language, String locale) {
        this.solutionId = solutionId;
        this.language = language;
        this.locale = locale;

        saveToPreferences();
        saveToFile();
    }

    /**
     * 从本地偏好中加载数据。
     */
    public void loadFromPreferences(Context context) {
        // Missing keys read back as empty strings, so a fresh install is not configured and
        // initialize falls back to the file.
        solutionId = SPHelper.getInstance().getString("user_solution_id", "");
        language = SPHelper.getInstance().getString("user_language", "");
        locale = SPHelper.getInstance().getString("user_locale", "");
    }

}
