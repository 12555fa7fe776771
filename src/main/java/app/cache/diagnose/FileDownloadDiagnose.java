/*
 * Times the download of a short list of sample files and reports the timings to a server. A run
 * happens at most once a day, and only while the stored success count is below two.
 * startDownloadDiagnose resets the shared static state and starts the first download. Each
 * download's listener calls onStepDone, which records the elapsed time and then either fetches the
 * next URL or, after the last step, passes the collected array to postReport. Steps run strictly
 * one after another, because all of them share currentIndex and lastStartTime.
 */
package app.cache.diagnose;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;
import app.stats.LanguageUtil;
import account.login.AccountPrefs;
import app.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileDownloadDiagnose {

    /**
     * Set before the first download and cleared only through setRunning from the report callback,
     * so it covers the whole chain of downloads plus the upload.
     */
    private static boolean running = false;
    /**
     * Wall-clock time at which the current download began; recordResult subtracts it from the
     * finish time to get the step's duration in milliseconds.
     */
    public static long lastStartTime = 0;
    public static JSONArray results = null;
    public static int currentIndex = 0;
    /**
     * Number of URLs fetched in one run, reassigned to 2 or 3 each time a run starts.
     */
    public static int maxIndex = 3;
    public static String[] downloadUrls = new String[]{
            "http://book.img.appservice.example/group1/M01/8B/9E/CsgAEFo7VVeEdBhlAAAAAFW3i40472.jpg?v=uX-zgvjE",
            "http://book.img.appservice.example/group1/M01/8B/9E/CsgAdFo7VciEXSCnAAAAAJ459d0068.jpg?v=Rze_ZjPL",
            "http://epub.d.appservice.example/group1/M01/DE/4A/CsgAEFj_KP2ED9JHAAAAAP5r82w75.epub?v=-ovyTWX3"};

    public static void startDownloadDiagnose() {
        try {
            // Returns early while a run is in progress, so repeated calls never interleave with
            // the shared index and result array.
            if (running) {
                return;
            }

            String lang = LanguageUtil.resolveSystemLanguage();
            // Skips the diagnosis entirely when the resolved system language begins with "zh-".
            if (lang.startsWith("zh-")) {
                return;
            }

            // The count grows only after the server accepts a report with code 0. A count of 0
            // runs at once, 1 runs again after more than a day, and 2 or more never runs.
            int diagnoseCount = SPHelper.getInstance().getInt("netDownFileCount", 0);
            if (diagnoseCount == 0) {
                running = true;
                currentIndex = 0;
                results = new JSONArray();
                // Picks the step count from the parity of the current millisecond: an even value
                // gives 2, which leaves out the last URL, and an odd value gives all 3.
                maxIndex = System.currentTimeMillis() % 2 == 0 ? downloadUrls.length - 1
                        : downloadUrls.length;
                downloadFile(downloadUrls[currentIndex]);
            } else if (diagnoseCount == 1) {
                // Example: a time saved 25 hours ago gives 90000 seconds, which is above 86400, so
                // the run starts; a missing time reads as 0 and always passes the check.
                long lastSuccessTime = SPHelper.getInstance().getLong("netDownFileTime", 0);
                long now = System.currentTimeMillis();
                // 时间超过1天可以上传
                if ((now - lastSuccessTime) / 1000 > 60 * 60 * 24) {
                    running = true;
                    currentIndex = 0;
                    results = new JSONArray();
                    maxIndex = System.currentTimeMillis() % 2 == 0 ? downloadUrls.length - 1
                            : downloadUrls.length;
                    downloadFile(downloadUrls[currentIndex]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one asynchronous download into a new file under the cache directory, named by the
     * current millisecond; the file is deleted on either handled event because only the timing is
     * kept.
     */
    public static void downloadFile(String url) {
        final String save = PATH.getCacheDir() + System.currentTimeMillis();
        HttpRequester fileRequester = new HttpRequester();
        fileRequester.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase task, int msgType, Object arg) {
                switch (msgType) {
                    // Event type 0 records the step as failed and event type 7 records it as
                    // successful; other event types are ignored.
                    case 0:
                        FILE.delete(save);
                        onStepDone(false);
                        break;
                    case 7:
                        FILE.delete(save);
                        onStepDone(true);
                        break;
                }
            }
        });
        // Incremented before the request starts, so when the step finishes currentIndex already
        // points at the next URL and the finished step is currentIndex - 1.
        currentIndex++;
        lastStartTime = System.currentTimeMillis();
        fileRequester.download(url, save);
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setRunning(boolean isRunning) {
        running = isRunning;
        return isRunning;
    }

    public static void onStepDone(boolean success) {
        recordResult(success);
    }

    private static void recordResult(boolean success) {
        try {
            // The duration spans from the request start to the handled event; for example, a start
            // at 1000 and a finish at 1350 gives 350.
            long costTime = System.currentTimeMillis() - lastStartTime;
            JSONObject result = new JSONObject();
            result.put("domain", getTypeName(currentIndex - 1));
            result.put("cname", success ? "success" : "failure");
            result.put("ip", "");
            result.put("time", costTime);
            results.put(result);
            // Example with maxIndex 2: after the first step currentIndex is 1, so the second URL
            // is fetched; after the second step it is 2, so the results are posted.
            if (currentIndex < maxIndex) {
                downloadFile(downloadUrls[currentIndex]);
            } else {
                postReport(results);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the account, device and locale fields plus the step results as one JSON string under
     * the report_info form key.
     */
    public static void postReport(JSONArray netResult) throws Exception {
        JSONObject params = new JSONObject();
        params.put("username", Account.getInstance().getUserName());
        params.put("palmCid", Device.CUSTOMER_ID);
        params.put("model", DeviceInfor.model);
        params.put("ver", DeviceInfor.osVersion);
        params.put("netType", String.valueOf(DeviceInfor.getNetType(APP.getAppContext())));
        params.put("time", TimeUtils.formatTime(System.currentTimeMillis()));
        params.put("locale", LanguageUtil.resolveSystemLanguage());
        params.put("ipAddress", AccountPrefs.getInstance().getLanguage());
        params.put("netResult", netResult);
        String url = "https://api.appservice.example/user/palm/report";
        String diagnoseStr = params.toString();
        Map<String, String> temp = new HashMap<>();
        temp.put("report_info", diagnoseStr);
        LOG.I("diagnoseResult", diagnoseStr);
        RequestUtil.onPostData(url, temp, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase task, int msgType, Object arg) {
                switch (msgType) {
                    // Event type 0 ends the run without changing the stored count, so the next
                    // start tries again under the same count.
                    case 0:
                        setRunning(false);
                        break;
                    // For event type 5 the argument is parsed as JSON. Only code 0 raises the
                    // stored count and saves the time from which the one-day wait is measured.
                    case 5:
                        try {
                            String responseStr = (String) arg;
                            JSONObject responseJson = new JSONObject(responseStr);
                            int code = responseJson.optInt("code", -1);
                            if (code == 0) {
                                int diagnoseCount = SPHelper.getInstance().getInt(
                                        "netDownFileCount", 0);
                                SPHelper.getInstance().setInt("netDownFileCount", diagnoseCount + 1);
                                SPHelper.getInstance().setLong("netDownFileTime",
                                        System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cleared even when the response cannot be parsed, so a bad reply does not
                        // block later runs.
                        setRunning(false);
                        break;
                }

            }
        });
    }

    /**
     * Maps a step index to its report label; indices 0 to 2 follow the order of downloadUrls, and
     * any other index yields "unknow".
     */
    public static String getTypeName(int type) {
        if (type == 0) {
            return "10kPic";
        } else if (type == 1) {
            return "100kPic";
        } else if (type == 2) {
            return "epub";
        }
        return "unknow";
    }
}
