/*
 * Hosts an in-app H5 page in a WebView on top of H5Activity, adding load-state tracking,
 * external-link handling, image picking and reloads when the account changes. onCreate installs
 * AppWebViewClient and AppWebChromeClient. The client sends each navigation through
 * overrideUrlLoading, and onPageFinished reads the shared loadSucceeded flag to pick the success
 * or failure UI. The chrome client keeps the page's file callback in filePathCallback until the
 * launcher result or onDestroy answers it. back() also reads loadSucceeded, and observeUserName
 * passes account name changes to UserNameChangeHandler.
 */
package com.torbedor.web.business

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JsResult
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient
import com.torbedor.eva.web.ui.H5Activity
import com.torbedor.eva.web.ui.base.isNetworkAvailable
import com.torbedor.readnovel.common.account.account
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import language.DeviceLanguage
import log.Logger
import app.res.ColorIds
import app.res.StringIds
import stateview.StateView
import common.ToastUtils
import core.UiThread
import util.ToastHelper
import webclient.BaseWebChromeClient

/**
 * App 内嵌 H5 页面，扩展 [H5Activity]
 *
 * [onCreate] 中的 setOnApplyWindowInsetsListener 为 webview 根布局设置底部系统栏的内边距
 */
class AppH5Activity : H5Activity() {

    /**
     * Adds H5JavascriptAction on top of whatever the base class registers, and does nothing while
     * webView is null.
     */
    override fun addJavascriptInterface() {
        super.addJavascriptInterface()
        if (webView != null) {
            webView!!.addJavascriptInterface(H5JavascriptAction(this, webView!!), "")
        }
    }

    // 是否加载过网页
    private var loadSucceeded: Boolean = false

