package app.store.api;

/**
 * The signing headers of one request: X-ZY-Sign, X-ZY-Client and X-ZY-Timestamp.
 */
public class RequestHeaderParam {
    public String sign;
    public String client;
    public String timestamp;

    public RequestHeaderParam(String sign, String client, String timestamp) {
        this.sign = sign;
        this.client = client;
        this.timestamp = timestamp;
    }
}
