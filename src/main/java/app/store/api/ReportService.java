package app.store.api;

import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads of reading time, behaviour events and book scores. Every request is signed over the fields
 * it sends, as the other services here are.
 */
public class ReportService extends ApiServiceHolder<ReportService.Api> {

    public interface Api {
        @FormUrlEncoded
        @POST("/activity/read_data/report")
        Call<ResponseBody> postReadTime(@Header("X-ZY-Sign") String sign, @Header("X-ZY-Client") String client,
                @Header("X-ZY-Timestamp") String timestamp, @Field("read_data") String readData,
                @Field("uid") String uid, @Field("report_type") int type);

        @FormUrlEncoded
        @POST("/activity/event/report")
        Call<ResponseBody> postEvents(@Header("X-ZY-Sign") String sign, @Header("X-ZY-Client") String client,
                @Header("X-ZY-Timestamp") String timestamp, @Field("data") String data);

        @FormUrlEncoded
        @POST("/book/score/report")
        Call<Result> postScore(@Header("X-ZY-Sign") String sign, @Header("X-ZY-Client") String client,
                @Header("X-ZY-Timestamp") String timestamp, @Field("book_id") int bookId,
                @Field("chapter_id") int chapterId, @Field("score") int score);
    }

    @Override
    public Class<Api> apiClass() {
        return Api.class;
    }

    /** Reading time as the read-data report: the JSON of the times, a request id and the report type. */
    public Call<ResponseBody> reportReadTime(String readData, String uid, int reportType) {
        Map<String, String> params = new HashMap<>();
        params.put("read_data", readData);
        params.put("uid", uid);
        params.put("report_type", String.valueOf(reportType));
        RequestHeaderParam header = RequestHeaders.buildHeaders(false, params);
        return api().postReadTime(header.sign, header.client, header.timestamp, readData, uid, reportType);
    }

    public Call<ResponseBody> uploadReadTime(String readData, String uid, int reportType) {
        return reportReadTime(readData, uid, reportType);
    }

    /** One behaviour event as the JSON body of an event upload. */
    public static String buildReportBody(String eventId, String type, long time, JSONObject extra) {
        JSONObject body = new JSONObject();
        try {
            body.put("event_id", eventId);
            body.put("type", type);
            body.put("time", time);
            body.put("data", extra == null ? new JSONObject() : extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    public Call<ResponseBody> uploadEncryptedData(String data) {
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        RequestHeaderParam header = RequestHeaders.buildHeaders(false, params);
        return api().postEvents(header.sign, header.client, header.timestamp, data);
    }

    public Call<Result> reportScore(int bookId, int chapterId, int score) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", String.valueOf(bookId));
        params.put("chapter_id", String.valueOf(chapterId));
        params.put("score", String.valueOf(score));
        RequestHeaderParam header = RequestHeaders.buildHeaders(false, params);
        return api().postScore(header.sign, header.client, header.timestamp, bookId, chapterId, score);
    }
}
