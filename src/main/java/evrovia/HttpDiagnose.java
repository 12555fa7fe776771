/*
 * Times one asynchronous GET of the host string and reports the response body with its cost, or an
 * error with the time until failure. run attaches a listener to a new HttpRequester, records
 * startTime and starts the request. The listener is the only place a result or finish is reported.
 */
package evrovia;

import android.text.TextUtils;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;

import app.net.HttpRequester;

import netresult.HttpCheckResult;

public class HttpDiagnose extends DiagnoseTask<HttpCheckResult> {

    public HttpRequester httpClient;
    public long startTime;
    public long endTime;

    public HttpDiagnose(ResultCallback<HttpCheckResult> resultCallback, String host) {
        super(resultCallback, host);
    }

    @Override
    public void run() {
        // An empty host fails at once, without a request.
        if (TextUtils.isEmpty(host)) {
            // Unlike DnsDiagnose, this reports the error before notifying the state listener.
            if (resultCallback != null) {
                resultCallback.onError(new DiagnoseException("地址不能为空"));
            }
            if (stateListener != null) {
                stateListener.onFinished();
            }
            return;
        }
        // Each run creates a new requester, so cancel acts on the latest request.
        httpClient = new HttpRequester();
        httpClient.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase request, int event, Object data) {
                // event 0: request failed, event 5: response data received
                if (event == 0 || (event == 5 && data == null)) {
                    // Event 5 with no data counts as a failure. Any other event code is ignored,
                    // so the task stays unfinished until event 0 or 5 arrives.
                    endTime = System.currentTimeMillis();
                    if (resultCallback != null) {
                        resultCallback.onError(new DiagnoseException("请求失败", endTime - startTime));
                    }
                    if (stateListener != null) {
                        stateListener.onFinished();
                    }
                } else if (event == 5) {
                    endTime = System.currentTimeMillis();
                    // The data of event 5 is cast to String as the response body.
                    String result = (String) data;
                    HttpCheckResult httpCheckResult = new HttpCheckResult();
                    httpCheckResult.setResponse(result);
                    httpCheckResult.setCostTime(endTime - startTime);
                    if (resultCallback != null) {
                        resultCallback.onSuccess(httpCheckResult);
                    }
                    if (stateListener != null) {
                        stateListener.onFinished();
                    }
                }
            }
        });
        // startTime is taken just before the request, so the cost covers only the request. For
        // example, a start at 1000 and an event at 1250 report 250 ms.
        startTime = System.currentTimeMillis();
        httpClient.getStringAsync(host);
    }

    @Override
    public void cancel() {
        // If run has not created a requester yet, cancel does nothing and the listener is not
        // notified.
        if (httpClient != null) {
            httpClient.cancel();
            if (stateListener != null) {
                stateListener.onCancelled();
            }
        }
    }
}
