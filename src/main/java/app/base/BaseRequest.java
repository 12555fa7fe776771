package app.base;

import java.util.Map;

import app.store.api.RequestHeaderParam;
import app.store.api.RequestHeaders;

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
     * Signs the parameters with the current time, as RequestHeaders does; accountSign has the
     * account encrypt the signature.
     */
    public RequestParams buildParams(boolean accountSign, Map<String, String> params) {
        RequestHeaderParam headers = RequestHeaders.buildHeaders(accountSign, params);
        return new RequestParams(headers.sign, headers.client, headers.timestamp);
    }
}
