package download;

import java.util.ArrayList;

import app.install.DownloadTask;
import install.DownloadLoader;

/**
 * Loads the downloadable items of one type for a download list screen (see DownloadLoader); the
 * callback hears 5 with the items or 0 on failure.
 */
public class OnUpdateListener {

    public interface UpdateCallback {
        void onUpdate(int code, ArrayList<DownloadTask> result);
    }

    private final DownloadLoader loader;

    public OnUpdateListener(final UpdateCallback callback) {
        loader = new DownloadLoader(callback::onUpdate);
    }

    public void load(int type) {
        loader.start(type);
    }

    public void cancel() {
        loader.cancel();
    }
}