    /**
     * Registered as a field initializer, because registerForActivityResult must run before the
     * activity starts. A picked Uri goes to the page as a one-element array and a cancel sends
     * null; clearing the field afterwards makes sure each request is answered once.
     */
    private val fileChooserLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            if (uri != null) {
                filePathCallback?.onReceiveValue(arrayOf(uri))
            } else {
                filePathCallback?.onReceiveValue(null)
            }
            filePathCallback = null
        }
    /**
     * Holds at most one pending file request, from onShowFileChooser until the picker result, a
     * launch failure or onDestroy.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var stateView: StateView? = null
    override fun attachBaseContext(newBase: Context) {
        // Resources then resolve with the language configuration that DeviceLanguage builds, not
        // the raw system one.
        val installedContext = DeviceLanguage.instance.createConfigurationContext(newBase)
        super.attachBaseContext(installedContext)
    }

    override fun back() {
        // Once the page has loaded, back navigation goes to the page's own WX_GO_BACK script.
        // Otherwise the activity closes.
        if (loadSucceeded) {
            webView.loadUrl("javascript:WX_GO_BACK()")
        } else {
            finish()
        }
    }

    override fun initStateView(view: View) {
        stateView = StateView.inject(view)
        stateView?.apply {
            setOnRetryClickListener {
                // Retry only reloads when the network is up. Otherwise the retry view stays, so
                // the loading state is never shown when it cannot succeed.
                if (requireActivity().isNetworkAvailable) {
                    stateViewOnRetryClick()
                } else {
                    showStateViewRetry()
                }
            }
            showLoading(ColorIds.loadingPrimary, ColorIds.loadingSecondary)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pads the root's bottom by the system bar inset so the page does not sit under the
        // navigation bar. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(webView.rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, 0, 0, systemBars.bottom)
            insets
        }
        webView.webViewClient = AppWebViewClient()
        webView.webChromeClient = AppWebChromeClient()

        // Called after super.onCreate so that webView and the lifecycle are ready for the
        // observer.
        observeUserName()
    }

    override fun onDestroy() {
        // Answers any open page request with null so the page is not left waiting after the
        // activity goes away.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        super.onDestroy()
    }

    /**
     * Returns true when the URL is handled here and the WebView must not load it, and false
     * otherwise. Example: a whatsapp: link opens WhatsApp or shows a toast and returns true, while
     * an https link returns false and loads normally.
     */
    fun overrideUrlLoading(url: String?) : Boolean {
        when (Uri.parse(url).scheme) {
            "whatsapp" -> {
                try {
                    if (isWhatsAppInstalled()) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                            setPackage("com.whatsapp")
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        }
                        startActivity(intent)
                    } else {
                        ToastHelper.centerShow(getString(StringIds.whatsappNotInstalled))
                    }
                } catch (e: Exception) {
                    Logger.e(
                        "WebFragment",
                        "Exception: shouldOverrideUrlLoading: $url",
                        e
                    )
                }
                return true
            }
            "intent" -> {
                try {
                    // Parses an intent: URI into an Intent.
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME).also { intent ->
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing the component and selector, together with the BROWSABLE
                        // category, means the system resolves the intent only by its action and
                        // data against browsable activities, not against a component that the page
                        // names.
                        intent.component = null
                        intent.selector = null
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    Logger.e(
                        "WebFragment",
                        "Exception: shouldOverrideUrlLoading: $url",
                        e
                    )
                }
                return true
            }
            else -> return false
        }
    }

    override fun reloadAfterError() {
        // Marks the page as loaded before reloading. onPageFinished then shows success unless
        // onReceivedError clears the flag during this load.
        loadSucceeded = true
        super.reloadAfterError()
    }

    override fun reloadHtml() {
        loadSucceeded = true
        super.reloadHtml()
    }

    /**
     * These state helpers do nothing until initStateView has created stateView.
     */
    override fun showStateViewContent() {
        stateView?.showContent()
    }

    override fun showStateViewEmpty() {
        stateView?.showEmpty()
    }

    override fun showStateViewLoading() {
        stateView?.showLoading(ColorIds.loadingPrimary, ColorIds.loadingSecondary)
    }

    override fun showStateViewRetry() {
        stateView?.showRetry()
    }


    private fun isWhatsAppInstalled(): Boolean {
        return try {
            // getPackageInfo throws when the package is absent, and the catch turns that into
            // false.
            packageManager.getPackageInfo("com.whatsapp", 0) != null
        } catch (_: Exception) {
            false
        }
    }


    /**
     * 监听用户名变化
     */
    private fun observeUserName() {
        CoroutineScope(Dispatchers.Main).launch {
            // Observes with the activity as the lifecycle owner, so updates stop when it is
            // destroyed. Each emitted name builds a new handler.
            account().liveName.observe(this@AppH5Activity) {
                UserNameChangeHandler(this@AppH5Activity)(it)
            }
        }
    }

    private fun showErrorTitle() {
        UiThread.runOnUiThread {
            // Sets the failure title 120 ms later, through the titleView's own message queue.
            titleView?.postDelayed({
                titleView.setText(getString(StringIds.loadFailedTitle))
            }, 120)
        }
    }

    private inner class AppWebViewClient : WebViewMonitorWebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showWebProgress()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // The flag set by reloadHtml or reloadAfterError, and cleared by onReceivedError,
            // decides between the success and failure UI for every finished page.
            if (loadSucceeded) {
                setUILoadSuccess()
            } else {
                setUILoadFailed()
                showErrorTitle()
            }
            hideWebProgress()
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // Only this errorCode overload of onReceivedError is overridden here.
            loadSucceeded = false
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler,
            error: SslError?
        ) {
            // Any certificate error cancels the load, which then finishes with the failure UI if
            // no reload has set the flag.
            handler.cancel()
        }

        override fun onRenderProcessGone(
            view: WebView?,
            detail: RenderProcessGoneDetail?
        ): Boolean {
            try {
                // Closes the page when the renderer dies. The crash is reported as handled.
                finish()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // A URL containing author/login anywhere is blocked with a toast. Everything else goes
            // to overrideUrlLoading.
            return if (!TextUtils.isEmpty(url) && url.contains("author/login")) {
                ToastUtils.showShort(getString(StringIds.loginUnsupported))
                true
            } else {
                this@AppH5Activity.overrideUrlLoading(url)
            }
        }
    }

    private inner class AppWebChromeClient : BaseWebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String) {
            super.onReceivedTitle(view, title)
            isReceivedTitle = true

            // Falls back to the WebView's own title when the reported one is empty.
            // setTitleOnUiThread below receives the resulting title.
            this@AppH5Activity.title = title
            if (TextUtils.isEmpty(this@AppH5Activity.title)) {
                if (view != null) {
                    this@AppH5Activity.title = view.title
                }
            }
            if (view != null) {
                // Each received title also records the current URL and reports it through
                // onUrlChanged.
                this@AppH5Activity.url = view.url
                this@AppH5Activity.onUrlChanged(url)
            }

            setTitleOnUiThread(this@AppH5Activity.title?.toString() ?: title)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            // Make sure we can respond to Javascript’s request of getting photo/video
            this@AppH5Activity.filePathCallback?.onReceiveValue(null)
            this@AppH5Activity.filePathCallback = filePathCallback
            openFileChooser()
            return true
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            setWebProgress(newProgress)
        }

        /**
         * The JS result is confirmed right away, so the script does not wait for the button. The
         * dialog cannot be cancelled, and its key listener swallows every key, including back.
         */
        override fun onJsAlert(
            view: WebView,
            url: String?,
            message: String?,
            result: JsResult
        ): Boolean {
            val builder = AlertDialog.Builder(view.context)
            builder.setMessage(message)
                .setPositiveButton(StringIds.alertConfirm, null)
            builder.setOnKeyListener { _, _, _ ->
                true
            }
            builder.setCancelable(false)
            builder.create().show()
            result.confirm()
            return true
        }

        /**
         * Set once any title arrives.
         */
        var isReceivedTitle = false

        /**
         * 打开文件管理进行选择
         */
        private fun openFileChooser() {
            try {
                // Only images are requested, and fileChooserParams is not used. If the launch
                // fails, the page receives null.
                fileChooserLauncher.launch("image/*")
            } catch (e: Exception) {
                Logger.e("AppH5Activity", "Failed to launch the file chooser", e)
                this@AppH5Activity.filePathCallback?.onReceiveValue(null)
                this@AppH5Activity.filePathCallback = null
            }
        }

        private fun setTitleOnUiThread(title: String) {
            // Posts to the UI thread so callbacks that arrive on other threads can still update
            // titleView.
            UiThread.runOnUiThread {
                if (this@AppH5Activity.titleView != null) {
                    this@AppH5Activity.titleView!!.text = title
                }
            }
        }

    }

    companion object

}
