package app.base;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the Retrofit requests that sign their parameters: X-ZY-Sign, X-ZY-Client and
 * X-ZY-Timestamp headers.
 */
public class BaseRequest {

    /** The three header values of one request: first the sign, second the client, third the timestamp. */
    public static class RequestParams {
        public final String first;
        public final String second;
        public final String third;

        public RequestParams(String first, String second, String third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

    /**
     * Signs the parameters with the current time: the sorted key=value pairs plus timestamp are
     * hashed, or encrypted by the account when accountSign is set.
     */
    public RequestParams buildParams(boolean accountSign, Map<String, String> params) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> signed = new HashMap<String, String>();
        if (params != null) {
            signed.putAll(params);
        }
        signed.put("timestamp", timestamp);
        String signStr = Util.getSortedParamStr(signed);
        String sign = accountSign ? Account.getInstance().encryptPayload(signStr) : Security.hash(signStr);
        return new RequestParams(sign, URL.buildCommonParams(), timestamp);
    }
}
