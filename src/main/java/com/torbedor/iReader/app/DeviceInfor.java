/*
 * Gathers device, screen, SIM and network facts into static fields and turns them into a shared
 * query string and a parameter map. initDeviceInfo runs the steps in order: build properties, then
 * telephony and display metrics, the install-based app id, the channel property and the cached
 * network code, and finally the query string, which reads all the earlier fields. initTelephony
 * also starts a background thread that fetches the aaid. That thread and ensureRequestParams can
 * finish in either order, and appendAaid, guarded by aaidLock, adds the aaid only if the string
 * does not already hold one. The network helpers pack the network class, the telephony network
 * type and the active connection type into one decimal number, which getDeviceLevel later unpacks
 * into a level.
 */
package com.torbedor.iReader.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.PermissionChecker;

import codec.Base64Util;

import com.ut.device.UTDevice;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.tools.LOG;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import identity.AaidProvider;

import app.stats.ScreenTypeUtil;

import util.AppInstallHelper;
import util.StringUtil;

public class DeviceInfor {
    /**
     * Codes returned by getActiveNetworkType. The _CODE and _ID families overlap in value
     * (NET_CMNET_CODE and NET_CMNET_ID are both 1), and the values 5, 8, 9 and 10 used below have
     * no named constant.
     */
    public static final int NET_CMWAP_CODE = 0;
    public static final int NET_CMNET_CODE = 1;
    public static final int NET_UNIWAP_CODE = 2;
    public static final int NET_WIFI_CODE = 3;
    public static final int NET_DEFAULT = -1;
    public static final int NET_CMNET_ID = 1;
    /**
     * NET_ERROR (99) fills the lowest two digits of a network info code when there is no active
     * network. NET_MULTIPLIER (100) is the two-digit shift used to pack and unpack those codes.
     */
    public static final int NET_ERROR = 99;
    public static final int NET_MULTIPLIER = 100;
    public static final int NET_UNIWAP_ID = 2;
    public static final int NET_WIFI_ID = 3;
    public static final int NET_3GWAP_ID = 4;
    public static final int NET_CMWAP_ID = 0;
    public static int sdkVersion;
    public static String androidId;
    public static String packageName;
    public static String model;
    public static String osVersion;
    public static String appId;
    /**
     * subscriberId and simSerial are only filled when READ_PHONE_STATE is granted, and simSerial
     * is stored trimmed.
     */
    public static String subscriberId;
    public static String simSerial;
    /**
     * Cache for getUtdid; it stays null while fetching fails, so a later call tries again.
     */
    public static String utdid;
    /**
     * Holds "0", "1" or "3" for the operator numbers matched in initTelephony and the raw operator
     * string for any other, or "2" when the SIM is not ready or reports no operator.
     */
    public static String operatorCode;
    /**
     * Query string built by buildRequestParams. Before that runs it can briefly hold only
     * "aaid=<value>", written by the aaid thread, a form that ensureRequestParams treats as not
     * yet built.
     */
    public static String requestParams;
    public static String aaid;
    public static String channel = "";
    /**
     * Either the measured ydpi or densityDpi, chosen in initDisplayMetrics; it is the divisor of
     * the diagonal in screenInch.
     */
    public static float dpi;
    /**
     * Raw TelephonyManager network type read once in initTelephony.
     */
    public static int networkType;
    /**
     * -1 until initDeviceInfo caches the result of getActiveNetworkType; getNetCode returns this
     * cached value.
     */
    public static int netCode = -1;
    /**
     * initDisplayMetrics stores the shorter pixel side as width and the longer as height, whatever
     * the orientation.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Diagonal in inches; screenInchLevel is the same value truncated to a whole number.
     */
    public static float screenInch;
    public static int screenInchLevel;
    public static String brand; //手机品牌厂商
    public static String buildDisplay; //修正版本号
    /**
     * Set to true even when initialisation throws. initDeviceInfo still runs again while either
     * screen dimension is zero.
     */
    public static boolean initialized;
    /**
     * Cached pixel-area bucket from getScreenLevel; once it is set, it is never recomputed.
     */
    public static String screenLevel;
    public static DeviceType deviceType;
    /**
     * aaidLock serialises the final append in appendAaid, and utdidLock serialises calls into
     * UTDevice.
     */
    public static final Object aaidLock = new Object();
    public static final Object utdidLock = new Object();
    public static int networkFlag;

