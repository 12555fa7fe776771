package app.probe;

/**
 * One host lookup of the network diagnosis: the name reported, the canonical name and address
 * found, and the average lookup time in milliseconds.
 */
public class DnsProbeResult {
    private String domain;
    private String cname;
    private String ip;
    private int time;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
