/*
 * Declares the Retrofit endpoints of the help-center feedback service: a paged record list, image
 * upload, one record's details, a new submission and a reply to an existing record. Every call
 * carries three headers: sign, client and timestamp. FeedbackRepository fills them from
 * RequestHeaders, signing the same values it sends as query or form fields. Each method returns an
 * unexecuted Call wrapped in Result.
 */
package app.feedback;

import com.torbedor.iReader.feedback.model.FeedbackItemBean;
import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackUploadResultBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;
import okhttp3.RequestBody;

public interface FeedbackApi {

    /**
     * Paged list; current_page and page_size go in the query string.
     */
    @GET("/helpcenter/feedback/list")
    Call<Result<FeedbackRecordsBean>> getFeedbackList(@Header("X-ZY-Sign") String sign,
                                                     @Header("X-ZY-Client") String client,
                                                     @Header("X-ZY-Timestamp") String timestamp,
                                                     @Query("current_page") int currentPage,
                                                     @Query("page_size") int pageSize);

    /**
     * The body is sent raw, with no query or form fields.
     */
    @POST("/helpcenter/feedback/image/upload")
    Call<Result<FeedbackUploadResultBean>> uploadFeedbackImage(@Header("X-ZY-Sign") String sign,
                                                              @Header("X-ZY-Client") String client,
                                                              @Header("X-ZY-Timestamp") String timestamp,
                                                              @Body RequestBody file);

    /**
     * Fetches one record by its fb_id.
     */
    @GET("/helpcenter/feedback/info")
    Call<Result<FeedbackItemBean>> getFeedbackInfo(@Header("X-ZY-Sign") String sign,
                                                  @Header("X-ZY-Client") String client,
                                                  @Header("X-ZY-Timestamp") String timestamp,
                                                  @Query("fb_id") int feedbackId);

    /**
     * Form-encoded; pic_list is one string field. The repository fills it with a JSON array text.
     */
    @POST("/helpcenter/feedback/submit")
    @FormUrlEncoded
    Call<Result<ResultStatus>> postFeedback(@Header("X-ZY-Sign") String sign,
                                           @Header("X-ZY-Client") String client,
                                           @Header("X-ZY-Timestamp") String timestamp,
                                           @Field("content") String content,
                                           @Field("pic_list") String pic_list);

    /**
     * Like postFeedback, plus record_id naming the record being answered.
     */
    @POST("/helpcenter/feedback/reply")
    @FormUrlEncoded
    Call<Result<ResultStatus>> replyFeedback(@Header("X-ZY-Sign") String sign,
                                            @Header("X-ZY-Client") String client,
                                            @Header("X-ZY-Timestamp") String timestamp,
                                            @Field("record_id") int record_id,
                                            @Field("content") String content,
                                            @Field("pic_list") String pic_list);
}
