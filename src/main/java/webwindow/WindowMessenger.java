package webwindow;

import android.util.SparseArray;
import android.view.View;

import com.torbedor.iReader.bookCityWindow.CommonWindow;

/**
 * Keeps the web windows shown over a screen by id, and the listeners their pages' javascript calls
 * reach: the screen's modal-event listener, the listener told the url to reload, and the window's
 * own close listener. notifyWindow closes a window; one window shows at a time.
 */
public class WindowMessenger {

    private static final WindowMessenger INSTANCE = new WindowMessenger();

    private final SparseArray<CommonWindow> windows = new SparseArray<>();
    private JsCallback windowListener;
    private JsListener jsListener;
    private UrlCallback callbackListener;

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

    /** The online screen hears the modal events of its pages. */
    public synchronized void setJsListener(JsListener listener) {
        jsListener = listener;
    }

    public synchronized JsListener getJsListener() {
        return jsListener;
    }

    /** The online screen hears the page it should show again once a window is done. */
    public synchronized void setCallbackListener(UrlCallback listener) {
        callbackListener = listener;
    }

    public synchronized UrlCallback getCallbackListener() {
        return callbackListener;
    }

    /** True when none of the registered windows is on screen. */
    public synchronized boolean canShowWindow() {
        for (int i = 0; i < windows.size(); i++) {
            CommonWindow window = windows.valueAt(i);
            if (window != null && window.getParent() != null && window.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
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
