/*
 * Builds the signed recharge, like and batch book requests: each call puts its parameters into a
 * string map, has RequestHeaders.buildHeaders derive sign, client and timestamp from it, and
 * passes the same values to RechargeApi. Calls that answer with a raw ResponseBody leave parsing
 * to the caller.
 */
package app.store.api;

import com.torbedor.iReader.nativeBookStore.model.BooksLanguageBean;
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean;
import com.torbedor.iReader.nativeBookStore.model.RechargeWayListBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.ApiCall;
import okhttp3.ResponseBody;

public class RechargeRepository extends ApiServiceHolder<RechargeApi> {

    @Override
    public Class<RechargeApi> apiClass() {
        return RechargeApi.class;
    }

    public ApiCall<Result<RechargeWayListBean>> getChargePage() {
        // The charge page has no parameters, so a null map is signed.
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false,null);
        return api().getChargePage(headerParam.sign,headerParam.client,headerParam.timestamp);
    }

    public ApiCall<Result<RechargeListBean>> getChargeList(String source, int recharge_type) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        // Int parameters are signed as decimal text; recharge type 3 signs "3" and the query
        // carries 3.
        map.put("recharge_type", String.valueOf(recharge_type));
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().getChargeList(headerParam.sign, headerParam.client, headerParam.timestamp, source, recharge_type);
    }

    public ApiCall<ResponseBody> getChargeResult(String order_id) {
        Map<String, String> map = new HashMap<>();
        // The order id is signed and sent unchanged; the answer is a raw ResponseBody, not a
        // Result.
        map.put("order_id", order_id);
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().getChargeResult(headerParam.sign, headerParam.client, headerParam.timestamp, order_id);
    }

    public ApiCall<ResponseBody> addBookLike(String type, int type_id) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // type_id goes into the form as an int and into the signature as its text.
        map.put("type_id", String.valueOf(type_id));
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().addBookLike(headerParam.sign, headerParam.client, headerParam.timestamp, type, type_id);
    }

    public ApiCall<Result<List<BooksLanguageBean>>> getBooksLanguage(String book_ids) {
        Map<String, String> map = new HashMap<>();
        // All ids travel in one book_ids string, signed and queried as given.
        map.put("book_ids", book_ids);
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().getBooksLanguage(headerParam.sign, headerParam.client, headerParam.timestamp, book_ids);
    }

    public ApiCall<ResponseBody> getCodaPayInfo(String fee_id, int recharge_type) {
        Map<String, String> map = new HashMap<>();
        map.put("fee_id", fee_id);
        // Signed like the charge list, with the fee id and recharge type sent as form fields.
        map.put("recharge_type", String.valueOf(recharge_type));
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().getCodaPayInfo(headerParam.sign,headerParam.client,headerParam.timestamp,fee_id,recharge_type);
    }
}
