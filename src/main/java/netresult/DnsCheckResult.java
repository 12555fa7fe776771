package netresult;

/**
 * The device's DNS server and how long finding it took, in ms.
 */
public class DnsCheckResult {
    private String dnsServer;
    private long costTime;

    public void setDnsServer(String dnsServer) {
        this.dnsServer = dnsServer;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public String getIp() {
        return dnsServer;
    }

    public long getTime() {
        return costTime;
    }
}
