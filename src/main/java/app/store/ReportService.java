/*
 * Sends read-data reports through ReportApi, building signed headers over the same three values
 * that go into the form body.
 */
package app.store;

import java.util.HashMap;
import java.util.Map;

import app.store.api.ApiServiceHolder;
import app.store.api.RequestHeaderParam;
import app.store.api.RequestHeaders;

import app.net.ApiCall;
import okhttp3.ResponseBody;

/**
 * @desc :数据上报
 */

public class ReportService extends ApiServiceHolder<ReportApi> {

    public ApiCall<ResponseBody> reportReadData(String readData, String uid, int reportType) {
        // report_type goes into the signed map as its decimal string; for example, 2 becomes "2",
        // matching the text the form field sends.
        Map<String, String> params = new HashMap<>();
        params.put("read_data", readData);
        params.put("uid", uid);
        params.put("report_type", String.valueOf(reportType));

        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, params);
        return api().postReadReport(headerParam.sign, headerParam.client, headerParam.timestamp,
                readData, uid, reportType);
    }

    /**
     * Tells the base holder which interface api() returns.
     */
    @Override
    public Class<ReportApi> apiClass() {
        return ReportApi.class;
    }
}
