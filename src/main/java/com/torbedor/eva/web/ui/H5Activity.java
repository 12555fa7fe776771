/*
 * Base screen of in-app H5 pages: a header with back button and title, a progress bar and a
 * DWebView. The intent carries url, title, showHeader and postData (as WebProviderImpl puts them);
 * with postData the page is loaded by POST. Subclasses add bridges in addJavascriptInterface and
 * their own clients and load-state handling.
 */
package com.torbedor.eva.web.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbedor.eva.web.api.IWebProvider;
import com.torbedor.eva.web.dsbridge.DWebView;
import com.torbedor.eva.web.ui.base.BaseWebActivity;
import com.torbedor.readnovel.common.account.AccountKt;

import java.nio.charset.StandardCharsets;

public class H5Activity extends BaseWebActivity {
    public DWebView webView;
    protected TextView titleView;
    protected ProgressBar progressBar;
    protected View webRoot;
    protected String url;
    protected String postData;
    public String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_activity);
        webView = findViewById(R.id.h5_web_view);
        titleView = findViewById(R.id.h5_title);
        progressBar = findViewById(R.id.h5_progress);
        webRoot = findViewById(R.id.h5_web_root);
        findViewById(R.id.h5_back).setOnClickListener(v -> back());
        url = getIntent().getStringExtra("url");
        postData = getIntent().getStringExtra("postData");
        String title = getIntent().getStringExtra("title");
        if (title != null) titleView.setText(title);
        if (!getIntent().getBooleanExtra("showHeader", true)) findViewById(R.id.h5_header).setVisibility(View.GONE);
        userId = AccountKt.account().getName();

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        IWebProvider provider = IWebProvider.insOrNull();
        if (provider != null) settings.setUserAgentString(settings.getUserAgentString() + " " + provider.getWebUAName());
        addJavascriptInterface();
        initStateView(webRoot);
        reloadHtml();
    }

    /** Hook for subclasses to register their bridge objects on webView. */
    protected void addJavascriptInterface() {
    }

    @Override
    public void onBackPressed() {
        back();
    }

    protected void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /** Loads the screen's page from the start. */
    protected void reloadHtml() {
        if (url == null) return;
        showStateViewLoading();
        if (postData != null) {
            webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url);
        }
    }

    /** Loads the current page again after a failed load. */
    protected void reloadAfterError() {
        showStateViewLoading();
        webView.reload();
    }

    @Override
    public void stateViewOnRetryClick() {
        reloadAfterError();
    }

    protected void setUILoadSuccess() {
        showStateViewContent();
    }

    protected void setUILoadFailed() {
        showStateViewRetry();
    }

    protected void showWebProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideWebProgress() {
        progressBar.setVisibility(View.GONE);
    }

    protected void setWebProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /** Keeps the page now shown as the one to open again when the screen is recreated. */
    protected void onUrlChanged(String url) {
        if (!TextUtils.equals(url, getIntent().getStringExtra("url"))) getIntent().removeExtra("postData");
        getIntent().putExtra("url", url);
    }

    /** The signed-in user changed: drop the old user's page history before the page reloads. */
    public void resetForNewUser() {
        webView.clearHistory();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
