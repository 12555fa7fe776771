package netresult;

/**
 * A host lookup: the address found, its canonical name and the average lookup time in ms.
 */
public class DnsResult {
    private String hostAddress;
    private String canonicalName;
    private long averageTime;

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public void setCanonicalName(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    public void setAverageTime(long averageTime) {
        this.averageTime = averageTime;
    }

    public String getIp() {
        return hostAddress;
    }

    public String getCanonicalName() {
        return canonicalName;
    }

    public long getTime() {
        return averageTime;
    }
}
