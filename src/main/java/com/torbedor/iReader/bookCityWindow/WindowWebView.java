package com.torbedor.iReader.bookCityWindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import webwindow.WebViewCallback;

/**
 * The web view of a CommonWindow: javascript on, links opened in place, and its loading reported
 * to the progress listener (1 started, 2 finished without an error, 3 failed).
 */
public class WindowWebView extends WebView {

    private WebViewCallback progListener;
    private boolean loadFailed;

    public WindowWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFailed = false;
                notifyEvent(1, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!loadFailed) {
                    notifyEvent(2, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                notifyEvent(3, description);
            }
        });
    }

    public void setmIWbViewProgListener(WebViewCallback listener) {
        progListener = listener;
    }

    private void notifyEvent(int type, Object data) {
        WebViewCallback listener = progListener;
        if (listener != null) {
            listener.onEvent(this, type, data);
        }
    }
}
