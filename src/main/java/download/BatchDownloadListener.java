package download;

import com.torbedor.iReader.bookCityWindow.CommonWindow;

import webwindow.JsCallback;
import webwindow.WindowMessenger;

/**
 * The reader's side of batch chapter downloads: the chapter listener results go to, the drawer
 * shown for them, and the back key on the web window they open (it closes that window).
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

    /** A store page's modal event (1 open a window, 2 close it); see WindowMessenger.onModalEvent. */
    public void onModalEvent(int type, String json) {
        WindowMessenger.getInstance().onModalEvent(type, json);
    }

    /** The batch-download window of the reader closes with the page's callback (its JSON). */
    public void onBatchDownloadClose(String json) {
        closeReaderWindow(json);
    }

    /** The subscribe window of a magazine closes with the page's callback (its JSON). */
    public void onMagazineSubscribeClose(String json) {
        closeReaderWindow(json);
    }

    private void closeReaderWindow(String json) {
        JsCallback callback = WindowMessenger.getInstance().getWindowListener();
        if (callback != null) {
            callback.onCall(json);
        } else {
            WindowMessenger.getInstance().notifyWindow(4, null);
        }
    }

    /** The back key pressed while the window registered under id is shown: it closes. */
    public void handleKey(int id, CommonWindow window) {
        WindowMessenger.getInstance().notifyWindow(id, window);
    }
}
