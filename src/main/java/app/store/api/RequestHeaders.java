package app.store.api;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs a request's parameters the way RequestUtil does: the sorted parameters plus the timestamp,
 * hashed (or, with isOpenAccountSign, encrypted by the account) into X-ZY-Sign.
 */
public class RequestHeaders {

    public static RequestHeaderParam buildHeaders(boolean isOpenAccountSign, Map<String, String> params) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> signed = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        signed.put("timestamp", timeStamp);
        String signStr = Util.getSortedParamStr(signed);
        String sign = isOpenAccountSign ? Account.getInstance().encryptPayload(signStr) : Security.hash(signStr);
        return new RequestHeaderParam(sign, URL.buildCommonParams(), timeStamp);
    }
}
