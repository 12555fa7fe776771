package presenter;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import java.util.Map;

import app.net.HttpRequester;

/**
 * The welfare pages' requests to the activity service (URL.apiHost + "/activity/..."). An answer
 * counts when it is JSON with "code" 0; the callback gets its "body" (an empty object when there
 * is none), or null on failure, always on the main thread.
 */
public class WelfareRequest {

    public interface Callback {
        void onResult(JSONObject body);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String url(String path) {
        return URL.apiHost + "/activity/" + path;
    }

    public static void get(String url, Callback callback) {
        requester(callback).getStringAsync(URL.decorateUrl(url));
    }

    public static void post(String url, Map<String, String> params, Callback callback) {
        requester(callback).postFormAsync(URL.decorateUrl(url), params);
    }

    private static HttpRequester requester(final Callback callback) {
        return new HttpRequester((request, event, data) -> {
            if (event != 0 && event != 5) {
                return;
            }
            final JSONObject body = event == 5 ? parse(data) : null;
            MAIN.post(() -> callback.onResult(body));
        });
    }

    private static JSONObject parse(Object data) {
        try {
            JSONObject json = new JSONObject(String.valueOf(data));
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject body = json.optJSONObject("body");
            return body == null ? new JSONObject() : body;
        } catch (Exception e) {
            return null;
        }
    }
}
