package app.store.api;

import com.torbedor.iReader.nativeBookStore.model.BooksLanguageBean;
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean;
import com.torbedor.iReader.nativeBookStore.model.RechargeWayListBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import app.net.ApiCall;
import okhttp3.ResponseBody;

//充值
public interface RechargeApi {
    //充值面板
    @GET("/account/charge/page")
    ApiCall<Result<RechargeWayListBean>> getChargePage(@Header("X-ZY-Sign") String sign,
                                                       @Header("X-ZY-Client") String client,
                                                       @Header("X-ZY-Timestamp") String timestamp);

    //充值方式列表
    @GET("/account/charge")
    ApiCall<Result<RechargeListBean>> getChargeList(@Header("X-ZY-Sign") String sign,
                                                    @Header("X-ZY-Client") String client,
                                                    @Header("X-ZY-Timestamp") String timestamp,
                                                    @Query("source") String source,
                                                    @Query("recharge_type") int recharge_type);

    //充值结果
    @GET("/account/charge/result/android")
    ApiCall<ResponseBody> getChargeResult(@Header("X-ZY-Sign") String sign,
                                            @Header("X-ZY-Client") String client,
                                            @Header("X-ZY-Timestamp") String timestamp,
                                            @Query("order_id") String order_id);

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("/store/book/like/add")
    ApiCall<ResponseBody> addBookLike(@Header("X-ZY-Sign") String sign,
                                        @Header("X-ZY-Client") String client,
                                        @Header("X-ZY-Timestamp") String timestamp,
                                        @Field("type") String type,
                                        @Field("type_id") int type_id);

    /**
     * 批量书籍详情
     */
    @GET("/store/book/batch")
    ApiCall<Result<List<BooksLanguageBean>>> getBooksLanguage(@Header("X-ZY-Sign") String sign,
                                                              @Header("X-ZY-Client") String client,
                                                              @Header("X-ZY-Timestamp") String timestamp,
                                                              @Query("book_ids") String book_ids);

    /**
     * Coda Pay 充值信息获取
     */
    @FormUrlEncoded
    @POST("/account/charge/info/codapay")
    ApiCall<ResponseBody> getCodaPayInfo(@Header("X-ZY-Sign") String sign,
                                           @Header("X-ZY-Client") String client,
                                           @Header("X-ZY-Timestamp") String timestamp,
                                           @Field("fee_id") String fee_id,
                                           @Field("recharge_type") int recharge_type);

}
