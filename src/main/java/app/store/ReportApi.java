/*
 * Declares the Retrofit call that posts reading data as a URL-encoded form, with the signature,
 * client and timestamp sent as request headers.
 */
package app.store;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import app.net.ApiCall;
import okhttp3.ResponseBody;

/**
 * @desc 阅读数据上报
 * header包含通用参数
 */

public interface ReportApi {

    /**
     * The three form fields carry the same values that ReportService puts in the map it signs.
     */
    @FormUrlEncoded
    @POST("/activity/read_data/report")
    ApiCall<ResponseBody> postReadReport(@Header("X-ZY-Sign") String sign, @Header("X-ZY-Client")
            String client, @Header("X-ZY-Timestamp") String timestamp,
                                           @Field("read_data") String readData, @Field("uid")
                                           String uid, @Field("report_type") int type);

}
