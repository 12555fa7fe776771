package webwindow;

import com.torbedor.iReader.bookCityWindow.CommonWindow;

/**
 * Passes a status a page asks for on to the window registered under its id; status 4 closes it.
 */
public class WindowStatusDispatcher {

    private static final WindowStatusDispatcher INSTANCE = new WindowStatusDispatcher();

    public static WindowStatusDispatcher getInstance() {
        return INSTANCE;
    }

    public void notifyStatus(int id, CommonWindow window) {
        WindowMessenger.getInstance().notifyWindow(id, window);
    }
}
