package download;

import com.torbedor.iReader.bookCityWindow.CommonWindow;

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

    /** The back key pressed while the window registered under id is shown: it closes. */
    public void handleKey(int id, CommonWindow window) {
        WindowMessenger.getInstance().notifyWindow(id, window);
    }
}
