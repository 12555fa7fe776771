/*
 * Stand-in for ByteDance APM's WebViewMonitorWebViewClient (com.bytedance.android.monitor.webview),
 * not the real SDK: no registry serves it. A plain WebViewClient that reports nothing.
 */
package com.bytedance.android.monitor.webview;

import android.webkit.WebViewClient;

public class WebViewMonitorWebViewClient extends WebViewClient {
}
