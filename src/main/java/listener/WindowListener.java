package listener;

import com.torbedor.iReader.ui.window.AbsWindow;

/**
 * Told when a window of a WindowControl opens or closes.
 */
public interface WindowListener {

    public void onWindowOpen(int windowID, AbsWindow window);

    public void onWindowClose(int windowID, AbsWindow window);
}
