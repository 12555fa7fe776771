/*
 * Resolves a fixed set of host names three times each and reports the address, canonical name and
 * average lookup time for each host to a server. startDiagnoseIfNeeded applies the same language,
 * count and one-day gate as the file download diagnosis, using its own stored keys, and then
 * starts a DiagnoseThread. The thread probes the hosts in turn through probeHost and measureHost
 * and builds one JSON object per host. It passes the resulting array to postReport. The static
 * running flag stays set from the start until the report callback clears it, or until a failure
 * before the upload does.
 */
package app.cache.diagnose;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.probe.DnsProbeResult;
import app.stats.LanguageUtil;
import account.login.AccountPrefs;
import app.util.TimeUtils;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkDiagnose {

    private static boolean running = false;
    /**
     * Appended to each entry of domains to form the full host name that is resolved.
     */
    private static String domainSuffix = ".appservice.example";
    /**
     * Each short name is both the report's domain label and, with the suffix added, the host that
     * is looked up.
     */
    private static String[] domains = new String[]{"abs", "api", "cps", "sys", "uc", "book.d", "book.img", "epub.d", "icloud", "img", "img3", "img3-s", "media.d", "other.d", "uc.img"};
    /**
     * Number of lookups per host; the reported time is the average of the successful ones.
     */
    public static final int MAX_RETRY_COUNT = 3;

    public static String[] getDomains() {
        return domains;
    }

    public static String getDomainSuffix() {
        return domainSuffix;
    }

    public static void startDiagnoseIfNeeded() {
        try {
            // Returns early while a run is in progress, so two threads never probe and report at
            // once.
            if (running) {
                return;
            }

            String lang = LanguageUtil.resolveSystemLanguage();
            if (lang.startsWith("zh-")) {
                return;
            }

            // The count rises only when a report is accepted with code 0. A count of 0 starts at
            // once, 1 starts only after more than a day, and 2 or more never starts.
            int diagnoseCount = SPHelper.getInstance().getInt("netDiagnoseCount", 0);
            if (diagnoseCount == 0) {
                running = true;
                // Name lookups block, so the probes run on their own thread rather than on the
                // caller's.
                new DiagnoseThread().start();
            } else if (diagnoseCount == 1) {
                // A missing saved time reads as 0, so the one-day check always passes in that
                // case.
                long lastSuccessTime = SPHelper.getInstance().getLong("netDiagnoseTime", 0);
                long now = System.currentTimeMillis();
                // 时间超过1天可以上传
                if ((now - lastSuccessTime) / 1000 > 60 * 60 * 24) {
                    running = true;
                    new DiagnoseThread().start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DnsProbeResult probeHost(String type, String domain) {
        return measureHost(type, domain);
    }

    /**
     * Keeps the address from the last successful lookup and sums only the successful durations.
     * Example: lookups of 40 ms and 60 ms plus one exception give takeTime 100 and successCount 2,
     * so the reported time is 50.
     */
    private static DnsProbeResult measureHost(String type, String domain) {
        InetAddress address = null;
        long takeTime = 0;
        int successCount = 0;
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            try {
                long startTime = System.currentTimeMillis();
                InetAddress inetAddress = InetAddress.getByName(domain);
                long endTime = System.currentTimeMillis();
                if (inetAddress != null) {
                    takeTime = takeTime + (endTime - startTime);
                    address = inetAddress;
                    successCount++;
                }
            } catch (Exception e) {
                // A failed lookup is only logged, and the loop still makes all three attempts.
                e.printStackTrace();
            }
        }
        DnsProbeResult result = new DnsProbeResult();
        // The short type name, not the full host, is stored as the result's domain.
        result.setDomain(type);
        // When no lookup succeeded the fields are blanked and the time is 0, so the average is
        // never computed with a zero count.
        if (address != null) {
            result.setCname(address.getCanonicalHostName());
            result.setIp(address.getHostAddress());
            result.setTime((int) (takeTime / successCount));
        } else {
            result.setCname("");
            result.setIp("");
            result.setTime(0);
        }
        return result;
    }

    public static void uploadResult(JSONArray result) throws Exception {
        postReport(result);
    }

    /**
     * Worker thread that probes every host and starts the upload.
     */
    public static class DiagnoseThread extends Thread {
        public DiagnoseThread() {
            super("NetworkDiagnoseThread");
        }

        @Override
        public void run() {
            try {
                JSONArray result = new JSONArray();
                // Each host has its own try, so one failing host does not stop the others from
                // being probed and reported.
                for (int i = 0; i < getDomains().length; i++) {
                    try {
                        DnsProbeResult probResult = probeHost(getDomains()[i],
                                getDomains()[i] + getDomainSuffix());
                        JSONObject paramsObj = new JSONObject();
                        paramsObj.put("domain", probResult.getDomain());
                        paramsObj.put("ip", probResult.getIp());
                        paramsObj.put("cname", probResult.getCname());
                        paramsObj.put("time", probResult.getTime());
                        result.put(paramsObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After a successful upload start, the running flag is cleared by the report
                // callback, not here.
                uploadResult(result);
            } catch (Exception e) {
                e.printStackTrace();
                // Clears the flag when building or sending the report throws, because no callback
                // arrives in that case.
                setRunning(false);
            }

        }
    }

    public static boolean setRunning(boolean isRunning) {
        running = isRunning;
        return isRunning;
    }

    /**
     * Sends the account, device and locale fields plus the per-host results as one JSON string
     * under the report_info form key.
     */
    private static void postReport(JSONArray netResult) throws Exception {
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
                    // Event type 0 ends the run without changing the stored count, so a later
                    // start retries under the same count.
                    case 0:
                        setRunning(false);
                        break;
                    // For event type 5 the argument is parsed as JSON. Only code 0 raises the
                    // stored count and records the time for the one-day wait.
                    case 5:
                        try {
                            String responseStr = (String) arg;
                            JSONObject responseJson = new JSONObject(responseStr);
                            int code = responseJson.optInt("code", -1);
                            if (code == 0) {
                                int diagnoseCount = SPHelper.getInstance().getInt(
                                        "netDiagnoseCount", 0);
                                SPHelper.getInstance().setInt("netDiagnoseCount", diagnoseCount + 1);
                                SPHelper.getInstance().setLong("netDiagnoseTime",
                                        System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cleared even when parsing fails, so a bad reply does not block later
                        // runs.
                        setRunning(false);
                        break;
                }
            }
        });
    }
}
