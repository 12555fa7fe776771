/*
 * Builds the fee template requests the same way as the download ones: parameters go into a map
 * that is signed into headers, and the identical values go to FeeTemplateApi. The track is the one
 * optional value handled by emptiness rather than nullness.
 */
package app.store.api;

import android.text.TextUtils;

import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.HashMap;
import java.util.Map;

import app.net.ApiCall;

public class FeeTemplateRepository extends ApiServiceHolder<FeeTemplateApi> {

    @Override
    public Class<FeeTemplateApi> apiClass() {
        return FeeTemplateApi.class;
    }

    public ApiCall<Result<FeeResultBean>> getFeeTemplateBook(String book_id, String track) {
        // encode_track stays null unless track has text, so null and "" both leave track out of
        // the signature and, through Retrofit's null skipping, out of the query.
        String encode_track = null;
        Map<String, String> map = new HashMap<>();
        map.put("book_id", book_id);
        if (!TextUtils.isEmpty(track)) {
            map.put("track", track);
            // The query sends the raw track that is signed; Retrofit's @Query encodes it once.
            encode_track = track;
        }
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().getFeeTemplateBook(headerParam.sign, headerParam.client, headerParam.timestamp, book_id, encode_track);
    }

    public ApiCall<Result<FeeResultBean>> getFeeTemplateChapter(String book_id, String chapter_id, String track) {
        String encode_track = null;
        Map<String, String> map = new HashMap<>();
        map.put("book_id", book_id);
        map.put("chapter_id", chapter_id);
        // Same track rule as the book request; chapter_id is always put in the map.
        if (!TextUtils.isEmpty(track)) {
            map.put("track", track);
            encode_track = track;
        }
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().getFeeTemplateChapter(headerParam.sign, headerParam.client, headerParam.timestamp, book_id, chapter_id, encode_track);
    }

    public ApiCall<Result<FeeResultBean>> getFeeTemplateChapterBatch(String book_id, String start_chapter_id, int chapter_count, String track) {
        String encode_track = null;
        Map<String, String> map = new HashMap<>();
        map.put("book_id", book_id);
        // A null start id is neither signed nor sent, keeping signature and query equal.
        if (start_chapter_id != null) {
            map.put("start_chapter_id", start_chapter_id);
        }
        // The count is signed as decimal text, e.g. 20 becomes "20", the same text the query
        // carries.
        map.put("chapter_count", String.valueOf(chapter_count));
        if (!TextUtils.isEmpty(track)) {
            map.put("track", track);
            encode_track = track;
        }
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().getFeeTemplateChapterBatch(headerParam.sign, headerParam.client, headerParam.timestamp, book_id, start_chapter_id, chapter_count, encode_track);
    }

    public ApiCall<Result<FeeResultBean>> getFeeTemplateChaptersDiscrete(String book_id, String chapter_ids, String track) {

        String encode_track = null;
        Map<String, String> map = new HashMap<>();
        map.put("book_id", book_id);
        map.put("chapter_ids", chapter_ids);
        // Same track rule; an empty track is treated exactly like a missing one.
        if (!TextUtils.isEmpty(track)) {
            map.put("track", track);
            encode_track = track;
        }
        RequestHeaderParam headerParam = RequestHeaders.buildHeaders(false, map);
        return api().getFeeTemplateChaptersDiscrete(headerParam.sign, headerParam.client, headerParam.timestamp, book_id, chapter_ids, encode_track);
    }
}
