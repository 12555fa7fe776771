/*
 * Holds constants for an Alipay payment (action names, package name, the success result code),
 * public request and result fields, and a helper that pulls a braced field value out of a result
 * string.
 */
package app.online.nav;

import android.app.Activity;

/**
 * 支付宝付款工具
 */
public class AlipayPayHelper {

    public static final String ALIPAY_ACTION_PREFIX = "com.alipay.android.app.pay";
    public static final String ALIPAY_PACKAGE = "com.alipay.mobilepay.android";
    public static final String SUCCESS_CODE = "9000";
    public static final String PAY_SUCCESS_ACTION = ALIPAY_ACTION_PREFIX + ".ACTION_PAY_SUCCESS";

    public int requestCode;
    public int resultStatus;

    public void startPay(Activity activity, String orderInfo, int resultCode, int fixedRequestCode) {
    }

    /**
     * Returns the text between "field={" and the first "}" in source; for
     * "resultStatus={9000};memo={}" and field "resultStatus" it gives "9000".
     */
    private String parseResultField(String source, String field) {
        int start = source.indexOf(field + "={");
        int end = source.indexOf("}");
        return source.substring(start + (field + "={").length(), end);
    }
    
}
