/*
 * Shows a paged list of story covers with pull-to-refresh, load-more and a row of sort tabs, and
 * leaves all fetching to a StoryPagePresenter that calls back through the StoryView methods.
 * onCreateView inflates the root once and caches it, builds the views and adapter in initViews,
 * then creates the presenter. onViewCreated asks for the first page when the adapter is empty and
 * always requests the sort list. Page results come back through showListPage, which either
 * replaces the list or appends to it and tracks the last accepted page in page. showStorySorts
 * wires the sort tabs, whose clicks change the sort type and reload, and animateSortItems expands
 * or collapses them.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.extend.RVPauseOnScrollListener;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.StoryCoverAdapter;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.model.StorySortBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.List;

import app.store.view.StoryView;

import app.bookstore.StoryPagePresenter;

import app.analytics.UMengEvents;

public class StoryPageFragment extends BaseStoryPageView implements StoryView, View.OnClickListener {

    /**
     * Argument key read in initViews as a boolean that decides whether the title bar is shown; it
     * defaults to true when absent.
     */
    public static final String TITLE_KEY3 = "TITLE";
    public static final String ID_KEY = "ID";

    /**
     * Created only after initViews, so listeners set up there read this field when they fire
     * rather than when they are built.
     */
    public StoryPagePresenter presenter;
    public ViewGroup sortContainer;
    public ViewGroup sortTabContainer;
    /**
     * Handed to the adapter in initViews, so a subclass must change it before the views are built,
     * as StorySinglePageFragment does in onCreate.
     */
    public String sourceTag = "bookStore";
    public StoryCoverAdapter coverAdapter;
    /**
     * Number of the last page accepted into the list: 0 before any result, set to 1 by a refresh
     * or a replace, and raised by one for each accepted append.
     */
    public int page = 0;
    public boolean showTitleBar;
    public View sortButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root is returned as is, so initViews and presenter creation run only once and
        // the existing adapter and its data are kept.
        if (rootView != null) {
            return rootView;
        }

        rootView = wrapWithGuesture(inflater.inflate(getLayoutId(), null));

        initViews();
        presenter = new StoryPagePresenter(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Nothing is loaded when the views were never bound.
        if (swipeRefresh == null) {
            return;
        }
        // The first page is requested only when the adapter holds no items, so a reused view keeps
        // its list; the sort list is requested on every call.
        if (rootView != null) {
            if (coverAdapter.getItemCount() == 0) {
                presenter.loadFirstPage(false);
            }
        } else if (coverAdapter.isDataEmpty()) {
            presenter.loadFirstPage(false);
        }
        presenter.loadSortList();
    }

    public int getLayoutId() {
        return R.layout.store_story_page_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is reported only in standalone mode, where the title bar is shown, and only
        // while this is the current page.
        if (showTitleBar && isCurrentPage()) {
            BEvent.gaSendScreen("StoryPageFragment");
        }
    }

    public void initViews() {
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "store_chatnovel_list_page"));
        shadowLayout = findView(R.id.store_homepage_root);
        titleBar = findView(R.id.home_title);
        recyclerView = findView(R.id.home_page_recycleview);
        swipeRefresh = findView(R.id.home_pull_loading);
        swipeRefresh.setColorSchemeColors(getActivity().getResources().getColor(R.color.bookshelf_top_bg));
        // Needs non-null arguments; a missing bundle would throw here.
        showTitleBar = getArguments().getBoolean(TITLE_KEY3, true);

        if (showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.findViewById(R.id.title_iv_back).setOnClickListener(this);
            titleBar.setTitleText(getArguments().getString("TITLE_NAME", ""));
            titleBar.adjustForStatusBar();
        } else {
            // Embedded mode: the page drops its background, title bar and shadow so it blends into
            // the host.
            rootView.setBackgroundDrawable(null);
            titleBar.setVisibility(View.GONE);
            shadowLayout.hideShadow();
        }

        coverAdapter = new StoryCoverAdapter(getActivity());
        coverAdapter.setSourceTag(sourceTag);
        recyclerView.setAdapter(coverAdapter);
        // Pauses image loading while the list scrolls.
        recyclerView.addOnScrollListener(new RVPauseOnScrollListener(VolleyLoader.getInstance().getImageLoader(), true));
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));

        coverAdapter.setOnLoadMoreListener(new BaseRVLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after the last accepted one, so with page 3 it asks for page
                // 4; page itself only changes when showListPage accepts the result.
                presenter.loadPage(page + 1, true, false);
                LOG.I("tester", page + "");
            }

            @Override
            public void onFooterClick(View view) {

            }

            @Override
            public void onRetry() {
                // Retries the failed next page, as `page` is still the last accepted one.
                presenter.loadPage(page + 1, true, true);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the reload so that a load-more fired meanwhile asks for page 2.
                page = 1;
                presenter.loadFirstPage(true);
            }
        });

        // The sort row must be found here because showStorySorts and animateSortItems rely on
        // these three views.
        sortContainer = findView(R.id.story_sort_content);
        sortTabContainer = sortContainer.findViewById(R.id.story_sort_tv_content);
        sortButton = sortContainer.findViewById(R.id.sort_btn);
    }

    @Override
    public void onClick(View view) {
        // The back icon pops this fragment from the store's fragment stack; the search icon opens
        // search.
        if (view.getId() == R.id.title_search_icon) {
            PluginFactory.startSearch(getActivity());
        } else if (view.getId() == R.id.title_iv_back) {
            BookStoreFragmentManager.getInstance().popFragment();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public String getLogTag() {
        return "StoryPageFragment";
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void showListData(List<StoryCoverItemBean> data) {

    }

    @Override
    public void showListPage(final int pageNum, final boolean append, final List<StoryCoverItemBean> items) {

        // UI changes are posted to the handler, and the destroyed check inside is needed because
        // the fragment may be gone by the time the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    //view 已销毁。
                    return;
                }
                if (append) {
                    // Drops stale or repeated appends. With page 2, a late result for page 2 is
                    // ignored and a page 3 result is appended, making page 3; page moves up by one
                    // and is not set to pageNum.
                    if (pageNum <= page) {
                        return;
                    }
                    page++;
                    coverAdapter.appendItems(items);
                } else {
                    // A replace shows the content view, restarts numbering at page 1 and swaps in
                    // all items.
                    showContent();
                    page = 1;
                    coverAdapter.setItems(items);
                }
            }
        });

    }

    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        return coverAdapter;
    }

    @Override
    public void retryLoad() {
        // A retry always starts from the first page with the refresh flag set.
        presenter.loadFirstPage(true);
    }

    @Override
    public void showStorySorts(final List<StorySortBean> list) {
        // The first entry selects the mode: value "default" means the sort button opens the tabs,
        // otherwise tab 0 does. The list must be non-empty and have at least as many entries as
        // there are tab views.
        final boolean isDefault = list.get(0).mValue.equals("default");
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter.isLoading())
                    return;

                // The visibility of the last tab serves as the expanded or collapsed state, and
                // the click toggles it.
                boolean isShown = sortTabContainer.getChildAt(sortTabContainer.getChildCount() - 1).isShown();

                animateSortItems(!isShown, isDefault);
            }
        };

        for (int i = 0; i < sortTabContainer.getChildCount(); i++) {
            TextView tv = (TextView) sortTabContainer.getChildAt(i);
            StorySortBean bean = list.get(i);
            tv.setBackgroundResource(bean.mBgRes);
            tv.setText(bean.mTextRes);

            // In non-default mode tab 0 stays visible as the toggle. Every other tab starts hidden
            // and, when clicked, stores its sort value, reloads the sort list and reloads the
            // first page; these clicks are ignored while a load is running.
            if (i == 0 && !isDefault) {
                tv.setVisibility(View.VISIBLE);
                tv.setOnClickListener(listener);
            } else {
                tv.setVisibility(View.INVISIBLE);
                final int index = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (presenter.isLoading())
                            return;

                        presenter.setSortType(list.get(index).mValue);
                        presenter.loadSortList();
                        presenter.loadFirstPage(true);
                    }
                });
            }
        }

        // Touching the list collapses open tabs. Returning false lets the RecyclerView still
        // receive the touch.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (sortTabContainer.getChildAt(sortTabContainer.getChildCount() - 1).isShown()) {
                    animateSortItems(false, isDefault);
                }
                return false;
            }
        });


        // Default mode hides tab 0 entirely, shows the sort button and removes the top padding;
        // the other mode adds 8dp of top padding.
        if (isDefault) {
            sortButton.setVisibility(View.VISIBLE);
            sortTabContainer.getChildAt(0).setVisibility(View.GONE);
            sortTabContainer.setPadding(sortTabContainer.getPaddingLeft(), 0, sortTabContainer.getPaddingRight(), sortTabContainer.getPaddingTop());
        } else {
            sortButton.setVisibility(View.GONE);
            sortTabContainer.setPadding(sortTabContainer.getPaddingLeft(), Util.dipToPixel(getActivity(), 8), sortTabContainer.getPaddingRight(), sortTabContainer.getPaddingTop());
        }

        // The sort button logs an event and then toggles the tabs exactly as tab 0 would.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BEvent.gaEvent("ChatStory", "rank_button", null, null);
                listener.onClick(view);
            }
        });

    }

    /**
     * Starts at index 1, so tab 0 is never animated. Each tab scales horizontally from its left
     * edge and is staggered by 150 ms: tab 1 starts at 0 ms, tab 2 at 150 ms, tab 3 at 300 ms, and
     * each lasts 150 ms.
     */
    private void animateSortItems(final boolean isShow, final boolean isDefault) {
        int startOffset = 0;
        for (int i = 1; i < sortTabContainer.getChildCount(); i++) {
            final View child = sortTabContainer.getChildAt(i);
            child.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            // Stops any running animation first so that quick toggles do not overlap.
            child.clearAnimation();

            if (child.getAnimation() != null) {
                child.getAnimation().cancel();
            }

            ScaleAnimation anim;
            if (isShow) {
                anim = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                anim = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
            }

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When hiding, the tab is marked invisible again at the end so that its final
                    // state is hidden once the animation finishes.
                    if (!isShow) {
                        child.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            anim.setStartOffset(startOffset);
            startOffset += 150;
            anim.setDuration(150);
            child.startAnimation(anim);
        }
    }
}
