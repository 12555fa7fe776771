package com.torbedor.iReader.fileDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Receives the book download status broadcasts (ACTION_DOWNLOAD_STATUS with the book id, status and
 * percent) while registered, and hands each to the status callback a plug-in set and to the bound
 * store page, whose downloadStatusChanged(bookId, status, percent) script is called.
 */
public class DownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_DOWNLOAD_STATUS = "com.torbedor.iReader.action.DOWNLOAD_STATUS";
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_PERCENT = "percent";

    private static DownloadReceiver instance;

    private IBookDownloadStatusCallback statusCallback;
    private WeakReference<WebView> webViewRef;
    private boolean registered;

    public static synchronized DownloadReceiver getInstance() {
        if (instance == null) {
            instance = new DownloadReceiver();
        }
        return instance;
    }

    public synchronized void register(Context context) {
        if (registered || context == null)
            return;
        context.getApplicationContext().registerReceiver(this, new IntentFilter(ACTION_DOWNLOAD_STATUS));
        registered = true;
    }

    public synchronized void unregister(Context context) {
        if (!registered || context == null)
            return;
        registered = false;
        context.getApplicationContext().unregisterReceiver(this);
    }

    public void setStatusCallback(IBookDownloadStatusCallback callback) {
        statusCallback = callback;
    }

    public void bindWebView(WebView webView) {
        webViewRef = webView == null ? null : new WeakReference<>(webView);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_DOWNLOAD_STATUS.equals(intent.getAction()))
            return;
        int bookId = intent.getIntExtra(EXTRA_BOOK_ID, 0);
        int status = intent.getIntExtra(EXTRA_STATUS, 0);
        double percent = intent.getDoubleExtra(EXTRA_PERCENT, 0d);
        IBookDownloadStatusCallback callback = statusCallback;
        if (callback != null)
            callback.onBookDownloadStatusChanged(bookId, status, percent);
        WebView webView = webViewRef == null ? null : webViewRef.get();
        if (webView != null)
            webView.loadUrl("javascript:downloadStatusChanged(" + bookId + "," + status + "," + percent + ")");
    }
}
