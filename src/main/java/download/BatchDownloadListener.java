package download;

import com.torbedor.iReader.bookCityWindow.CommonWindow;

import webwindow.JsCallback;
import webwindow.JsListener;
import webwindow.UrlCallback;
import webwindow.WindowMessenger;

/**
 * The web windows of batch chapter downloads and subscriptions: the chapter listener results go to,
 * the drawer shown for them, the back key on the window (it closes it), and the modal events the
 * pages send through the javascript bridge (1 open a window, 2 close it).
 */
public class BatchDownloadListener {

    private static final BatchDownloadListener INSTANCE = new BatchDownloadListener();

    private ChapterInfo listener;
    private ReadDrawer drawer;

    public static BatchDownloadListener getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(ChapterInfo listener) {
        this.listener = listener;
    }

    public synchronized void setDrawer(ReadDrawer drawer) {
        this.drawer = drawer;
    }

    /** The back key pressed while the window registered under id is shown: it closes. */
    public void handleKey(int id, CommonWindow window) {
        WindowMessenger.getInstance().notifyWindow(id, window);
    }

    /** A page's modal event: the screen's listener is told; a close (2) also closes the window. */
    public void onModalEvent(int type, String json) {
        JsListener listener = WindowMessenger.getInstance().getJsListener();
        if (listener != null) {
            listener.onJsEvent(json, type);
        }
        if (type == 2) {
            closeWindow(json);
        }
    }

    public void onBatchDownloadClose(String json) {
        closeWithReload(json);
    }

    public void onMagazineSubscribeClose(String json) {
        closeWithReload(json);
    }

    /** The window closes, and the page under it learns the url (in json) to reload. */
    private void closeWithReload(String json) {
        UrlCallback callback = WindowMessenger.getInstance().getCallbackListener();
        if (callback != null) {
            callback.onUrl(json);
        }
        closeWindow(json);
    }

    private void closeWindow(String json) {
        JsCallback callback = WindowMessenger.getInstance().getWindowListener();
        if (callback != null) {
            callback.onCall(json);
        }
    }
}
