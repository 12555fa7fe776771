package download;

import com.torbedor.readFunc.download.task.TaskFailReason;

/**
 * Hears about a chapter, resource or DRM download task.
 */
public interface ChapDownListener {
    default void onStart(HttpRequestParams params) {
    }

    void onError(TaskFailReason reason, HttpRequestParams params);

    void onFinish(HttpRequestParams params);
}
