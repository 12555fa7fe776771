package download;

import com.torbedor.readFunc.download.task.TaskFailReason;

/**
 * A ChapDownListener that ignores every event; override only what is needed.
 */
public abstract class DownloadListener implements ChapDownListener {
    @Override
    public void onStart(HttpRequestParams params) {
    }

    @Override
    public void onError(TaskFailReason reason, HttpRequestParams params) {
    }

    @Override
    public void onFinish(HttpRequestParams params) {
    }
}
