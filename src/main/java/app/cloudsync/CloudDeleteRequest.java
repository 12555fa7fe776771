package app.cloudsync;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

import app.net.HttpRequester;

/**
 * Removes one book (and its notes) from the user's cloud shelf. The listener hears 0 when the
 * request fails, 5 when the cloud answers code 0, and 1 for any other answer.
 */
public class CloudDeleteRequest {

    public interface OnUpdateListener {
        void onUpdate(int type, String[] flags);
    }

    public static final String DELETE_URL = "https://sync.example/cloud/storage2/delCloudBook";

    private final String bookId;
    private OnUpdateListener listener;

    public CloudDeleteRequest(String bookId) {
        this.bookId = bookId;
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    public void execute() {
        OnHttpEventListener httpListener = (request, event, data) -> {
            if (event != 0 && event != 5)
                return;
            int type = 0;
            if (event == 5 && data instanceof String) {
                try {
                    type = new JSONObject((String) data).optInt("code", -1) == 0 ? 5 : 1;
                } catch (Exception e) {
                    type = 1;
                }
            }
            OnUpdateListener l = listener;
            if (l != null)
                l.onUpdate(type, new String[]{bookId});
        };
        String url = DELETE_URL + "?bookId=" + bookId + "&userName=" + Account.getInstance().getUserName();
        new HttpRequester(httpListener).getStringAsync(URL.decorateUrl(url));
    }
}
