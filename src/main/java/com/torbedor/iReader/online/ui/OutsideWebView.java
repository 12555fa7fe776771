/*
 * Swaps the parent's web settings for ones that turn on JavaScript and DOM storage and use the
 * default cache mode.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

/**
 * 浏览外部网页专用WebView：
 * 默认支持javascript和localstorage
 *
 */
public class OutsideWebView extends CustomWebView
{
    public OutsideWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public OutsideWebView(Context context)
    {
        super(context);
    }

    @Override
    public void initWebSettings()
    {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_DEFAULT lets WebView follow normal HTTP caching rules.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
    }
}
