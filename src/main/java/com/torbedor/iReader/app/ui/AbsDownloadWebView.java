package com.torbedor.iReader.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the store pages that start book downloads; the page's script reports when the
 * download state of its books changed.
 */
public abstract class AbsDownloadWebView extends WebView {

    public boolean downloadStatusChanged;
    /** The address of the page shown, kept as each page starts; the script bridge reads it off the UI thread. */
    public volatile String pageUrl;

    public AbsDownloadWebView(Context context) {
        super(context);
    }

    public AbsDownloadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void notifyDownloadStatus(boolean changed) {
        downloadStatusChanged = changed;
    }

}
