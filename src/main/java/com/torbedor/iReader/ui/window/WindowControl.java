/*
 * Keeps the reader's overlay windows, adding each as a full-screen content view of the activity
 * and tracking it by an integer key in insertion order. show builds a window, registers it and
 * hands it this class's status listener. When a window reports closing, that listener removes the
 * view on the application handler and then relays the close to the window's own status listener.
 * Queries about showing windows, the menu and the back key all read the same ordered map.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.LOG;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import listener.WindowListener;

public class WindowControl {

    /**
     * Insertion order matters: dispathKey and isWindowTopMenu treat the last entry as the topmost
     * window.
     */
    public LinkedHashMap<Integer, AbsWindow> windows;
    public Activity activity;
    public FrameLayout.LayoutParams layoutParams;

    /**
     * Static, so adds and removals on every instance share this one lock.
     */
    public static final ReentrantLock lock = new ReentrantLock();

    public WindowControl(Activity activity) {
        this.activity = activity;
        windows = new LinkedHashMap<Integer, AbsWindow>();
        // Every window fills the activity's content area.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public void show(int windowKey, AbsWindow windowView) {
        show(windowKey, windowView, true);
    }

    /**
     * When isDayNight is false, the window is not registered for night theming.
     */
    public void show(int windowKey, AbsWindow windowView, boolean isDayNight) {
        if (windowView == null)
            return;
        LOG.I("LOG", "----------showWindowControl------------");
        // build runs before the duplicate check in addWindow, so a window whose key is already
        // present is still built but not added.
        windowView.build(windowKey);
        addWindow(windowKey, windowView);
        if (isDayNight && ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            NightThemeManager.addNightView(windowView);
        }
    }

    private void addWindow(int windowKey, AbsWindow windowView) {
        try {
            lock.lock();
            // A key counts as taken if either a view with that id already exists in the activity
            // window or the key is already in the map; either case leaves everything unchanged.
            if (activity.getWindow().findViewById(windowKey) != null || windows.get(windowKey) != null)
                return;
            windows.put(windowKey, windowView);
            windowView.setListenerWindow(windowStatusListener);
            activity.getWindow().addContentView(windowView, layoutParams);
            // onOpen is called only after the view is attached and registered; the finally block
            // releases the lock even when one of these steps throws.
            windowView.onOpen();
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    public void clear() {
        windows.clear();
    }

    /**
     * Installed on every window added here; it forwards open and close events to each window's own
     * status listener if one is set.
     */
    public WindowListener windowStatusListener = new WindowListener() {
        @Override
        public void onWindowOpen(int windowID, AbsWindow window) {
            if (window.getListenerWindowStatus() != null) {
                ListenerWindowStatus status = window.getListenerWindowStatus();
                status.onOpened(windowID);
            }
        }

        @Override
        public void onWindowClose(int windowID, AbsWindow window) {
            // Removal is only posted, so the window's onClosed callback runs before its view is
            // actually detached and its key dropped.
            removeWindowView(windowID);
            if (window.getListenerWindowStatus() != null) {
                ListenerWindowStatus status = window.getListenerWindowStatus();
                status.onClosed(windowID);
            }
        }
    };

    private void removeWindowView(final int windowKey) {
        // Runs later on the application handler, under the shared lock, and does nothing if the
        // key was already removed.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            public void run() {
                try {
                    WindowControl.lock.lock();
                    AbsWindow windowView = windows.get(windowKey);
                    if (windowView == null)
                        return;
                    LOG.I("LOG", "----------tryCloseWindowControl------------");
                    ViewGroup parent = (ViewGroup) windowView.getParent();
                    if (parent != null)
                        parent.removeView(windowView);
                    windows.remove(windowKey);
                } catch (Exception e) {
                    return;
                } finally {
                    WindowControl.lock.unlock();
                }
            }
        });
    }

    public AbsWindow getWindow(int windowKey) {
        return windows.get(windowKey);
    }

    /**
     * Key 900000000 is the one every menu query in this class uses.
     */
    public AbsWindow getMenuWindows() {
        return getWindow(900000000);
    }

    public synchronized boolean isShowing(int type) {
        if (windows.containsKey(type)) {
            return true;
        }
        return false;
    }

    public boolean hasShowMenu() {
        return windows.containsKey(900000000);
    }

    /**
     * Returns true only when no window is open at all.
     */
    public boolean canShowMenu() {
        if (windows.containsKey(900000000)) {
            return false;
        } else if (windows.containsKey(900000000) || windows.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean hasShowWindow() {
        return windows.size() == 0 ? false : true;
    }

    /**
     * Same result as canShowMenu: true only when the map is empty.
     */
    public boolean canOpenMenu() {
        if (windows.isEmpty()) {
            return true;
        } else {
            if (windows.containsKey(900000000)) {
                return false;
            } else if (windows.size() > 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    public boolean canCloseMenu() {
        return isWindowTopMenu();
    }

    /**
     * Back key down closes the most recently added window; back up is consumed with no action. For
     * example, with keys 5 then 900000000 open, back down closes the 900000000 window. Other keys
     * return false.
     */
    public boolean dispathKey(KeyEvent keyEvent) {
        if (windows.isEmpty()) {
            return false;
        }
        int action = keyEvent.getAction();
        AbsWindow absWindow = null;
        if ((action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_UP) && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
                return true;
            }
            for (Map.Entry<Integer, AbsWindow> entry : windows.entrySet()) {
                absWindow = entry.getValue();
            }
        }
        if (absWindow != null) {
            absWindow.close();
            return true;
        }
        return false;
    }

    /**
     * Looks the window up by view id in the activity, not in the map, and returns quietly if none
     * is found.
     */
    public void dissmiss(int windKey) {
        View window = activity.getWindow().findViewById(windKey);
        if (window == null) {
            return;
        }
        AbsWindow absWindow = (AbsWindow) window;
        absWindow.close();
    }

    /**
     * True only when the last key in insertion order is the menu key; an empty map leaves id at -1
     * and returns false.
     */
    public boolean isWindowTopMenu() {
        int id = -1;
        for (Map.Entry<Integer, AbsWindow> entry : windows.entrySet()) {
            id = entry.getKey();
        }
        if (id == 900000000) {
            return true;
        }
        return false;
    }
}
