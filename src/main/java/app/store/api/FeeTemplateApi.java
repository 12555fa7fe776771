/*
 * Declares four signed GET requests for the fee template of a whole book, one chapter, a
 * consecutive chapter run or a set of chapters; each carries sign, client and timestamp headers
 * and an optional track query, and answers with a FeeResultBean result.
 */
package app.store.api;

import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import app.net.ApiCall;

public interface FeeTemplateApi {

    /**
     * Book-wide template; a null track is dropped by Retrofit, so no track parameter appears in
     * the query.
     */
    @GET("/download/fee_tpl/book")
    ApiCall<Result<FeeResultBean>> getFeeTemplateBook(@Header("X-ZY-Sign") String sign,
                                                      @Header("X-ZY-Client") String client,
                                                      @Header("X-ZY-Timestamp") String timestamp,
                                                      @Query("book_id") String book_id,
                                                      @Query("track") String track);

    /**
     * Templates for the chapters named in one chapter_ids string.
     */
    @GET("/download/fee_tpl/chapter/discrete")
    ApiCall<Result<FeeResultBean>> getFeeTemplateChaptersDiscrete(@Header("X-ZY-Sign") String sign,
                                                                  @Header("X-ZY-Client") String client,
                                                                  @Header("X-ZY-Timestamp") String timestamp,
                                                                  @Query("book_id") String book_id,
                                                                  @Query("chapter_ids") String chapter_ids,
                                                                  @Query("track") String track);

    /**
     * Run of chapter_count chapters from start_chapter_id; the int count is always in the query, a
     * null start id is not.
     */
    @GET("/download/fee_tpl/chapter/batch")
    ApiCall<Result<FeeResultBean>> getFeeTemplateChapterBatch(@Header("X-ZY-Sign") String sign,
                                                              @Header("X-ZY-Client") String client,
                                                              @Header("X-ZY-Timestamp") String timestamp,
                                                              @Query("book_id") String book_id,
                                                              @Query("start_chapter_id") String start_chapter_id,
                                                              @Query("chapter_count") int chapter_count,
                                                              @Query("track") String track);

    /**
     * Template for one chapter_id; the parameter shapes mirror the download requests of
     * DownloadApi, with track in place of voucher_key.
     */
    @GET("/download/fee_tpl/chapter")
    ApiCall<Result<FeeResultBean>> getFeeTemplateChapter(@Header("X-ZY-Sign") String sign,
                                                         @Header("X-ZY-Client") String client,
                                                         @Header("X-ZY-Timestamp") String timestamp,
                                                         @Query("book_id") String book_id,
                                                         @Query("chapter_id") String chapter_id,
                                                         @Query("track") String track);

}
