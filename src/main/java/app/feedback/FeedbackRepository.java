/*
 * Wraps FeedbackApi so callers pass plain arguments instead of headers. Each method puts the
 * values it is about to send into a map under the same names as the query or form fields. It
 * passes that map to RequestHeaders.buildHeaders for the sign, client and timestamp, then returns
 * the api() Call unexecuted for the caller to run. Picture lists are turned into JSON array text
 * first.
 */
package app.feedback;

import com.torbedor.iReader.feedback.model.FeedbackItemBean;
import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackUploadResultBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.store.api.ApiServiceHolder;
import app.store.api.RequestHeaderParam;
import app.store.api.RequestHeaders;
import retrofit2.Call;

import org.json.JSONArray;

import okhttp3.RequestBody;
import okhttp3.MediaType;

public class FeedbackRepository extends ApiServiceHolder<FeedbackApi> {

    /**
     * Names FeedbackApi as the interface this ApiServiceHolder serves through api().
     */
    @Override
    public Class<FeedbackApi> apiClass() {
        return FeedbackApi.class;
    }


    public Call<Result<FeedbackRecordsBean>> fetchFeedbackList(int currentPage, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("current_page", String.valueOf(currentPage));
        params.put("page_size", String.valueOf(pageSize));
        // The signed keys match the @Query names sent with the call.
        RequestHeaderParam paramBean = RequestHeaders.buildHeaders(false, params);
        return api().getFeedbackList(paramBean.sign, paramBean.client, paramBean.timestamp, currentPage, pageSize);
    }

    public Call<Result<FeedbackUploadResultBean>> uploadImage(String filePath) {
        File file = new File(filePath);
        // The file is sent with type image/jpeg whatever its real format. Nothing here checks that
        // the path exists.
        RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // No parameter map, so the signature covers no body fields.
        RequestHeaderParam paramBean = RequestHeaders.buildHeaders(false, null);
        return api().uploadFeedbackImage(paramBean.sign, paramBean.client, paramBean.timestamp, imageBody);
    }

    public Call<Result<FeedbackItemBean>> fetchFeedbackInfo(int feedbackId) {
        Map<String, String> params = new HashMap<>();
        params.put("fb_id", String.valueOf(feedbackId));
        RequestHeaderParam paramBean = RequestHeaders.buildHeaders(false, params);
        return api().getFeedbackInfo(paramBean.sign, paramBean.client, paramBean.timestamp, feedbackId);
    }

    public Call<Result<ResultStatus>> submitFeedback(String content, List<String> picList) {
        // Stays empty if serializing fails. A null picList, for example, throws from size() and
        // lands in the catch.
        String imgs = "";
        try {
            JSONArray json = new JSONArray();
            int k = picList.size();
            for (int i = 0; i < k; i++) {
                // Example: ["p1","p2"] becomes the text ["p1","p2"], sent as pic_list.
                json.put(i, picList.get(i));
            }
            imgs = json.toString();
        } catch (Exception e) {
            LOG.E("postFeedbackReply", e.getMessage());
        }
        // The same content and imgs strings are signed and sent, so the two must not diverge.
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("pic_list", imgs);
        RequestHeaderParam paramBean = RequestHeaders.buildHeaders(false, params);
        return api().postFeedback(paramBean.sign, paramBean.client, paramBean.timestamp, content, imgs);
    }

    public Call<Result<ResultStatus>> replyFeedback(int recordId, String content, List<String> picList) {
        // Same JSON conversion and fallback as submitFeedback.
        String imgs = "";
        try {
            JSONArray json = new JSONArray();
            int k = picList.size();
            for (int i = 0; i < k; i++) {
                json.put(i, picList.get(i));
            }
            imgs = json.toString();
        } catch (Exception e) {
            LOG.E("postFeedbackReply", e.getMessage());
        }
        Map<String, String> params = new HashMap<>();
        // recordId is signed as a decimal string and sent as the int form field record_id.
        params.put("record_id", String.valueOf(recordId));
        params.put("content", content);
        params.put("pic_list", imgs);
        RequestHeaderParam paramBean = RequestHeaders.buildHeaders(false, params);
        return api().replyFeedback(paramBean.sign, paramBean.client, paramBean.timestamp, recordId, content, imgs);
    }
}
