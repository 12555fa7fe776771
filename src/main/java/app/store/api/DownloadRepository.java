/*
 * Builds each download request in the same order: required fields go into a string map, optional
 * ones only when non-null, the map is signed into headers by RequestHeaders.buildHeaders, and the
 * same values are handed to DownloadApi. Keeping map and request in step matters, since the
 * signature covers exactly the map's entries.
 */
package app.store.api;

import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.HashMap;
import java.util.Map;

import app.net.ApiCall;

public class DownloadRepository extends ApiServiceHolder<DownloadApi> {

    @Override
    public Class<DownloadApi> apiClass() {
        return DownloadApi.class;
    }

    public ApiCall<Result<DownloadBookBean>> downloadBook(String book_id, String voucher_key) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", book_id);
        // Adding voucher_key only when present keeps the signed set equal to the fields Retrofit
        // actually sends, because Retrofit drops null form fields; a null voucher is thus neither
        // signed nor sent.
        if (voucher_key != null) {
            map.put("voucher_key", voucher_key);
        }
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().downloadBook(headerParam.sign, headerParam.client, headerParam.timestamp, book_id, voucher_key);
    }

    public ApiCall<Result<DownloadBookBean>> downloadChapter(String book_id, String chapter_id, String voucher_key) {

        Map<String, String> map = new HashMap<>();
        map.put("book_id", book_id);
        map.put("chapter_id", chapter_id);
        if (voucher_key != null) {
            map.put("voucher_key", voucher_key);
        }

        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().downloadChapter(headerParam.sign, headerParam.client, headerParam.timestamp, book_id, chapter_id, voucher_key);
    }

    public ApiCall<Result<DownloadBookBean>> downloadChapterBatch(String book_id, String start_chapter_id, int chapter_count, String voucher_key) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", book_id);
        // Same rule for start_chapter_id: a null start is neither signed nor sent.
        if (start_chapter_id != null) {
            map.put("start_chapter_id", start_chapter_id);
        }
        if (voucher_key != null) {
            map.put("voucher_key", voucher_key);
        }
        // The int count is always signed, as its decimal text; 5 chapters sign "5" and the form
        // sends 5.
        map.put("chapter_count", String.valueOf(chapter_count));

        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().downloadChapterBatch(headerParam.sign, headerParam.client, headerParam.timestamp, book_id, start_chapter_id, chapter_count, voucher_key);
    }

    public ApiCall<Result<DownloadBookBean>> downloadChaptersDiscrete(String book_id, String chapter_ids, String voucher_key) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", book_id);
        map.put("chapter_ids", chapter_ids);
        if (voucher_key != null) {
            map.put("voucher_key", voucher_key);
        }

        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().downloadChaptersDiscrete(headerParam.sign, headerParam.client, headerParam.timestamp, book_id, chapter_ids, voucher_key);
    }
}
