/*
 * Wraps a WebView for online pages. init installs a WebViewClient and a WebChromeClient that turn
 * page callbacks into numbered events for eventListener. They use loadingCount and hasError to
 * decide when the host ActivityBase is told to show or hide its progress tip, and they rewrite a
 * session cookie on every page start. loadUrl and reload clear hasError, and loadUrl also applies
 * cacheMode first. Load types and back button actions are stored per original URL through
 * runnables posted to the application handler. eventListener is dereferenced without null checks,
 * so init or setEventListener must supply it before any page loads.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.AbsDownloadWebView;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.analytics.SessionIdentity;
import app.online.nav.BackStateListener;
import app.online.nav.WebViewEventListener;
import util.StringUtil;

import java.util.HashMap;

public class CustomWebView extends AbsDownloadWebView {
    /**
     * Lets the owner take over navigation: returning true from handleUrl ends shouldOverrideUrl
     * before the page is loaded and before event 8 is reported.
     */
    public static interface UrlLoadListener {
        public boolean handleUrl(CustomWebView webView, String url);
    }

    public static final int LOAD_STATE_NONE = -1;
    /**
     * Values stored in urlLoadTypes; isLoadTypeDefault treats 0 and a missing entry alike, while
     * isLoadTypeOne checks for 1.
     */
    public static final int LOAD_TYPE_DEFAULT = 0;
    public static final int LOAD_TYPE_ONE = 1;
    /**
     * Values stored in backButtonActions, compared by isBackButtonTypeOne and isBackButtonTypeTwo.
     */
    public static final int BACK_BUTTON_TYPE_ONE = 1;
    public static final int BACK_BUTTON_TYPE_TWO = 2;
    /**
     * Makes hideWebView send message 4 only once per showing; showDealingTip clears it again.
     */
    public boolean dialogHidden;
    /**
     * Set when a failed load finishes with no loads left; the tip's cancel callback uses it to set
     * hasError again.
     */
    public boolean finishPending;
    /**
     * Set by onReceivedError and cleared by loadUrl and reload; while true, page starts show no
     * tip and received titles are swapped for an error text.
     */
    public boolean hasError;
    public int loadState = LOAD_STATE_NONE;
    /**
     * Pages started but not yet finished. shouldOverrideUrlLoading and onPageFinished both
     * decrement it, so it can drop below zero; onPageStarted clamps it back to 0 before counting.
     */
    public int loadingCount;
    public BackStateListener backStateListener;
    public WebViewEventListener eventListener;
    public UrlLoadListener urlLoadListener;
    public boolean navReset;
    /**
     * 1 prefers the cache, 2 bypasses it, and any other value leaves the choice to
     * applyCacheMode's device check.
     */
    public int cacheMode;
    /**
     * Keyed by getOriginalUrl() as read when a setter's posted runnable runs.
     */
    public HashMap<String, Integer> urlLoadTypes = new HashMap<String, Integer>();
    public HashMap<String, Integer> backButtonActions = new HashMap<String, Integer>();

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Produces "_CookieSN=si_<si>|sn_<sn>|CookieEnd"; buildCookie finds an earlier copy by the
     * "_CookieSN" head and the "|CookieEnd" tail.
     */
    private String getCookieSN() {
        StringBuilder builder = new StringBuilder("_CookieSN=");
        builder.append("si_")
                .append(SessionIdentity.getInstance().getSi()).append("|");
        builder.append("sn_")
                .append(SessionIdentity.getInstance().getSn()).append("|");
        builder.append("CookieEnd");
        return builder.toString();
    }

    /**
     * The cast assumes the view's context is an ActivityBase.
     */
    private void hideWebView() {
        if (dialogHidden) {
            return;
        }

        dialogHidden = true;

        LOG.I("dialog", "WebView hide");

        ((ActivityBase) this.getContext()).getMessageHandler().sendEmptyMessage(4);
    }

    /**
     * cacheMode 1 gives LOAD_CACHE_ELSE_NETWORK, 2 gives LOAD_NO_CACHE, and otherwise the mode is
     * LOAD_DEFAULT unless Device.getDeviceFlagFromApp() returns -1, which also prefers the cache.
     * A failure while setting it is only printed.
     */
    private void applyCacheMode() {
        int mode = WebSettings.LOAD_DEFAULT;
        if (cacheMode == 1) {
            mode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
        } else if (cacheMode == 2) {
            mode = WebSettings.LOAD_NO_CACHE;
        } else if (Device.getDeviceFlagFromApp() == -1) {
            mode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
        }
        try {
            this.getSettings().setCacheMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true in every path, so WebView never loads the URL on its own. A URL containing
     * "launch=outside" in any letter case goes to APP.openUrl; an exception there shows the
     * need_web_browser toast. Otherwise urlLoadListener may claim the URL.
     */
    public boolean shouldOverrideUrl(WebView view, String url) {

        try {
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.contains("launch=outside")) {
                APP.openUrl(url);
                return true;
            }
        } catch (Exception ex) {
            APP.showToast(APP.getString(R.string.need_web_browser));
            return true;
        }

        if (urlLoadListener != null) {
            if (urlLoadListener.handleUrl(this, url)) {
                return true;
            }
        }

        // When a listener exists but declined the URL, nothing is loaded here and only event 8 is
        // reported.
        if (urlLoadListener == null) {
            view.loadUrl(url);
        }
        eventListener.onWebViewEvent(this, 8, url);

        return true;

    }

    /**
     * Does nothing for ActivityOnline hosts. It registers a cancel callback with the host that
     * stops loading and sends message 101, then sends message 3 carrying the dealing_tip text.
     */
    private void showDealingTip() {
        if (this.getContext() instanceof ActivityOnline) {
            return;
        }

        dialogHidden = false;

        ((ActivityBase) this.getContext()).notifyProgress(
                new APP.ResultCallback() {

                    @Override
                    public void onResult(Object obj) {
                        // If a failed load had already finished, cancelling restores hasError so
                        // later page starts keep the tip hidden.
                        if (finishPending) {
                            hasError = true;
                        }
                        stopLoading();
                        ((ActivityBase) getContext()).getMessageHandler().sendEmptyMessage(101);
                    }
                }, null);


        Message msg = new Message();
        msg.what = 3;
        msg.obj = getResources().getString(R.string.dealing_tip);
        ((ActivityBase) this.getContext()).getMessageHandler().sendMessage(msg);
    }

    /**
     * Runs on each page start so the session part of the URL's cookie is current; other cookie
     * text is kept, and errors are printed and ignored.
     */
    private void syncCookies(String url) {
        try {
            CookieSyncManager.createInstance(this.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(url);
            String newCookie = buildCookie(cookie);

            cookieManager.setCookie(url, newCookie);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: "a=1; _CookieSN=si_x|sn_y|CookieEnd" keeps "a=1; " and replaces everything from
     * "_CookieSN" through "|CookieEnd" with a fresh getCookieSN(). If either marker is missing,
     * the result is only the fresh SN part. A null or empty cookie counts as "".
     */
    private String buildCookie(String cookie) {

        if (StringUtil.isEmpty(cookie)) {
            cookie = "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(cookie);
        String cookieHead = "_CookieSN";
        String cookieEnd = "|CookieEnd";
        int headPos = cookie.indexOf(cookieHead);
        int endPos = cookie.indexOf(cookieEnd);
        if (headPos >= 0 && endPos > 0) {
            builder.replace(headPos, endPos + cookieEnd.length(),
                    getCookieSN());
        } else {
            builder.setLength(0);
            builder.append(getCookieSN());
        }

        return builder.toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {

        boolean hasConsumed = super.dispatchTouchEvent(motionEvent);

        return hasConsumed;
    }


    /**
     * Resets the counters and the error flag, applies the settings, and installs both clients,
     * whose callbacks read eventListener.
     */
    public void init(WebViewEventListener listener) {

        eventListener = listener;
        loadingCount = 0;
        hasError = false;

        initWebSettings();
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // Event 2 is reported for every resource.
                eventListener.onWebViewEvent(CustomWebView.this, 2, url);
                // Only lowercase ".jpg" or ".png" found after the first character count; such an
                // image hides the tip and reports event 5 with the page URL.
                if (url.indexOf(".jpg") > 0 || url.indexOf(".png") > 0) {
                    hideWebView();
                    eventListener.onWebViewEvent(CustomWebView.this, 5, view.getUrl());
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                String title = view.getTitle();
                // Blank pages return early, so they neither decrement loadingCount nor emit
                // events.
                if ("about:blank".equals(url)) {
                    return;
                }
                if ("about:blank".equals(title)) {
                    return;
                }

                if (!TextUtils.isEmpty(title)) {
                    navReset = false;
                }

                eventListener.onWebViewEvent(CustomWebView.this, 4, title);
                // Order of events: 4 carries the title, then 6 follows if there was no error, and
                // 0 with -1 follows if there was an error and no loads remain. Event 3 is always
                // reported last.
                --loadingCount;
                if (!hasError) {
                    finishPending = false;
                    eventListener.onWebViewEvent(CustomWebView.this, 6, url);
                }

                if (hasError && loadingCount <= 0) {
                    eventListener.onWebViewEvent(CustomWebView.this, 0, -1);
                    finishPending = true;
                }

                eventListener.onWebViewEvent(CustomWebView.this, 3, url);

                super.onPageFinished(view, url);
                // Only an exact 0 hides the tip here; a negative count leaves it until a title or
                // image arrives.
                if (loadingCount == 0) {
                    hideWebView();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the URL in the inherited pageUrl field.
                pageUrl = url;
                if (loadingCount < 0) {
                    loadingCount = 0;
                }
                ++loadingCount;
                // After an error the tip stays hidden until loadUrl or reload clears hasError.
                if (!hasError) {
                    showDealingTip();
                }
                // Cookies are synced before event 1, so listeners see the updated cookie.
                syncCookies(url);
                eventListener.onWebViewEvent(CustomWebView.this, 1, url);

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hasError = true;

                // On SDK versions below 14, the count is adjusted on error: 0 becomes 2 and then
                // 1, 3 becomes 2, and a negative count is left as it is.
                if (DeviceInfor.sdkVersion < 14) {
                    if (loadingCount == 0) {
                        loadingCount = 2;
                    }
                    if (loadingCount > 0) {
                        --loadingCount;
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each intercepted navigation lowers the count; if shouldOverrideUrl then loads
                // the URL, the next onPageStarted raises it again.
                --loadingCount;
                return shouldOverrideUrl(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Scales progress by 5/3 with integer division: 60 becomes 100, 10 becomes 16, and
                // 100 becomes 166. The result is reported as event 7.
                eventListener.onWebViewEvent(CustomWebView.this, 7, progress * 5 / 3);
            }

            @Override
            public void onReceivedTitle(WebView view, String newTitle) {
                if ("about:blank".equals(newTitle)) {
                    return;
                }
                LOG.I("ireader2", "onReceivedTitle:" + newTitle);
                navReset = false;
                String result = newTitle;
                // After an error, the page title is replaced by the internet error text both for
                // event 4 and for the superclass.
                if (hasError) {
                    result = APP.getString(R.string.tip_online_internet_error);
                }
                hideWebView();
                eventListener.onWebViewEvent(CustomWebView.this, 4, result);
                super.onReceivedTitle(view, result);
            }
        });
    }


    /**
     * True only when the original URL has an entry equal to 1; an empty URL or a missing entry
     * gives false.
     */
    public boolean isLoadTypeOne() {
        if (TextUtils.isEmpty(this.getOriginalUrl())) {
            return false;
        }

        Integer result = urlLoadTypes.get(this.getOriginalUrl());
        if (result == null) {
            return false;
        }

        return 1 == result.intValue();
    }

    public boolean goBackIfPossible() {
        if (this.canGoBack()) {
            this.goBack();
            return true;
        }

        return false;

    }

    /**
     * Called from init; the accessibility call runs only for an ActivityOnline that has a parent
     * activity.
     */
    public void initWebSettings() {
        Context context = this.getContext();

        if (context instanceof ActivityOnline) {
            if (((ActivityOnline) context).getParent() != null) {
                Util.setAccessibilityManagerDisable();
            }
        }

        WebSettings settings = this.getSettings();

        settings.setJavaScriptEnabled(true);
       // On Android 5.0 and later, mixed content uses compatibility mode.
       if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			/* 5.0 mix content */
        	settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // applyCacheMode replaces this mode on every loadUrl.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);

        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(PATH.getCacheDir());
        // 50 × 1024 × 1024 = 52,428,800 bytes of app cache under PATH.getCacheDir().
        settings.setAppCacheMaxSize(50 * 1024 * 1024);
        settings.setSupportZoom(true);
        // Page scripts reach a JavascriptAction bound to this view under the name "TorbeDorJS".
        addJavascriptInterface(new JavascriptAction(this),
                                "TorbeDorJS");
    }

    public boolean isBackButtonTypeOne() {
        if (TextUtils.isEmpty(this.getOriginalUrl())) {
            return false;
        }

        Integer result = backButtonActions.get(this.getOriginalUrl());
        if (result == null) {
            return false;
        }
        return 1 == result.intValue();
    }

    public boolean isBackButtonTypeTwo() {
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return false;
        }
        Integer result = backButtonActions.get(this.getOriginalUrl());
        if (result == null) {
            return false;
        }
        return 2 == result.intValue();
    }

    /**
     * Unlike the other lookups, an empty URL or a missing entry counts as the default type.
     */
    public boolean isLoadTypeDefault() {
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return true;
        }
        Integer result = urlLoadTypes.get(getOriginalUrl());
        if (result == null) {
            return true;
        }
        return result == 0;
    }

    public boolean isNavReset() {
        return navReset;
    }

    public boolean hasLoadError() {
        return hasError;
    }

    public void markNavReset() {
        navReset = true;
    }

    @Override
    public void loadUrl(String url) {
        // Clears the previous error so the new load starts with the tip and normal titles, and
        // applies cacheMode before URL.decorateUrl rewrites the URL.
        hasError = false;
        applyCacheMode();
        super.loadUrl(URL.decorateUrl(url));
    }

    @Override
    public void onScrollChanged(int scrollLeft, int curScrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollLeft, curScrollY, oldScrollX, oldScrollY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void reload() {
        // Clears the error flag but, unlike loadUrl, does not reapply cacheMode.
        hasError = false;
        super.reload();
    }

    /** Stops the page and frees the web view when its screen goes away. */
    public void release() {
        // Loading stops before destroy(); the view must not be used after this.
        stopLoading();
        removeAllViews();
        destroy();
    }

    /**
     * Takes effect at the next loadUrl, where applyCacheMode reads it.
     */
    public void setCacheMode(int mode) {
        cacheMode = mode;
    }

    public void setLoadUrlProcesser(UrlLoadListener l) {
        urlLoadListener = l;
    }

    public void setShowImage(boolean imageDownloader) {
        // Passing false blocks images fetched from the network.
        getSettings().setBlockNetworkImage(!imageDownloader);
    }

    /**
     * The URL is read when the posted runnable runs, not at call time; if no URL exists then,
     * nothing is stored, and a repeated call overwrites the entry.
     */
    public void setUrlBackButtonAction(final int action) {
        IreaderApplication.getInstance().getHandler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        String url = CustomWebView.this.getOriginalUrl();
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        backButtonActions.put(url, Integer.valueOf(action));
                    }
                });
    }

    /**
     * Same posting as setUrlBackButtonAction, except that exceptions inside the runnable are
     * swallowed.
     */
    public void setUrlLoadType(final int type) {
        IreaderApplication.getInstance().getHandler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = CustomWebView.this.getOriginalUrl();
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            urlLoadTypes.put(url, Integer.valueOf(type));
                        } catch (Exception e) {
                        }
                    }
                });
    }

    public void setEventListener(WebViewEventListener listener) {
        this.eventListener = listener;
    }

    public void setWebViewScrollListener(BackStateListener listener) {
        backStateListener = listener;
    }
}
