package app.cloudsync;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;


/**
 * Fetches the read position the cloud holds for one book and hands it to the listener as a
 * ChapterInfo (onChaptersLoaded), or reports the failure (onLoadFailed).
 */
public class DownloadBookTask extends CloudTask {

    public String bookId;

    public DownloadBookTask(String bookId, String url, String userName, String token) {
        super(new ArrayList<Long>(), url, userName, token);
        this.bookId = bookId;
    }

    @Override
    public void doWork() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(CloudUtil.KEY_BOOK_ID, bookId);
        JSONObject body = postForm(params);
        if (listener == null)
            return;
        if (body == null) {
            listener.onLoadFailed(0);
            return;
        }
        listener.onChaptersLoaded(DownloadAllTask.parsePositions(body));
    }
}
