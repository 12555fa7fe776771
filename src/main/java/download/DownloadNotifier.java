package download;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.app.APP;

import app.install.DownloadTask;

/**
 * Tells the screen in front that a download task changed: message 99999 carrying the task, which the
 * download and plug-in lists turn into a refresh of its row.
 */
public class DownloadNotifier {

    public static final int MSG_TASK_CHANGED = 99999;

    public static void notifyChanged(DownloadTask task) {
        if (task == null)
            return;
        Handler handler = APP.getCurrHandler();
        if (handler != null) {
            Message msg = Message.obtain(handler, MSG_TASK_CHANGED, task);
            handler.sendMessage(msg);
        }
    }
}
