/*
 * Wraps a CustomWebView in a pull-to-refresh layout and turns the web view's load events into
 * refresh-animation and error-view changes. Events arrive in onWebViewEvent, are handled there and
 * then always forwarded to webListener. Link handling arrives in handleUrl and is passed on to
 * urlLoadProcessor. The web view and, when shown, the error view share one FrameLayout, so a child
 * count above one means the error view is attached. showErrorView and the delayed hideErrorTask
 * both rely on that count.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.online.nav.WebViewEventListener;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

/**
 * 一个简单的带进度条的WebView
 *
 */
public class ProgressWebView extends RelativeLayout implements WebViewEventListener, CustomWebView.UrlLoadListener
{

    public CustomWebView webView;
    public ZYSwipeRefreshLayout refreshLayout;
    /**
     * Read by onWebViewEvent states 1 and 8; it is set true on construction and on every pull-down
     * refresh.
     */
    public boolean shouldShowProgressBar;

    /**
     * Created lazily by ensureErrorView and reused for every later error.
     */
    public View errorView = null;

    public WebViewEventListener webListener;
    public UrlLoadProcessor urlLoadProcessor;

    public Context context;

    public Runnable hideRefreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            hideRefresh();
        }
    };

    /**
     * Posted 200 ms after showWebView; it removes the error view only when one is attached next to
     * the web view.
     */
    public Runnable hideErrorTask = new Runnable()
    {
        @Override
        public void run()
        {
            final ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent.getChildCount() > 1)
            {
                parent.removeView(errorView);
            }
            parent.postInvalidate();
        }
    };

    public ProgressWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ProgressWebView(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }

    private void hideRefresh()
    {
        refreshLayout.stopRefreshAnimation();
    }

    private void initViews()
    {
        // Must run first, because it creates refreshLayout and webView, which every later line
        // uses.
        initWebView();
        shouldShowProgressBar = true;
        refreshLayout.setRefreshableView(webView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // 用户主动刷新，总是显示刷新动画
                shouldShowProgressBar = true;
                BEvent.event("pulldown_refresh");

                // Reloads the original URL; if that is null or empty, the pull leaves the page
                // untouched.
                String url = webView.getOriginalUrl();
                if (!TextUtils.isEmpty(url))
                {
                    webView.stopLoading();
                    // 当前是浏览器错误页时直接重新加载
                    if (url.contains("data:text/html,chromewebdata"))
                    {
                        webView.reload();
                    } else
                    {
                        webView.loadUrl(url);
                    }
                }
            }
        });

        // 禁用过度滚动
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 隐藏滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setShowImage(true);
        // Consuming the long press keeps the WebView from acting on it.
        webView.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return true;
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                // Down and up both ensure the web view holds focus after a tap; returning false
                // leaves the touch itself to the WebView.
                if (action == MotionEvent.ACTION_DOWN || action ==
                        MotionEvent.ACTION_UP)
                {
                    if (!v.hasFocus())
                    {
                        v.requestFocus();
                    }
                }

                return false;
            }
        });

        webView.setEventListener(this);
    }

    private void startRefresh()
    {
        refreshLayout.startRefreshAnimation();
    }

    /**
     * 显示进度条如果当前页面正在下载
     *
     * @return true 已显示进度条
     */
    public boolean showProgressIfLoading()
    {
        // Only a load in progress without an error counts. For example, loadingCount 2 with no
        // error starts the animation and returns true, while loadingCount 0 returns false and
        // changes nothing.
        if (!webView.hasLoadError() && webView.loadingCount > 0)
        {
            setShouldShowProgressBar(true);
            return true;
        } else
        {
            return false;
        }
    }

    public void showWebView()
    {
        webView.setVisibility(View.VISIBLE);
        // getHandler is null while the view is detached; then no removal is scheduled, although
        // the web view is still made visible.
        Handler handler = getHandler();
        if (handler != null)
        {
            handler.postDelayed(hideErrorTask, 200);
        }
    }

    /**
     * 如果当前WebView里面有进度条，停掉刷新动画，并停掉页面
     *
     * @return true 停止了进度条，false 没有进度条
     */
    public boolean stopLoadingIfRefreshing()
    {
        // Loading is stopped on every call; the return value only reports whether the animation
        // was running.
        webView.stopLoading();
        if (refreshLayout != null && refreshLayout.isRefreshing())
        {
            hideRefresh();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * 创建错误提示视图
     */
    public void ensureErrorView()
    {
        if (errorView == null)
        {
            errorView = View.inflate(context, R.layout.online_error, null);
        }
    }

    public void initWebView()
    {
        refreshLayout = new ZYSwipeRefreshLayout(context);
        refreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.bookshelf_top_bg));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(refreshLayout, lp);

        // This container becomes webView's parent, which showErrorView and hideErrorTask inspect
        // through its child count.
        FrameLayout inner_container = new FrameLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        refreshLayout.addView(inner_container, param);

        webView = new CustomWebView(context);
        webView.setUrlLoadType(1);
        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inner_container.addView(webView, webViewParams);
        // Link navigation goes to handleUrl, which hands it to urlLoadProcessor.
        webView.setLoadUrlProcesser(this);

        // Added after refreshLayout, so it draws over the top 10dp of the page.
        View shadow = new View(context);
        shadow.setBackgroundResource(R.drawable.bookshelf_header_shadow);
        addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 10)));
    }

    /**
     * WebView出错,显示一个错误提示
     */
    public void showErrorView()
    {
        Handler handler = getHandler();
        if (handler != null)
        {
            // Cancels a pending hideErrorTask so it cannot remove the error view added below.
            handler.removeCallbacks(hideErrorTask);
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        // The error view is already attached, so returning here keeps it from being added twice.
        if (parent.getChildCount() > 1)
            return;
        ensureErrorView();
        webView.setVisibility(View.GONE);
        parent.addView(errorView);
        parent.postInvalidate();
    }

    public CustomWebView getWebView()
    {
        return webView;
    }

    public void setCacheMode(int webset_cache_else)
    {
        webView.setCacheMode(webset_cache_else);
    }

    public void setLoadUrlProcesser(UrlLoadProcessor processor)
    {
        urlLoadProcessor = processor;
    }

    public void setShouldShowProgressBar(boolean shouldShowProgressBar)
    {
        this.shouldShowProgressBar = shouldShowProgressBar;
        // Besides storing the flag, this immediately starts or stops the animation.
        if (refreshLayout != null)
        {
            if (shouldShowProgressBar)
            {
                startRefresh();
            } else
            {
                hideRefresh();
            }
        }
    }

    public void setWebListener(WebViewEventListener webListener)
    {
        this.webListener = webListener;
    }

    @Override
    public void onWebViewEvent(CustomWebView view, int state, Object whatever)
    {
        switch (state)
        {
            // 显示错误提示
            case 0:
            {
                // A pending history clear set on ActivityOnline is consumed once, by the first
                // state 0 or 3 event.
                if (ActivityOnline.clearHistoryPending)
                {
                    ActivityOnline.clearHistoryPending = false;
                    webView.clearHistory();
                }
                if (refreshLayout != null)
                {
                    // The animation stops 600 ms later, while the error view below is shown at
                    // once.
                    refreshLayout.postDelayed(hideRefreshTask, 600);
                }
                showErrorView();
                break;
            }

            case 3:
            {
                if (ActivityOnline.clearHistoryPending)
                {
                    ActivityOnline.clearHistoryPending = false;
                    webView.clearHistory();
                }
                if (refreshLayout != null)
                {
                    refreshLayout.postDelayed(hideRefreshTask, 600);
                }
                break;
            }

            case 1:
            {
                if (shouldShowProgressBar)
                {
                    startRefresh();
                }
                break;
            }

            // WebView加载进度
            case 7:
            {
                if (whatever instanceof Integer)
                {
                    Integer progress = (Integer) whatever;
                    // For example, progress 100 stops the animation at once, while 60 leaves it
                    // running; a payload that is not an Integer is ignored.
                    if (progress >= 100)
                    {
                        hideRefresh();
                    }
                }
                break;
            }

            case 8:
            {
                if (shouldShowProgressBar)
                {
                    startRefresh();
                }
                break;
            }

            case 6:
            {
                showWebView();
                break;
            }

            default:
            {
                break;
            }
        }

        // Forwarded for every state, including states not handled above.
        if (webListener != null)
        {
            webListener.onWebViewEvent(view, state, whatever);
        }
    }

    public void loadUrl4(String url)
    {
        webView.loadUrl(url);
    }

    @Override
    public boolean handleUrl(CustomWebView view, String url)
    {
        // Without a processor, no URL is intercepted.
        if (urlLoadProcessor != null)
        {
            return urlLoadProcessor.handleUrl(this, url);
        }
        return false;
    }

    public void clearWebView()
    {
        webView.stopLoading();
        webView.clearView();
    }

    public interface UrlLoadProcessor
    {
        /**
         * 处理url跳转需求
         *
         * @param url
         * @return true：拦截这个url
         */
        boolean handleUrl(ProgressWebView webView, String url);
    }
}
