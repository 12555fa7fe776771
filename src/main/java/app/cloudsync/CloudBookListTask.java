package app.cloudsync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.cloud.model.BookListLoadCallback;
import app.cloud.model.CloudBookItem;

/**
 * Loads one page of the user's cloud shelf (the page is in the url) and hands the books, the total
 * and the count of new ones to the callback.
 */
public class CloudBookListTask extends CloudTask {

    public BookListLoadCallback<CloudBookItem> callback;
    public int cloudType;

    public CloudBookListTask(BookListLoadCallback<CloudBookItem> callback, int cloudType, String userName, String token, String url) {
        super(new ArrayList<Long>(), url, userName, token);
        this.callback = callback;
        this.cloudType = cloudType;
    }

    @Override
    public void doWork() {
        JSONObject body = postForm(new HashMap<String, String>());
        deliver(callback, cloudType, body);
    }

    /** Hands a shelf page answer to the callback; a missing answer is an error. */
    public static void deliver(BookListLoadCallback<CloudBookItem> callback, int cloudType, JSONObject body) {
        if (callback == null)
            return;
        if (body == null) {
            callback.onError(null);
            return;
        }
        List<CloudBookItem> books = CloudUtil.parseCloudBookList(body.optJSONArray(CloudUtil.KEY_BOOK_LIST));
        if (books == null)
            books = new ArrayList<CloudBookItem>();
        callback.onLoaded(body.optInt(CloudUtil.KEY_CLOUD_TYPE, cloudType), books,
                body.optInt(CloudUtil.KEY_TOTAL, books.size()), body.optInt("newCount"));
    }
}
