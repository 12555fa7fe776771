package app.cloudsync;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import cloud.ChapterInfo;

/**
 * Fetches the read positions the cloud holds for the given books, newest first, and hands them to
 * the listener (onSuccess with ChapterInfo items), or reports the failure (onError).
 */
public class DownloadAllTask extends CloudTask {

    public DownloadAllTask(ArrayList<Long> bookIds, String url, String userName, String token) {
        super(bookIds, url, userName, token);
    }

    @Override
    public void doWork() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(CloudUtil.KEY_BOOK_ID, new JSONArray(bookIds == null ? new ArrayList<Long>() : bookIds).toString());
        JSONObject body = postForm(params);
        if (listener == null)
            return;
        if (body == null) {
            listener.onError(0);
            return;
        }
        listener.onSuccess(parsePositions(body));
    }

    /** The "books" entries of an answer as ChapterInfo: read position, its time and the device. */
    public static ArrayList<ChapterInfo> parsePositions(JSONObject body) {
        ArrayList<ChapterInfo> list = new ArrayList<ChapterInfo>();
        JSONArray books = body.optJSONArray(CloudUtil.KEY_BOOKS);
        int count = books == null ? 0 : books.length();
        for (int i = 0; i < count; i++) {
            JSONObject book = books.optJSONObject(i);
            if (book == null)
                continue;
            ChapterInfo info = new ChapterInfo();
            info.position = book.optString(CloudUtil.KEY_READ_POSITION);
            info.time = book.optLong(CloudUtil.KEY_UPDATE_TIME);
            info.deviceName = book.optString(CloudUtil.KEY_DEVICE_NAME);
            list.add(info);
        }
        return list;
    }
}
