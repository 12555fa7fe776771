package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * The outcome of a share started by a web page: a failure shows its message as a toast, and the
 * page is told the status through its shareStatus script function.
 */
public class ShareStatusWeb implements IShareStatus
{
    public WebView mWebView;

    public ShareStatusWeb(WebView webView)
    {
        mWebView = webView;
    }

    @Override
    public void onShareStatus(MessageReq req, final int status, String statusDes)
    {
        if (status != 0 && status != 7 && status != 8)
        {
            APP.showToast(TextUtils.isEmpty(statusDes) ? APP.getString(R.string.share_fail) : statusDes);
        }
        final WebView webView = mWebView;
        if (webView != null)
        {
            webView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    webView.loadUrl("javascript:shareStatus(" + status + ")");
                }
            });
        }
    }
}
