package app.online.nav;

import com.torbedor.iReader.online.ui.CustomWebView;

/**
 * Told what a web page does: 0 load error, 1 page started, 2 resource loaded, 3 page finished,
 * 4 title, 5 url changed, 6 url finished, 7 progress, 8 url loading (the object carries the detail).
 */
public interface WebViewEventListener {
    void onWebViewEvent(CustomWebView view, int what, Object arg);
}
