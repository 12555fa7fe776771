package app.store.api;

import com.torbedor.iReader.nativeBookStore.model.CouponPageBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import app.net.ApiCall;

//优惠券
public interface CouponApi {

    //优惠券列表
    @GET("/user/voucher/list")
    ApiCall<Result<CouponPageBean>> getVoucherList(@Header("X-ZY-Sign") String sign,
                                                   @Header("X-ZY-Client") String client,
                                                   @Header("X-ZY-Timestamp") String timestamp,
                                                   @Query("current_page") int current_page,
                                                   @Query("page_size") int page_size,
                                                   @Query("use_status") int use_status);

    //优惠券领取
    @FormUrlEncoded
    @POST("/activity/gift/obtain")
    ApiCall<Result<ResultStatus>> obtainGift(@Header("X-ZY-Sign") String sign,
                                             @Header("X-ZY-Client") String client,
                                             @Header("X-ZY-Timestamp") String timestamp,
                                             @Field("gift_type") String gift_type,
                                             @Field("gift_amount") String gift_amount,
                                             @Field("gift_key") String gift_key);
}
