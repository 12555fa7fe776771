/*
 * Static helpers around DeviceInfor: the network-type getters pass it either a caller's Context or
 * an application-wide one, and the id getters return the customer strings held here.
 */
package com.torbedor.iReader.app;

import android.content.Context;

public class Device {
    public static final String CHANNEL_ID_FOUR = "4129";
    public static final String CHANNEL_ID_ONE = "501644";
    public static final String CHANNEL_ID_THREE = "120160";
    public static final String CHANNEL_ID_TWO = "120161";
    /**
     * ALT_CUSTOMER_ID and CUSTOMER_ID are non-final, so any code may reassign them. The getters
     * return the current value, but CONSTANT.RUN_TIMES_KEY copied ALT_CUSTOMER_ID when CONSTANT
     * was initialised.
     */
    public static String ALT_CUSTOMER_ID = "384044";
    public static String CUSTOMER_ID = "120188";
    public static String CUSTOMER_ID_KEY = "customer_id";

    public static int getDeviceFlagFromApp() {
        return DeviceInfor.getActiveNetworkType(IreaderApplication.getInstance());
    }

    /** The active network type; -1 when there is none. */
    public static int getNetType() {
        return getDeviceFlagFromApp();
    }

    public static int getDeviceFlag(Context context) {
        return DeviceInfor.getActiveNetworkType(context);
    }

    public static String getCustomerId() {
        return CUSTOMER_ID;
    }

    public static String getAltCustomerId() {
        return ALT_CUSTOMER_ID;
    }

    public static String getDeviceIdFromContext(Context context) {
        return DeviceInfor.getRequestParamsSync(context);
    }

    /**
     * Passes APP.getAppContext(), whereas getDeviceFlagFromApp passes
     * IreaderApplication.getInstance().
     */
    public static String getDeviceIdFromApp() {
        return DeviceInfor.getRequestParamsSync(APP.getAppContext());
    }

    public static String getDeviceInfo() {
        return DeviceInfor.getPackageName();
    }

    public static void initDeviceInfor() {
        DeviceInfor.initDeviceInfo(APP.getAppContext());
    }
}
