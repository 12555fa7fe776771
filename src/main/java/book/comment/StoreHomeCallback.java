/*
 * Holds a store home page adapter as an ApiCallback for a raw response body. Both callbacks have
 * empty bodies, so the response body is discarded and the adapter is left untouched.
 */
package book.comment;

import com.torbedor.iReader.nativeBookStore.adapter.StoreHomePageRVAdapter;

import app.net.ApiCall;
import app.net.ApiCallback;
import app.net.ApiResponse;

import okhttp3.ResponseBody;

public class StoreHomeCallback implements ApiCallback<ResponseBody> {

    public final StoreHomePageRVAdapter adapter;

    public StoreHomeCallback(StoreHomePageRVAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(ApiCall<ResponseBody> call, ApiResponse<ResponseBody> response) {
    }

    @Override
    public void onFailure(ApiCall<ResponseBody> call, Throwable throwable) {
    }
}
