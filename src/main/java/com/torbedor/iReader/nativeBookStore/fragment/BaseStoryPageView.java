/*
 * Shared view state for store list pages: the RecyclerView, pull-to-refresh layout, title bar,
 * shadow layout and an error view built on demand. Its ProgressView callbacks post their view
 * changes to the handler and switch between loading spinner, content and error screen. Subclasses
 * supply the adapter and what retry does.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.ui.extension.view.ZYShadowBottomLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.store.view.ProgressView;

import app.bookstore.StoreLoadState;

public abstract class BaseStoryPageView extends BookStoreFragmentBase implements ProgressView {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;

    public int pageNum = 0;

    public View errorView;
    public static final String TITLE_KEY = "TITLE";//是否展示标题使用
    public ZYShadowBottomLinearLayout shadowLayout;
    public ZYTitleBar titleBar;
    public boolean isLoaded;
    public StoreLoadState loadState;


    public abstract BaseRVLoadMoreAdapter createAdapter();

    public abstract void retryLoad();

    @Override
    public void setLoadingVisible(final boolean pullrefresh) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!pullrefresh) {
                    swipeRefresh.setRefreshing(true);
                }
            }
        });
    }

    @Override
    public void setErrorVisible(final boolean isSuccess) {
        // showContent posts its own spinner stop, so that stop runs before the runnable below.
        showContent();

        handler.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);

                if (!isSuccess) {
                    // The error view is inflated from its ViewStub once and then kept, because a
                    // ViewStub can be inflated only one time.
                    if (errorView == null) {
                        ViewStub viewStub = (ViewStub) findView(R.id.store_loading_error);
                        errorView = viewStub.inflate();
                        TextView textView = (TextView) errorView.findViewById(R.id.online_error_btn_retry);
                        String content = APP.getString(R.string.cartoon_chapter_load_error);
                        SpannableStringBuilder builder = new SpannableStringBuilder(content);
                        int normalColor = APP.getAppContext().getResources().getColor(R.color.md_text_color);
                        ForegroundColorSpan span = new ForegroundColorSpan(normalColor);

                        // text after the full-width comma gets the normal text color
                        int position = content.indexOf('\uFF0C') + 1;
                        // The whole text gets this color first, and the span then recolors the
                        // tail. If there is no full-width comma, indexOf gives -1, position
                        // becomes 0 and the whole text takes the normal color.
                        textView.setTextColor(APP.getAppContext().getResources().getColor(R.color.cartoon_bookmark_page));
                        builder.setSpan(span, position, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(builder);
                        // Retry defers to the subclass's retryLoad.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                retryLoad();
                            }
                        });
                    }
                    errorView.setVisibility(View.VISIBLE);
                    // INVISIBLE hides the list but keeps its layout space.
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    createAdapter().onPageLoaded();
                }

            }
        });
    }


    @Override
    public void showContent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Here showing content only stops the pull-to-refresh spinner; the list and the
                // error view keep their visibility.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void showEmpty() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                // Hiding the error view is posted again, so it runs after anything already queued
                // on the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorView != null) {
                            errorView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
}
