/*
 * Fetches a DNS server string from DnsServerProvider on the calling thread and reports it along
 * with how long the fetch took.
 */
package evrovia;

import android.text.TextUtils;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

import netresult.DnsCheckResult;

import dns.DnsServerProvider;

public class DnsServerDiagnose extends DiagnoseTask<DnsCheckResult> {

    public DnsServerDiagnose(ResultCallback<DnsCheckResult> resultCallback) {
        // This check has no target, so the host is null.
        super(resultCallback, null);
    }

    /**
     * Nothing runs in the background, so cancelling only notifies the listener, which lets a queue
     * move on.
     */
    @Override
    public void cancel() {
        if (stateListener != null) {
            stateListener.onCancelled();
        }
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        String dns = DnsServerProvider.getDnsServer();
        long endTime = System.currentTimeMillis();

        // Inside DiagnoseQueue this call starts the next task before this task's result is
        // delivered.
        if (stateListener != null) {
            stateListener.onFinished();
        }

        // Both null and empty count as failure, and the elapsed time is still reported in the
        // error.
        if (TextUtils.isEmpty(dns)) {
            if (resultCallback != null) {
                resultCallback.onError(new DiagnoseException("获取DNS解析服务器失败", endTime - startTime));
            }
        } else {
            DnsCheckResult dnsCheckResult = new DnsCheckResult();
            dnsCheckResult.setCostTime(endTime - startTime);
            dnsCheckResult.setDnsServer(dns);
            if (resultCallback != null) {
                resultCallback.onSuccess(dnsCheckResult);
            }
        }
    }
}
