package netresult;

/**
 * A test request's response body and its round trip time, in ms.
 */
public class HttpCheckResult {
    private String response;
    private long costTime;

    public void setResponse(String response) {
        this.response = response;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public String getResponse() {
        return response;
    }

    public long getTime() {
        return costTime;
    }
}
