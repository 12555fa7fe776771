package install;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.install.DownloadTask;
import app.install.PluginManager2;
import app.net.HttpRequester;

/**
 * Loads the list of downloadable items of one type (fonts by category, skins, ...) from the
 * download service ("download_ext/dl_dyn?type="). The items are listed in PluginManager2 under
 * that type, then the callback hears 5 with them, or 0 when the request or its answer failed.
 * After cancel() the callback hears nothing.
 */
public class DownloadLoader {

    public interface LoadCallback {
        void onListLoaded(int state, ArrayList<DownloadTask> data);
    }

    private final LoadCallback callback;
    private volatile boolean canceled;

    public DownloadLoader(LoadCallback callback) {
        this.callback = callback;
    }

    public void start(final int type) {
        canceled = false;
        HttpRequester requester = new HttpRequester((request, event, data) -> {
            if (canceled) {
                return;
            }
            if (event == 5) {
                ArrayList<DownloadTask> list = parse(type, (String) data);
                if (list == null) {
                    callback.onListLoaded(0, null);
                    return;
                }
                for (DownloadTask task : list) {
                    PluginManager2.getInstance().addTask(task);
                }
                callback.onListLoaded(5, list);
            } else if (event == 0) {
                callback.onListLoaded(0, null);
            }
        });
        requester.getStringAsync(URL.decorateUrl(URL.downloadExtHost + "/dl_dyn?type=" + type));
    }

    public void cancel() {
        canceled = true;
    }

    /**
     * The answer's "body" array: name (also the font key), show_name, file, url, icon, size,
     * version. null when the answer is no such JSON.
     */
    private static ArrayList<DownloadTask> parse(int type, String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray body = root.optJSONArray("body");
            ArrayList<DownloadTask> list = new ArrayList<>();
            for (int i = 0, n = body == null ? 0 : body.length(); i < n; i++) {
                JSONObject item = body.getJSONObject(i);
                String file = item.optString("file");
                if (TextUtils.isEmpty(file)) {
                    continue;
                }
                String name = item.optString("name");
                DownloadTask task = new DownloadTask(type, FileDownloadConfig.getDownloadFilePath(file),
                        item.optString("url"), item.optString("icon"), file, item.optString("size"),
                        item.optDouble("version", 0.0), name, true);
                task.fontKey = name;
                task.displayName = item.optString("show_name", name);
                list.add(task);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
