package app.service;

import app.net.ApiCall;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * The store's own requests.
 */
public interface StoreService {

    /** Whether the store has news for the main menu's dot: body.info is 1 when it has. */
    @GET("/store/red_dot")
    ApiCall<ResponseBody> getStore(@Header("X-ZY-Sign") String sign,
                                   @Header("X-ZY-Client") String client,
                                   @Header("X-ZY-Timestamp") String timestamp);
}
