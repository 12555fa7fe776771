/*
 * Declares the four signed download requests, each a form-encoded POST carrying the sign, client
 * and timestamp headers built by DownloadRepository plus book and chapter fields and an optional
 * voucher key, and each answering with a DownloadBookBean result.
 */
package app.store.api;

import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import app.net.ApiCall;

public interface DownloadApi {
    /**
     * Whole book; Retrofit leaves out a null voucher_key field, so a download without a voucher
     * sends only book_id in the form.
     */
    @FormUrlEncoded
    @POST("/download/book")
    ApiCall<Result<DownloadBookBean>> downloadBook(@Header("X-ZY-Sign") String sign,
                                                   @Header("X-ZY-Client") String client,
                                                   @Header("X-ZY-Timestamp") String timestamp,
                                                   @Field("book_id") String book_id,
                                                   @Field("voucher_key") String voucher_key);

    /**
     * Consecutive run of chapter_count chapters from start_chapter_id; a null start id is left out
     * of the form, while the int count is always sent.
     */
    @FormUrlEncoded
    @POST("/download/chapter/batch")
    ApiCall<Result<DownloadBookBean>> downloadChapterBatch(@Header("X-ZY-Sign") String sign,
                                                           @Header("X-ZY-Client") String client,
                                                           @Header("X-ZY-Timestamp") String timestamp,
                                                           @Field("book_id") String book_id,
                                                           @Field("start_chapter_id") String start_chapter_id,
                                                           @Field("chapter_count") int chapter_count,
                                                           @Field("voucher_key") String voucher_key);

    /**
     * Single chapter by id, with the optional voucher sent only when non-null.
     */
    @FormUrlEncoded
    @POST("/download/chapter")
    ApiCall<Result<DownloadBookBean>> downloadChapter(@Header("X-ZY-Sign") String sign,
                                                      @Header("X-ZY-Client") String client,
                                                      @Header("X-ZY-Timestamp") String timestamp,
                                                      @Field("book_id") String book_id,
                                                      @Field("chapter_id") String chapter_id,
                                                      @Field("voucher_key") String voucher_key);

    /**
     * Chosen chapters sent together as one chapter_ids string; how the ids are joined is decided
     * by the caller, not here.
     */
    @FormUrlEncoded
    @POST("/download/chapter/discrete")
    ApiCall<Result<DownloadBookBean>> downloadChaptersDiscrete(@Header("X-ZY-Sign") String sign,
                                                               @Header("X-ZY-Client") String client,
                                                               @Header("X-ZY-Timestamp") String timestamp,
                                                               @Field("book_id") String book_id,
                                                               @Field("chapter_ids") String chapter_ids,
                                                               @Field("voucher_key") String voucher_key);

}
