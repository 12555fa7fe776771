/*
 * Resolves the host three times in a background task and reports the address, its canonical name
 * and the average lookup time. Control goes from run to call on a worker thread and then to
 * onResult on the main thread. onResult notifies the state listener first and then the result
 * callback.
 */
package evrovia;

import android.text.TextUtils;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

import netresult.DnsResult;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public class DnsDiagnose extends DiagnoseTask<DnsResult> {

    public AtomicBoolean running = new AtomicBoolean();
    public DnsDiagnose(ResultCallback<DnsResult> resultCallback, String host) {
        super(resultCallback, host);
    }

    public CallableTask<DnsResult> lookupTask;

    @Override
    public void run() {
        // An empty host fails at once, without starting a lookup.
        if (TextUtils.isEmpty(host)) {
            // The listener is notified before the error is delivered.
            if (stateListener != null) {
                stateListener.onFinished();
            }
            resultCallback.onError(new DiagnoseException("地址不能为空"));
            return;
        }

        lookupTask = new CallableTask<DnsResult>() {

            private int successCount = 0;
            private long totalCost;
            private InetAddress ipAddress = null;

            private long startTime;
            private long stepStart;
            private long stepEnd;

            @Override
            public DnsResult call() throws Exception {
                startTime = System.currentTimeMillis();
                // Each lookup that returns an address adds its duration to totalCost and
                // increments successCount. For example, lookups of 12, 8 and 10 ms give 30 and 3.
                // A lookup that throws ends call, and SafeAsyncTask passes the exception to
                // onResult.
                for (int i = 0; i < 3; ++i) {
                    stepStart = System.currentTimeMillis();
                    InetAddress address = InetAddress.getByName(host);
                    stepEnd = System.currentTimeMillis();
                    if (address != null) {
                        totalCost += (stepEnd - stepStart);
                        ++successCount;
                        ipAddress = address;
                    }
                }

                DnsResult checkResult = new DnsResult();
                // ipAddress holds the address from the last lookup that succeeded.
                checkResult.setHostAddress(ipAddress.getHostAddress());
                checkResult.setCanonicalName(ipAddress.getCanonicalHostName());
                // This is integer division, so 31 ms over 3 lookups reports 10.
                checkResult.setAverageTime(totalCost / successCount);
                return checkResult;
            }

            @Override
            public void onResult(DnsResult dnsResult, Exception e) throws Exception {
                // totalCost is overwritten here with the time from the first lookup to this
                // callback, and that value is what goes into the error.
                totalCost = System.currentTimeMillis() - startTime;
                if (stateListener != null) {
                    stateListener.onFinished();
                }
                if (e != null) {
                    running.set(false);
                    resultCallback.onError(new DiagnoseException("解析DNS失败", e, totalCost));
                } else {
                    running.set(true);
                    resultCallback.onSuccess(dnsResult);
                }
            }
        };

        // execute hands the work to AsyncTask and returns at once.
        lookupTask.execute();
    }

    public boolean isRunning() {
        return running.get();
    }

    @Override
    public void cancel() {
        running.set(false);
        // The listener is notified only when a task that was started and not already cancelled
        // gets cancelled. cancel(true) also interrupts the worker thread if it is running.
        if (lookupTask == null || lookupTask.isCancelled()) {
            return;
        }
        lookupTask.cancel(true);
        if (stateListener != null) {
            stateListener.onCancelled();
        }
    }
}
