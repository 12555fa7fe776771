package app.cloudsync;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cloud.model.BookListItem;

/**
 * Loads the user's cloud notebooks (one entry per book with notes) and hands them to the listener
 * (onNotebooksLoaded), or reports the failure (onLoadFailed).
 */
public class NotebookListTask extends CloudTask {

    public NotebookListTask(String url, String userName, String token) {
        super(new ArrayList<Long>(), url, userName, token);
    }

    @Override
    public void doWork() {
        JSONObject body = postForm(new HashMap<String, String>());
        if (listener == null)
            return;
        if (body == null) {
            listener.onLoadFailed(0);
            return;
        }
        ArrayList<BookListItem> list = new ArrayList<BookListItem>();
        JSONArray books = body.optJSONArray(CloudUtil.KEY_BOOKS);
        int count = books == null ? 0 : books.length();
        for (int i = 0; i < count; i++) {
            JSONObject book = books.optJSONObject(i);
            BookListItem item = book == null ? null : CloudUtil.parseBookInfo(book);
            if (item != null)
                list.add(item);
        }
        listener.onNotebooksLoaded(list);
    }
}
