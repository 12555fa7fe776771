/*
 * Wraps the coupon endpoints: each call puts its request parameters, as strings, into a map that
 * RequestHeaders.buildHeaders turns into sign, client and timestamp headers, then passes the same
 * values to the CouponApi call.
 */
package app.store.api;

import com.torbedor.iReader.nativeBookStore.model.CouponPageBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;

import java.util.HashMap;
import java.util.Map;

import app.net.ApiCall;

public class CouponRepository extends ApiServiceHolder<CouponApi> {

    @Override
    public Class<CouponApi> apiClass() {
        return CouponApi.class;
    }

    public ApiCall<Result<CouponPageBean>> getVoucherList(int current_page, int page_size, int use_status) {
        // Ints are signed as decimal strings, e.g. page 2 with size 20 signs "2" and "20",
        // matching the query values Retrofit sends.
        Map<String, String> map = new HashMap<>();
        map.put("current_page", String.valueOf(current_page));
        map.put("page_size", String.valueOf(page_size));
        map.put("use_status", String.valueOf(use_status));
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().getVoucherList(headerParam.sign, headerParam.client, headerParam.timestamp, current_page, page_size, use_status);
    }

    public ApiCall<Result<ResultStatus>> obtainGift(String gift_type, String gift_amount, String gift_key) {
        Map<String, String> map = new HashMap<>();
        map.put("gift_type", gift_type);
        map.put("gift_amount", gift_amount);
        map.put("gift_key", gift_key);
        // Unlike the list call, the gift claim passes true as buildHeaders' first argument.
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(true, map);
        return api().obtainGift(headerParam.sign, headerParam.client, headerParam.timestamp, gift_type, gift_amount, gift_key);
    }

}
