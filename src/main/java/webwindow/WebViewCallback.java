package webwindow;

import com.torbedor.iReader.bookCityWindow.WindowWebView;

/**
 * Told what happens in a window's web view: 1 a page starts loading (data: its url), 2 it has
 * finished (data: its url), 3 it failed (data: the error text).
 */
public interface WebViewCallback {
    void onEvent(WindowWebView wv, int type, Object data);
}
