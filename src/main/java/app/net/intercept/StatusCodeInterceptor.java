/*
 * OkHttp interceptor that lets the request finish and fills the TraceInfo tag with host, path and
 * scheme. It marks a new connection with bit 8 in errorCode. For status 300 to 303 it stores the
 * code, reports the trace and resets it. The response is always returned unchanged.
 */
package app.net.intercept;

import app.http.HttpClientHelper;
import app.http.TraceInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class StatusCodeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        TraceInfo trace = (TraceInfo) request.tag();

        if (request.url() != null)
        {
            trace.host = request.url().host();
            trace.api = request.url().encodedPath();
            trace.scheme = request.url().scheme();
        }

        if(trace.connectionNew){
            trace.errorCode = trace.errorCode | 8;
        }
        // 上报请求接口信息，出现后端非标准响应
        switch (response.code()) {
            case 300: // 多选一
            case 301: // 永久重定向，重新请求url
            case 302: // 临时重定向，重新请求url
            case 303: // 临时重定向，下载url
                trace.statusCode = response.code();
                HttpClientHelper.reportNetStatus(trace);
                trace.reset();
                break;
        }
        return response;
    }
}