    public enum DeviceType {
        PHONE, PAD, TV;

        /**
         * Buckets by whole inches: 1 to 6 is PHONE and 7 to 14 is PAD. Everything else, including
         * 0 or below, is TV, so 5 gives PHONE, 10 gives PAD and 0 gives TV.
         */
        public static DeviceType fromScreenInch(int screenInch) {
            if (screenInch > 0 && screenInch <= 6) {
                return PHONE;
            }

            if (screenInch > 6 && screenInch < 15) {
                return PAD;
            }

            return TV;
        }
    }

    public enum ScreenGroup {
        THREE, FOUR, FIVE, SIX, SEVEN, TEN
    }

    /**
     * Overwrites the value that getNetCode returns; in this class only initDeviceInfo calls it.
     */
    public static void setNetCode(int code) {
        netCode = code;
    }

    /**
     * Class-level synchronized, so it shares a monitor with getUtdid and getRequestParamsSync, and
     * callers of those wait while initialisation runs.
     */
    public static synchronized void initDeviceInfo(Context pContext) {
        try {
            // Runs the first time, and again on any later call while a screen dimension is still
            // zero.
            if (!initialized || screenWidth == 0 || screenHeight == 0) {
                packageName = pContext.getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    packageName = "";
                }
                // Order matters: initTelephony fills simSerial, androidId, operatorCode and the
                // screen fields, and initChannel fills channel. buildRequestParams reads all of
                // these through ensureRequestParams at the end.
                initBuildInfo();
                initTelephony(pContext);
                // initTelephony has already set appId, so this returns the cached value.
                appId = getAppId(pContext);
                initChannel();
                setNetCode(getActiveNetworkType(pContext));
                // Builds when requestParams is empty or holds only the "aaid=..." string stored by
                // the background aaid thread.
                ensureRequestParams(pContext);
            }
        } catch (Exception e) {
            // An exception skips the remaining steps, but initialized is still set below.
            e.printStackTrace();
        }
        initialized = true;
    }

    public static void initBuildInfo() {
        brand = Build.BRAND;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        buildDisplay = Build.DISPLAY;
        // Keeps only the first 32 characters of the display build string.
        if (buildDisplay != null && buildDisplay.length() > 32) {
            buildDisplay = buildDisplay.substring(0, 32);
        }
        // Parses the legacy string SDK field. A parse failure throws NumberFormatException, which
        // initDeviceInfo catches.
        sdkVersion = Integer.valueOf(Build.VERSION.SDK);
    }

    @SuppressLint("MissingPermission")
    public static void initTelephony(final Context pContext) {
        // With a null context every field set below keeps its previous value.
        if (pContext == null) {
            return;
        }
        appId = getAppId(pContext);
        // initDisplayMetrics overwrites these values at once, swapping them if needed so that
        // width is the shorter side.
        WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        initDisplayMetrics();
        // Default "2" is replaced only when the SIM is ready and its operator string is non-empty.
        // That string is mapped by exact match to "0", "1" or "3", or stored as it is.
        operatorCode = "2";
        TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager, androidId, subscriberId, simSerial and networkType stay
        // unchanged and no aaid thread starts.
        if (tm == null) {
            return;
        }
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String nSim = tm.getSimOperator();
            if (nSim.length() > 0) {
                if (nSim.equals("46000") || nSim.equals("46002") || nSim.equals("46007")) {
                    operatorCode = "0";
                } else if (nSim.equals("46001")) {
                    operatorCode = "1";
                } else if (nSim.equals("46003") || nSim.equals("46005") || nSim.equals("46011")) {
                    operatorCode = "3";
                } else {
                    operatorCode = nSim;
                }
            }
        }
        androidId = Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // Reading the subscriber id and SIM serial needs READ_PHONE_STATE. Any exception from
            // these calls is printed and ignored, and the earlier values stay.
            if (PermissionChecker.checkSelfPermission(pContext, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                subscriberId = tm.getSubscriberId();
                simSerial = tm.getSimSerialNumber();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        simSerial = simSerial != null ? simSerial.trim() : simSerial;
        networkType = tm.getNetworkType();
        // Fetches the aaid off the calling thread. If requestParams is already built, the aaid is
        // appended to it. Otherwise only "aaid=<encoded>" is stored, which ensureRequestParams
        // later discards and rebuilds, with buildRequestParams appending the aaid again through
        // appendAaid.
        new Thread("deviceInfor_initTelepone") {
            @Override
            public void run() {
                try {
                    setAaid(AaidProvider.getInstance(pContext).getAaid());
                    if (!StringUtil.isEmpty(getRequestParams())) {
                        ensureAaidAppended();
                    } else {
                        setRequestParams("aaid=" + encodeParam(getAaid()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static String getSafeUtdid(Context pContext) {
        // Falls back to a fixed 24-character string of 'f' characters, so callers never get null
        // or blank.
        String utdid = getUtdid(pContext);
        return StringUtil.isBlank(utdid) ? "ffffffffffffffffffffffff" : utdid;
    }

    /**
     * Returns the cached value when there is one. Otherwise it fetches and stores the result, so a
     * null from a failed fetch is retried on the next call; a null context returns null without
     * fetching.
     */
    public static synchronized String getUtdid(Context pContext) {
        if (utdid != null) {
            return utdid;
        }
        if (pContext != null) {
            return utdid = fetchUtdidInternal(pContext);
        }
        return null;
    }

    public static String fetchUtdidInternal(Context pContext) {
        if (pContext != null) {
            synchronized (utdidLock) {
                String s = UTDevice.getUtdid(pContext);
                if (!StringUtil.isBlank(s)) {
                    // strip a trailing newline
                    if (s.endsWith("\n")) {
                        s = s.substring(0, s.length() - 1);
                    }
                    return s;
                }
            }
        }
        // A null context, or a null or blank utdid from UTDevice, gives null.
        return null;
    }

    public static void initChannel() {
        try {
            // Reads the system property through reflection on the hidden
            // android.os.SystemProperties class. Any failure to reach the class, the method or the
            // call leaves channel as an empty string.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            channel = (String) get.invoke(c, "ro.ireader.channel");
        } catch (Exception e) {
            channel = "";
        }
    }

    public static void buildRequestParams(Context pContext) {
        // Keys come in a fixed order. model and osVersion are URL-encoded, simSerial and androidId
        // go through shiftDigits, and operatorCode and channel are appended as they are. A null
        // model or osVersion comes back from urlEncode as null, and string concatenation writes it
        // as the text null.
        requestParams =
                new StringBuilder()
                        .append("pc=10")
                        .append("&version=1.1.6")
                        .append("&p2=" + Device.CUSTOMER_ID)
                        .append("&p3=" + Device.ALT_CUSTOMER_ID)
                        .append("&p4=501644")
                        .append("&p5=" + (TextUtils.isEmpty(screenLevel) ? getScreenLevel() : screenLevel))
                        .append("&p6=" + shiftDigits(simSerial))
                        .append("&p7=" + shiftDigits(androidId))
                        .append("&p9=" + operatorCode)
                        .append("&p12=" + channel)
                        .append("&p16=" + urlEncode(model))
                        .append("&p21=" + getNetInfoCode(pContext))
                        .append("&p22=" + urlEncode(osVersion)).toString();
        // Adds the aaid now if the background thread has already fetched it; otherwise that thread
        // adds it later.
        appendAaid();
    }

    public static void ensureAaidAppended() {
        // Same as appendAaid; called by the aaid thread when requestParams already exists.
        appendAaid();
    }

    // aaid is fetched asynchronously during init, so it is appended once both values exist
    public static void appendAaid() {
        // Checks first without the lock to stay cheap, then repeats the checks under aaidLock so
        // that two threads racing here cannot both append. Nothing happens when the string is
        // empty, already holds "aaid=" anywhere, or the aaid is not known yet.
        if (StringUtil.isEmpty(requestParams) || requestParams.contains("aaid=") || StringUtil.isEmpty(aaid)) {
            return;
        }
        synchronized (aaidLock) {
            if (StringUtil.isEmpty(requestParams) || requestParams.contains("aaid=")) {
                return;
            }
            if (StringUtil.isEmpty(aaid)) {
                return;
            }
            requestParams = requestParams + "&aaid=" + urlEncode(aaid);
            LOG.I("appendAAID thread", Thread.currentThread().getName());
        }
    }

    /**
     * Synchronized on the class, so it waits for a running initDeviceInfo before reading or
     * building the string.
     */
    public static synchronized String getRequestParamsSync(Context pContext) {
        return ensureRequestParams(pContext);
    }

    public static String ensureRequestParams(Context pContext) {
        // An empty string, or one starting with "aaid=" (the aaid thread's placeholder), counts as
        // not built. A built string that contains "&aaid=" is returned unchanged.
        if (TextUtils.isEmpty(requestParams) || requestParams.startsWith("aaid=")) {
            buildRequestParams(pContext);
        }
        return requestParams;
    }

    public static String getOperatorCode() {
        return operatorCode;
    }

    public static String getDeviceId() {
        return androidId;
    }

    public static String getAppId(Context pContext) {
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        // Computed once, from the install id, and cached. Later calls return the cached value even
        // with a different context.
        return appId = "ireader_" + AppInstallHelper.getInstallId(pContext);
    }

    public static String getChannel() {
        return channel;
    }

    public static ScreenGroup getScreenGroup() {
        // Maps the truncated diagonal: below 4 gives THREE, 4 gives FOUR, 5 gives FIVE, 6 and 7
        // give SEVEN, and 8 or above gives TEN. For example, 5.9 inches truncates to 5 and gives
        // FIVE.
        int inch = screenInchLevel;
        if (inch < 4) {
            return ScreenGroup.THREE;
        }
        if (inch < 5) {
            return ScreenGroup.FOUR;
        }
        if (inch < 6) {
            return ScreenGroup.FIVE;
        }
        if (inch < 8) {
            return ScreenGroup.SEVEN;
        }
        return ScreenGroup.TEN;
    }

    public static String getScreenLevel() {
        // Computed once and cached. If the screen size was never set, it is read from the
        // application's display metrics, with the smaller side as width.
        if (screenLevel == null) {
            if (screenWidth <= 0 || screenHeight <= 0) {
                DisplayMetrics dm = IreaderApplication.getInstance().getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
                screenHeight = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            }
            // Buckets the pixel area. For example, 720 x 1280 = 921600 falls under 1024000 and
            // gives "16", and 480 x 640 = 307200 exactly gives "10". A non-positive area and
            // anything above 1024000 both give "19".
            int square = screenWidth * screenHeight;
            if (square <= 0) {
                screenLevel = "19";
            } else if (square <= 307200) {
                screenLevel = "10";
            } else if (square <= 518400) {
                screenLevel = "12";
            } else if (square <= 1024000) {
                screenLevel = "16";
            } else {
                screenLevel = "19";
            }
        }
        return screenLevel;
    }

    public static void initDisplayMetrics() {
        // Reads the metrics again on every call and stores the shorter side as screenWidth, so
        // these fields do not follow rotation.
        DisplayMetrics dm = IreaderApplication.getInstance().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        screenHeight = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        // Uses the measured ydpi only when it lies strictly between 4/5 and 6/5 of densityDpi
        // (integer division), and otherwise falls back to densityDpi. With densityDpi 440, a ydpi
        // between 352 and 528 is accepted.
        if (dm.ydpi > dm.densityDpi * 4 / 5 && dm.ydpi < dm.densityDpi * 6 / 5) {
            dpi = dm.ydpi;
        } else {
            dpi = dm.densityDpi;
        }
        // Diagonal in inches: 1080 x 1920 at 440 dpi gives sqrt(1166400 + 3686400) = 2202.9
        // pixels, which is 5.01 inches, level 5, mapped by fromScreenInch to PHONE.
        double pow = Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2);
        screenInch = (float) (Math.sqrt(pow) / dpi);
        screenInchLevel = (int) screenInch;
        LOG.I("LOG", "initDisplayMetrics ScreenInch:" + screenInchLevel + "," + screenInch
                + " mScreenWidth:" + screenWidth + " mScreenHeight:" + screenHeight);
        deviceType = DeviceType.fromScreenInch(screenInchLevel);
        // If screenLevel is already set, getScreenLevel returns it unchanged, so the area bucket
        // is not recomputed on later calls.
        screenLevel = getScreenLevel();
    }

    public static Map<String, String> buildParamMap(Context pContext) {
        // Holds the same values as buildRequestParams except pc, version and aaid. p21 is computed
        // from the live network state on each call, and the HashMap keeps no key order.
        Map<String, String> map = new HashMap<String, String>();
        map.put("p2", Device.CUSTOMER_ID);
        map.put("p3", Device.ALT_CUSTOMER_ID);
        map.put("p4", "501644");
        map.put("p5", TextUtils.isEmpty(screenLevel) ? getScreenLevel() : screenLevel);
        map.put("p6", shiftDigits(simSerial));
        map.put("p7", shiftDigits(androidId));
        map.put("p9", operatorCode);
        map.put("p12", channel);
        map.put("p16", urlEncode(model));
        map.put("p21", String.valueOf(getNetInfoCode(pContext)));
        map.put("p22", urlEncode(osVersion));
        return map;
    }

    public static String urlEncode(String value) {
        // A null value makes URLEncoder throw NullPointerException, which is swallowed, so null is
        // returned. The unsupported-encoding case returns the input unchanged.
        try {
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
        } catch (NullPointerException e) {
        }
        return value;
    }

    public static String encodeParam(String value) {
        return urlEncode(value);
    }

    // maps each digit to a letter: '0' -> 'A' ... '9' -> 'J'
    public static String shiftDigits(String input) {
        // Adds 17 to each ASCII digit, so '0' (48) becomes 'A' (65). Other characters pass through
        // unchanged, so "a1b9" becomes "aBbJ". A null input gives an empty string.
        if (input == null) return "";
        int len = input.length();
        StringBuilder sb = new StringBuilder(len);

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                c = (char) (c + 17);
            }
            sb.append(c);
        }

        return sb.toString();
    }

    public static int getNetInfoCode(Context pContext) {
        // Packs getNetworkClassCode times 100 plus the active network type. Class 3 with telephony
        // type 13 gives 313, and a connected Wi-Fi (3) then gives 31303. With no active network
        // the low digits are 99, and any throwable makes the whole result 99.
        int netInfoCode = NET_ERROR;
        try {
            int networkCode = getNetworkClassCode(pContext);
            // 01 - 2g
            // 02 - 3g
            // 03 - 4g
            networkCode = networkCode * NET_MULTIPLIER + getNetworkTypeSafe(pContext);
            netInfoCode = networkCode;
        } catch (Throwable e) {
        }
        return netInfoCode;
    }

    public static int getNetCode(Context pContext) {
        // Returns the value cached by initDeviceInfo, not a live reading; a null context gives -1.
        if (pContext == null) {
            return -1;
        }
        return netCode;
    }

    public static int getNetType(Context pContext) {
        // Unlike getNetCode, this queries ConnectivityManager on every call.
        if (pContext == null) {
            return -1;
        }
        return getActiveNetworkType(pContext);
    }

    public static int getNetworkClassCode(Context pContext) {
        // The result is the telephony network type plus 100 times the class returned by the hidden
        // TelephonyManager.getNetworkClass, called by reflection. If that call fails the class is
        // 0, leaving just the type, for example 13. A null context, a missing TelephonyManager or
        // an unknown network type each return 0.
        int networkClassCode = 0;
        if (pContext == null) {
            return networkClassCode;
        }
        TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return networkClassCode;
        }
        int networkType = tm.getNetworkType();
        if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            return networkClassCode;
        }
        int type = 0;
        Class<? extends TelephonyManager> clazz = tm.getClass();
        try {
            Method method = clazz.getDeclaredMethod("getNetworkClass", int.class);
            type = (Integer) method.invoke(tm, networkType);
        } catch (Exception ex) {

        }
        networkClassCode = networkType + type * NET_MULTIPLIER;
        return networkClassCode;
    }

    // active network type, or NET_ERROR when there is none
    public static int getNetworkTypeSafe(Context pContext) {
        // Maps a -1 from getActiveNetworkType to 99 so that the packed value in getNetInfoCode
        // still fills exactly two decimal digits.
        if (pContext == null) {
            return NET_ERROR;
        }
        int networkType = getActiveNetworkType(pContext);
        if (networkType == -1) {
            return NET_ERROR;
        }
        return networkType;
    }

    public static int getActiveNetworkType(Context pContext) {
        // Stays -1 when there is no active NetworkInfo at all.
        int netWorkType = NET_DEFAULT;
        if (pContext == null) {
            return netWorkType;
        }
        ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            // Any throwable here, including one from a null ConnectivityManager, returns
            // NET_CMNET_CODE instead of -1.
            info = cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            e.printStackTrace();
            return NET_CMNET_CODE;
        }

        if (info != null) {
            NetworkInfo.State state = info.getState();
            if (state == NetworkInfo.State.CONNECTED) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netWorkType = NET_WIFI_CODE;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile connections are classified by the lower-cased APN extra info. cmwap,
                    // cmnet, 3gwap, 3gnet, uniwap, uninet and ctwap give 0, 1, 4, 5, 2, 8 and 9,
                    // ctnet or #777 give 10, and an empty or unmatched value gives 1.
                    String type = info.getExtraInfo();
                    if (TextUtils.isEmpty(type)) {
                        netWorkType = NET_CMNET_CODE;
                    } else {
                        type = type.toLowerCase();
                        if (type.equals("cmwap")) {
                            netWorkType = NET_CMWAP_CODE;
                        } else if (type.equals("cmnet")) {
                            netWorkType = NET_CMNET_CODE;
                        } else if (type.equals("3gwap")) {
                            netWorkType = NET_3GWAP_ID;
                        } else if (type.equals("3gnet")) {
                            netWorkType = 5;
                        } else if (type.equals("uniwap")) {
                            netWorkType = NET_UNIWAP_ID;
                        } else if (type.equals("uninet")) {
                            netWorkType = 8;
                        } else if (type.equals("ctwap")) {
                            netWorkType = 9;
                        } else if (type.equals("ctnet") || type.equals("#777")) {
                            netWorkType = 10;
                        } else {
                            netWorkType = NET_CMNET_ID;
                        }
                    }
                } else {
                    // other connected types count as cmnet
                    netWorkType = NET_CMNET_CODE;
                }
            } else {
                // When an active network exists but is not connected, scans all networks and
                // classifies the first connected mobile one with the same table. Connected
                // non-mobile entries are skipped, and if none match the result stays -1.
                NetworkInfo[] infos = cm.getAllNetworkInfo();
                if (infos != null) {
                    for (int i = 0, length = infos.length; i < length; i++) {
                        if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (infos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                                String type = infos[i].getExtraInfo();
                                if (TextUtils.isEmpty(type)) {
                                    netWorkType = NET_CMNET_CODE;
                                } else {
                                    type = type.toLowerCase();
                                    if (type.equals("cmwap")) {
                                        netWorkType = NET_CMWAP_CODE;
                                    } else if (type.equals("cmnet")) {
                                        netWorkType = NET_CMNET_CODE;
                                    } else if (type.equals("3gwap")) {
                                        netWorkType = NET_3GWAP_ID;
                                    } else if (type.equals("3gnet")) {
                                        netWorkType = 5;
                                    } else if (type.equals("uniwap")) {
                                        netWorkType = NET_UNIWAP_ID;
                                    } else if (type.equals("uninet")) {
                                        netWorkType = 8;
                                    } else if (type.equals("ctwap")) {
                                        netWorkType = 9;
                                    } else if (type.equals("ctnet") || type.equals("#777")) {
                                        netWorkType = 10;
                                    } else {
                                        netWorkType = NET_CMNET_CODE;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        return netWorkType;
    }

    public static int getDeviceLevel() {
        // Unpacks getNetInfoCode: the low two digits are the active network type, the next two
        // (held in the local screenLevel) are the telephony network type, and the next two are the
        // network class. This local networkFlag hides the static field of the same name.
        int netInfoCode = getNetInfoCode(APP.getAppContext());
        int level = 2;
        int networkTypeFlag = netInfoCode % NET_MULTIPLIER; // 网络类型，wifi，uniwap等等
        int screenLevel = netInfoCode / NET_MULTIPLIER % NET_MULTIPLIER;
        int networkFlag = netInfoCode / NET_MULTIPLIER / NET_MULTIPLIER % NET_MULTIPLIER; // 网络是2g，3g还是4g

        // Checks in priority order: no network gives -1, Wi-Fi gives 1, and class 3, 2 or 1 gives
        // 4, 3 or 2. Only for any other class do the telephony type and then the active type
        // decide. For example, 1301 (class lookup failed, type 13, cmnet) reaches the switch and
        // gives 4.
        if (networkTypeFlag == NET_ERROR) {
            level = -1;
        } else {
            if (networkTypeFlag == NET_WIFI_CODE) {
                level = 1;
            } else if (networkFlag == 3) {  // 网络是4g
                level = 4;
            } else if (networkFlag == 2) {  // 网络是3g
                level = 3;
            } else if (networkFlag == 1) {  // 网络是2g
                level = 2;
            } else {
                switch (screenLevel) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        level = 2;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        level = 3;
                        break;
                    case 13:
                        level = 4;
                        break;
                    default:
                        // Reached when the middle digits are 0 or unlisted, for example 0 when the
                        // telephony type was unknown and getNetworkClassCode returned 0. The
                        // active connection's APN code then decides, so a cmwap connection (0)
                        // gives 2.
                        switch (networkTypeFlag) {
                            case NET_CMWAP_ID:
                            case NET_CMNET_ID:
                            case NET_UNIWAP_ID:
                                level = 2;
                                break;
                            case NET_3GWAP_ID:
                            case 5:
                                level = 3;
                                break;
                            case 8:
                            case 9:
                            case 10:
                                level = 2;
                                break;
                            default:
                                // Gives 3 only when a nonzero class outside 1 to 3 comes with a
                                // nonzero telephony type; otherwise -1.
                                if (networkFlag != 0 && screenLevel != 0) {
                                    level = 3;
                                } else {
                                    level = -1;
                                }
                                break;
                        }
                }
            }
        }
        return level;
    }

    //是否插入了SIM卡。
    public static boolean isSimReady(Context pContext) {
        // The context must be non-null. A missing TelephonyManager counts as no ready SIM.
        TelephonyManager telephonyManager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return true;
        }

        return false;
    }

    /**
     * some common calls
     */
    public static int DisplayWidth() {
        // In multi-window mode, reads the current activity's width, through the base-class
        // resource accessor where the activity has one. Outside that mode it returns the cached
        // shorter screen side, measuring it on first use.
        if (APP.isInMultiWindow()) {
            if (APP.getCurrActivity() instanceof ActivityBase) {
                ActivityBase activity = (ActivityBase) APP.getCurrActivity();
                return activity.getBaseResources().getDisplayMetrics().widthPixels;
            } else if (APP.getCurrActivity() instanceof FragmentActivityBase) {
                FragmentActivityBase activity = (FragmentActivityBase) APP.getCurrActivity();
                return activity.getOriginResources().getDisplayMetrics().widthPixels;
            } else {
                android.util.DisplayMetrics metrics = APP.getCurrActivity().getResources().getDisplayMetrics();
                return metrics.widthPixels;
            }
        }
        if (screenWidth == 0) {
            initDisplayMetrics();
        }
        return screenWidth;
    }

    public static int DisplayHeight() {
        if (APP.isInMultiWindow()) {
            // In multi-window mode, uses ActivityBase's base resources when the activity is one,
            // and the activity's own resources for any other type. Outside that mode it returns
            // the cached longer side.
            if (APP.getCurrActivity() instanceof ActivityBase) {
                ActivityBase activity = (ActivityBase) APP.getCurrActivity();
                return activity.getBaseResources().getDisplayMetrics().heightPixels;
            } else {
                android.util.DisplayMetrics metrics = APP.getCurrActivity().getResources().getDisplayMetrics();
                return metrics.heightPixels;
            }
        }
        if (screenHeight == 0) {
            initDisplayMetrics();
        }
        return screenHeight;
    }

    public static int DisplayWidth(Context pContext) {
        // Reads the given context's current metrics, so unlike the no-argument version the result
        // follows orientation.
        return pContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int DisplayHeight(Context pContext) {
        return pContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDpi() {
        return dpi;
    }

    /** The system reports itself short of memory (ActivityManager's lowMemory). */
    public static boolean isLowMemory(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }

    public static boolean isScreenTooLargeForMemory(Context context) {
        // Counts 7 x 4 = 28 bytes per default-display pixel and compares the total with half the
        // maximum heap. 1080 x 1920 gives 58060800 bytes, which exceeds half of a 96 MB heap
        // (50331648) but not half of a 256 MB one.
        long maxMemory = Runtime.getRuntime().maxMemory();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenMem = wm.getDefaultDisplay().getWidth() * wm.getDefaultDisplay().getHeight() * 7 * 4;
        return screenMem > maxMemory / 2;
    }

    public static float displayDensity(Context context) {
        // Returns 0 for a null context.
        return context == null ? 0 : context.getResources().getDisplayMetrics().density;
    }

    public static boolean isCanImmersive(Context pContext) {
        // From KitKat on, compares the real height from Display.getRealSize with the usable
        // height. In portrait it returns true when they differ; in landscape it returns false; a
        // failed reflective call returns true. Earlier versions return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager windowManager = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point outPoint = new Point();
            int contentHeight = display.getHeight();
            int contentWidth = display.getWidth();

            try {
                Method method = Display.class.getMethod("getRealSize", Point.class);
                method.setAccessible(true);
                method.invoke(display, outPoint);
                int screenHeight = outPoint.y;

                if (contentHeight > contentWidth) {
                    if (screenHeight != contentHeight) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return false;
    }

    public static boolean hasNavigationBar(Context pContext) {
        // In portrait only the heights are compared. In landscape, any difference in width or
        // height counts as a navigation bar, and a failed reflective call returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            WindowManager windowManager = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int contentHeight = display.getHeight();
            int contentWidth = display.getWidth();

            try {
                Method method = Display.class.getMethod("getRealSize", Point.class);
                Point realSize = new Point();
                method.setAccessible(true);
                method.invoke(display, realSize);
                int screenHeight = realSize.y;
                int screenWidth = realSize.x;
                if (contentHeight > contentWidth) {
                    if (screenHeight != contentHeight) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (screenWidth != contentWidth || screenHeight != contentHeight) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return false;
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Returns 0 for a null activity, and also when reading the real metrics fails.
        if (activity == null) {
            return 0;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        int contentHeight = display.getHeight();
        int contentWidth = display.getWidth();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            // Calls getRealMetrics directly from Jelly Bean MR1 on, and by reflection before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(displayMetrics);
            } else {
                @SuppressWarnings("rawtypes")
                Class c = display.getClass();
                @SuppressWarnings("unchecked")
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, displayMetrics);
            }
            // In portrait the bar is the real height minus the usable height minus the cutout
            // height, for example 2340 - 2160 - 80 = 100. In landscape it is just the width
            // difference.
            if (contentHeight > contentWidth) {
                return displayMetrics.heightPixels - contentHeight - ScreenTypeUtil.getCutoutHeight();
            } else {
                return displayMetrics.widthPixels - contentWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static float getScreenInch() {
        return screenInch;
    }

    public static String getEncodedDeviceId() {
        // Base64 of androidId's bytes in the platform default charset; null when no id has been
        // read.
        if (androidId != null) {
            byte[] encode = androidId.getBytes();
            return Base64Util.encode(encode);
        }
        return null;
    }

    public static String getEncodedAndroidId() {
        // The same letter-shifted form used for p7; an empty string when androidId is null.
        return shiftDigits(androidId);
    }

    public static String getPackageName() {
        return packageName;
    }


    public static String getAaid() {
        return aaid;
    }

    /**
     * Reads the same field as getAaid.
     */
    public static String getAaidRaw() {
        return aaid;
    }

    public static String setAaid(String id) {
        aaid = id;
        return id;
    }

    public static String getRequestParams() {
        return requestParams;
    }

    public static String setRequestParams(String params) {
        // Replaces the whole string; the aaid thread uses it to store its "aaid="-only
        // placeholder.
        requestParams = params;
        return params;
    }
}
