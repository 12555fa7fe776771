package webwindow;

import android.util.SparseArray;

import com.torbedor.iReader.bookCityWindow.CommonWindow;

/**
 * Keeps the web windows shown over a screen by id, and the listener their pages' javascript calls
 * reach. notifyWindow closes a window.
 */
public class WindowMessenger {

    private static final WindowMessenger INSTANCE = new WindowMessenger();

    private final SparseArray<CommonWindow> windows = new SparseArray<>();
    private JsCallback windowListener;

    public static WindowMessenger getInstance() {
        return INSTANCE;
    }

    public synchronized void registerWindow(int id, CommonWindow window) {
        windows.put(id, window);
    }

    public synchronized void setWindowListener(JsCallback listener) {
        windowListener = listener;
    }

    public synchronized JsCallback getWindowListener() {
        return windowListener;
    }

    /** Closes the window (or, when null, the one registered under id) and forgets the id. */
    public void notifyWindow(int id, CommonWindow window) {
        CommonWindow target;
        synchronized (this) {
            target = window != null ? window : windows.get(id);
            if (windows.get(id) == target) {
                windows.remove(id);
            }
        }
        if (target != null) {
            target.dismiss();
        }
    }
}
