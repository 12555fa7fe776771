/*
 * OkHttp interceptor that fills the request's TraceInfo tag with host, encoded path and scheme. It
 * then calls the rest of the chain up to trace.retryCount times, sleeping 300 ms after each
 * IOException. A cancelled call rethrows at once. The final failure copies error details into the
 * trace and rethrows.
 */
package app.net.intercept;

import app.http.HttpClientHelper;
import app.http.TraceInfo;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.json.JSONObject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request tag must be a TraceInfo, or this cast throws.
        TraceInfo trace = (TraceInfo) request.tag();
        if (request.url() != null)
        {
            trace.host = request.url().host();
            trace.api = request.url().encodedPath();
            trace.scheme = request.url().scheme();
        }
        int tryCount = 0;
        boolean needRetry = true;
        Response response = null;
        // retryCount counts total attempts: with 3, the first two failures retry and the third
        // rethrows.
        while (needRetry && tryCount < trace.retryCount) {
            try {
                response = chain.proceed(request);
                needRetry = false;
            } catch (IOException e) {
                boolean canceled = false;
                try {
                    // If the cancel check itself throws, the call counts as not cancelled and
                    // retrying goes on.
                    canceled = chain.call().isCanceled();
                }catch (Throwable checkError){
                    canceled = false;
                }
                if (canceled) {
                    throw e;
                }
                // Bit 0x10 is set once, on the first failure only.
                if (tryCount == 0) {
                    trace.errorCode = trace.errorCode | 0x10;
                }
                tryCount++;
                if (tryCount < trace.retryCount) {
                    needRetry = true;
                    try {
                        // 延迟重试
                        Thread.sleep(300L);
                        HttpClientHelper.logTrace(trace.requestId, false, "Retry: " + tryCount);
                    } catch (InterruptedException interrupted) {
                        interrupted.printStackTrace();
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    HttpClientHelper.recordError(e,jsonObject);
                    trace.requestHost = jsonObject.optString("error_detail");
                    trace.requestPath = jsonObject.optString("error_name");
                    throw e;
                }
            } catch (NoSuchElementException e) {
                // Rewraps the exception as an IOException, the only checked type this method
                // declares.
                throw new IOException(e.getMessage());
            }
        }
        return response;
    }
}
