package app.cloudsync;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Deletes bookmarks (type 1) or notes (type 2) of one book from the cloud by their unique keys.
 */
public class DeleteMarksTask extends CloudTask {

    public int type;
    public String bookMD5;
    public ArrayList<String> uniqueChecks;

    public DeleteMarksTask(int type, String bookMD5, ArrayList<String> uniqueChecks, String userName, String token, String url) {
        super(new ArrayList<Long>(), url, userName, token);
        this.type = type;
        this.bookMD5 = bookMD5;
        this.uniqueChecks = uniqueChecks;
    }

    @Override
    public void doWork() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(CloudUtil.KEY_BOOK_ID, bookMD5);
        params.put(CloudUtil.KEY_TYPE, String.valueOf(type));
        params.put(CloudUtil.KEY_UNIQUE_CHECKS, new JSONArray(uniqueChecks == null ? new ArrayList<String>() : uniqueChecks).toString());
        boolean done = postForm(params) != null;
        if (listener == null)
            return;
        if (done)
            listener.onDeleteSuccess(uniqueChecks);
        else
            listener.onDeleteFailed(0);
    }
}
