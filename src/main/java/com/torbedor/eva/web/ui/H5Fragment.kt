/*
 * Fragment counterpart of H5Activity: a header with back button, title and a right button, a
 * progress bar and a DWebView inside a pull-to-refresh layout. Arguments url and showHeader set
 * the page; subclasses may set mUrl and mShowHeader before onCreate and add bridges in
 * addJavascriptInterface.
 */
package com.torbedor.eva.web.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.eva.web.dsbridge.DWebView
import com.torbedor.eva.web.ui.base.BaseWebFragment

open class H5Fragment : BaseWebFragment(), View.OnClickListener {
    lateinit var mRootView: View
    lateinit var webView: DWebView
    lateinit var webRoot: RelativeLayout
    lateinit var mTitleView: TextView
    protected var progressBar: ProgressBar? = null
    var mUrl: String? = null
    var mShowHeader = true
    private var loadFailed = false

    protected val mStateView get() = stateView_internal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mUrl = it.getString("url", mUrl)
            mShowHeader = it.getBoolean("showHeader", mShowHeader)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.h5_fragment, container, false)
        mRootView = root
        webView = root.findViewById(R.id.h5_web_view)
        webRoot = root.findViewById(R.id.h5_web_root)
        mTitleView = root.findViewById(R.id.h5_title)
        progressBar = root.findViewById(R.id.h5_progress)
        root.findViewById<View>(R.id.h5_back).setOnClickListener(this)
        if (!mShowHeader) root.findViewById<View>(R.id.h5_header).visibility = View.GONE

        val settings = webView.settings
        settings.domStorageEnabled = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        IWebProvider.insOrNull()?.let { settings.userAgentString = settings.userAgentString + " " + it.getWebUAName() }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadFailed = false
                showWebProgress()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                hideWebProgress()
                if (loadFailed) showStateViewRetry() else showStateViewContent()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame == true) loadFailed = true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressBar?.progress = newProgress
            }
        }
        addJavascriptInterface()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStateView(webRoot)
        reloadHtml()
    }

    /** Hook for subclasses to register their bridge objects on webView. */
    open fun addJavascriptInterface() {
    }

    /** Loads the fragment's page from the start. */
    open fun reloadHtml() {
        val url = mUrl ?: return
        showStateViewLoading()
        webView.loadUrl(url)
    }

    override fun stateViewOnRetryClick() {
        showStateViewLoading()
        webView.reload()
    }

    open fun showWebProgress() {
        progressBar?.visibility = View.VISIBLE
    }

    open fun hideWebProgress() {
        progressBar?.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.h5_back) {
            if (webView.canGoBack()) webView.goBack() else activity?.finish()
        }
    }

    override fun onDestroyView() {
        webView.stopLoading()
        webView.destroy()
        super.onDestroyView()
    }
}
