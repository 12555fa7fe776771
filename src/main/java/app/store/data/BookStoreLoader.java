/*
 * fetchStore builds a service proxy from the shared Retrofit instance and passes the three parts
 * of buildParams(false, empty map) to getStore.
 */
package app.store.data;

import app.api.ApiFactory;
import app.base.BaseRequest;
import app.net.ApiCall;
import okhttp3.ResponseBody;
import app.service.StoreService;

import java.util.HashMap;

public class BookStoreLoader extends BaseRequest {
    public StoreService service = ApiFactory.getRetrofit().create(StoreService.class);

    public ApiCall<ResponseBody> fetchStore() {
        BaseRequest.RequestParams params = buildParams(false, new HashMap<>());
        return this.service.getStore(params.first, params.second, params.third);
    }
}
