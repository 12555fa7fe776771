package app.cloudsync;

import java.util.ArrayList;
import java.util.HashMap;

import app.cloud.model.BookListLoadCallback;
import app.cloud.model.CloudBookItem;

/**
 * Loads the books of the user's cloud shelf changed since a time (the time is in the url), handed
 * to the callback as CloudBookListTask does.
 */
public class CloudBookListV2Task extends CloudTask {

    public BookListLoadCallback<CloudBookItem> callback;
    public int cloudType;

    public CloudBookListV2Task(BookListLoadCallback<CloudBookItem> callback, int cloudType, String userName, String token, String url) {
        super(new ArrayList<Long>(), url, userName, token);
        this.callback = callback;
        this.cloudType = cloudType;
    }

    @Override
    public void doWork() {
        CloudBookListTask.deliver(callback, cloudType, postForm(new HashMap<String, String>()));
    }
}
