/*
 * Shows online store content either as one ProgressWebView under a title bar or as a tabbed
 * ViewPager with one web view per navigation item, optionally wrapped in a CustomNestedScrollView
 * so the title bar and tabs scroll with the page. The constructor picks the mode: initViews loads
 * nav items from NavConfigManager when nested scrolling is asked for, initFromUrl looks them up by
 * URL, and otherwise a single web view is added. Most public methods branch on whether webView is
 * set and, in pager mode, act on the page at viewPager's current index, so tabItems and webViews
 * must stay aligned by index. Pages that are not visible are flagged needReload and reloaded when
 * selected, and a NavConfigManager listener swaps in new tab lists until the view is detached.
 * Title bar icons report clicks through CoverViewListener with the ACTION_ codes.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingChild;
import androidx.viewpager.widget.ViewPager;

import nav.NavItem;
import nav.DefaultOnlineTab;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.ui.extension.view.MaterialMenuView;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

import app.online.nav.WebViewEventListener;

import app.store.NavConfigManager;

import java.util.ArrayList;
import java.util.List;

import app.stats.TabLayoutHelper;

public class OnlineCoverView extends LinearLayout implements WebViewEventListener {

    /**
     * Set only in single-page mode; a null value here is what sends other methods down the pager
     * branch.
     */
    public ProgressWebView webView;
    public OnlineTitleBar titleBar;
    public View homeIcon, searchIcon, editIcon;
    public TabLayout tabLayout;
    public ZYViewPager viewPager;
    /**
     * One web view per tab in pager mode, indexed like tabItems and the pager's pages.
     */
    public List<ProgressWebView> webViews;
    public AdapterOnlineViewPager pagerAdapter;
    public CoverViewListener operationListener;
    public Context context;
    /**
     * Read by initTitleBar, initTabLayout and initViewPager to decide whether children go into
     * contentLayout; only the boolean constructor sets it, before initViews runs.
     */
    public boolean nestedMode = false;
    public CustomNestedScrollView nestedScrollView;
    /**
     * Navigation entries backing the tabs; position i gives the title and URL for webViews.get(i)
     * and carries that page's needReload flag.
     */
    public List<NavItem> tabItems;
    /**
     * Registered with NavConfigManager in nested mode and removed in onDetachedFromWindow.
     */
    public NavConfigManager.NavConfigListener tabListener;
    public LinearLayout contentLayout, tabContainer;
    /**
     * True while the tab bar is hidden and the pager has been made taller, so that adjustment is
     * applied or undone only once.
     */
    public boolean singleTab;
    public MaterialMenuView menuView;

    /**
     * Builds no child views; every field stays null until initViews or another init method is
     * called.
     */
    public OnlineCoverView(Context context) {
        super(context);
        this.context = context;
    }

    public OnlineCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(false, false);
    }

    public OnlineCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(false, false);
    }

    /**
     * Builds tabs from the nav items NavConfigManager returns for this URL, falling back to a
     * single web view.
     */
    public OnlineCoverView(Context context, String from) {
        super(context);
        this.context = context;
        initFromUrl(from);
    }

    /**
     * nestedMode must be assigned before initViews, because the init helpers read the field rather
     * than the parameter.
     */
    public OnlineCoverView(Context context, boolean showLeftView, boolean isNestedScrolling) {
        super(context);
        this.context = context;
        this.nestedMode = isNestedScrolling;
        initViews(showLeftView, isNestedScrolling);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A parent that is not a ViewGroup would fail this cast before any check runs.
        ViewGroup parent = (ViewGroup) getParent();
        // Only the topmost child of the parent takes touches, and only while not scrolled horizontally
        if (getParent() == null || parent.getChildAt(parent.getChildCount() - 1) == this) {
            if (getScrollX() == 0) {
                return super.dispatchTouchEvent(ev);
            }
        }

        // Touches that are not dispatched are reported as unhandled, so they pass to views
        // underneath.
        return false;
    }

    /**
     * Reloads the visible page when the usr or zysid query values in its original URL no longer
     * match the current account, e.g. a URL with usr=alice while the signed-in name is bob. Only
     * URLs on the app's own host are checked, and any exception is printed and dropped.
     */
    public void reloadIfAccountChanged() {
        try {
            if (viewPager != null) {
                String url = webViews.get(viewPager.getCurrentItem()).getWebView().getOriginalUrl();
                String usr, zysid;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (!URL.isOwnHost(url)) {
                    return;
                }
                usr = getUrlParam(url, "usr");
                zysid = getUrlParam(url, "zysid");
                // A user name mismatch forces a reload regardless of session; the session id is
                // compared only when the names match and a token exists.
                if (!(Account.getInstance().getUserName().equals(usr))) {
                    // The current tab reloads at once; the others are only flagged and reload in
                    // onPageSelected when the user switches to them.
                    webViews.get(viewPager.getCurrentItem()).getWebView().loadUrl(URL.resolveAndDecorateUrl(tabItems.get(viewPager.getCurrentItem()).getUrl()));
                    for (int i = 0; i < tabItems.size(); i++) {
                        if (i != viewPager.getCurrentItem()) {
                            tabItems.get(i).setNeedReload(true);
                        }
                    }
                    return;
                } else {
                    if (Account.getInstance().hasToken()) {
                        if (!(Account.getInstance().getSessionId().equals(zysid))) {
                            webViews.get(viewPager.getCurrentItem()).getWebView().loadUrl(URL.resolveAndDecorateUrl(tabItems.get(viewPager.getCurrentItem()).getUrl()));
                            for (int i = 0; i < tabItems.size(); i++) {
                                if (i != viewPager.getCurrentItem()) {
                                    tabItems.get(i).setNeedReload(true);
                                }
                            }
                            return;
                        }
                    }
                }
            } else {
                if (webView == null){
                    return;
                }
                if (webView.getWebView() == null){
                    return;
                }
                String url = webView.getWebView().getOriginalUrl();
                String usr, zysid;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (!URL.isOwnHost(url)) {
                    return;
                }
                usr = getUrlParam(url, "usr");
                zysid = getUrlParam(url, "zysid");
                if (!(Account.getInstance().getUserName().equals(usr))) {
                    // The single web view keeps its current URL but has the old account pairs
                    // stripped and fresh auth query appended.
                    url = appendAccountParams(url);
                    webView.getWebView().loadUrl(url);
                    // Clearing history stops back navigation from returning to the page loaded
                    // under the previous account.
                    webView.getWebView().clearHistory();
                }
                else
                {
                    if (Account.getInstance().hasToken()) {
                        if (!(Account.getInstance().getSessionId().equals(zysid))) {
                            url = appendAccountParams(url);
                            webView.getWebView().loadUrl(url);
                            webView.getWebView().clearHistory();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In pager mode the current tab's configured URL is decorated and loaded again; in single mode
     * the page's original URL is reloaded.
     */
    public void reloadCurrentPage() {
        try {
            if (viewPager != null) {
                int index = this.viewPager.getCurrentItem();
                String url = URL.resolveAndDecorateUrl(tabItems.get(index).getUrl());
                webViews.get(index).getWebView().loadUrl(url);
            } else {
                if (webView == null){
                    return;
                }
                if (webView.getWebView() == null){
                    return;
                }
                webView.getWebView().loadUrl(webView.getWebView().getOriginalUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes whether the hosting activity's container may scroll, treating single-page mode as
     * position 0.
     */
    public void updateCurrentScroll() {
        if (viewPager == null) {
            this.updateScroll(0);
            return;
        }
        this.updateScroll(viewPager.getCurrentItem());
    }

    /**
     * In pager mode returns the visible page's view; otherwise lazily creates a ProgressWebView
     * that is not added to the layout. Once that is stored in webView, methods that branch on
     * webView take the single-page path.
     */
    public ProgressWebView getProgressWebView() {
        if (webView == null) {
            if (webViews != null && webViews.size() != 0) {
                return this.webViews.get(viewPager.getCurrentItem());
            }
            webView = new ProgressWebView(getContext());
        }
        return webView;
    }

    public OnlineTitleBar getTitleBar() {
        return titleBar;
    }

    public HorizontalScrollView getTopTab() {
        return tabLayout;
    }

    public ZYViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The bounds check keeps this a no-op when the tab list is shorter than the current pager
     * index.
     */
    public void clearCurrentItemReload() {
        if (tabItems != null && viewPager != null && tabItems.size() > viewPager.getCurrentItem()) {
            this.tabItems.get(viewPager.getCurrentItem()).setNeedReload(false);
        }
    }

    /**
     * Unregistering lets the shared NavConfigManager stop calling into a detached view; clearing
     * the field prevents a second removal.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tabListener != null) {
            NavConfigManager.getInstance().removeListener(tabListener);
            tabListener = null;
        }
    }


    /**
     * Action codes are distinct bits, 1, 2, 4, 8, 16, 32, 64 and 128, with 0 meaning no action.
     */
    public final static int ACTION_BACK = 1;
    public final static int ACTION_BOOKSHELF = ACTION_BACK << 1;
    public final static int ACTION_REFRESH = ACTION_BACK << 2;
    public final static int ACTION_SEARCH = ACTION_BACK << 3;
    public final static int ACTION_FROM_PUSH = ACTION_BACK << 4;
    public final static int ACTION_DEBUG = ACTION_BACK << 5;
    public final static int ACTION_MENU = 64;
    public final static int ACTION_EDIT = 128;
    public final static int ACTION_NONE = 0;

    /**
     * 搜索设置编辑等其他操作的回调
     *
     */
    public interface CoverViewListener {

        /**
         * Receives the cover view, one ACTION_ code and an optional argument, which the title bar
         * handlers here always pass as null.
         */
        void onOperation(OnlineCoverView view, int action, Object arg);

    }

    public void setBackIconVisiable(int visibility) {
        // titleBar must exist, so this needs one of the init paths to have run.
        this.titleBar.setIconVisiable(visibility);
    }

    public void setCoverViewOperationListener(CoverViewListener listener) {
        this.operationListener = listener;
    }

    /**
     * Showing the edit icon hides the search and home icons; hiding it does not bring them back.
     */
    public void setEditIconVisiable(int visiability) {
        if (visiability == View.VISIBLE) {
            setSearchIconVisiable(GONE);
            setHomeIconVisiable(GONE);
            // The icons stay null when the title bar was built with the left menu, hence the
            // checks.
            if (editIcon != null) {
                editIcon.setVisibility(VISIBLE);
            }
        } else {
            if (editIcon != null) {
                editIcon.setVisibility(GONE);
            }
        }
    }

    public void setHomeIconVisiable(int visiable) {
        if (homeIcon != null) {
            this.homeIcon.setVisibility(visiable);
        }
    }

    public void setLeftIconListener(OnClickListener listener) {
        if (titleBar != null) {
            titleBar.setIconOnClickListener(listener);
        }
    }

    /**
     * In pager mode the processor is set on every tab's view, so tabs added later by updateTabs do
     * not get it.
     */
    public void setLoadUrlProcesser(ProgressWebView.UrlLoadProcessor processer) {
        if (webView == null) {
            for (ProgressWebView view : webViews) {
                view.setLoadUrlProcesser(processer);
            }
        } else {
            webView.setLoadUrlProcesser(processer);
        }
    }

    public void setSearchIconVisiable(int visiablity) {
        if (searchIcon != null)
            this.searchIcon.setVisibility(visiablity);
    }

    /**
     * In pager mode only the visible page is changed.
     */
    public void setShouldShowProgressBar(boolean shouldShow) {
        if (webView == null) {
            if (webViews == null || webViews.size() == 0) {
                return;
            }
            this.webViews.get(viewPager.getCurrentItem()).setShouldShowProgressBar(shouldShow);
        } else {
            webView.setShouldShowProgressBar(shouldShow);
        }
    }

    public void setTitleBarText(String title) {
        // In pager mode the title follows the selected tab, so page titles are ignored.
        if (viewPager != null) {
            return;
        }
        this.titleBar.setTitleText(title);
    }

    public void setTitleTextVisiable(int visiability) {
        this.titleBar.setTitleTextVisiable(visiability);
    }

    /**
     * Applied to the single view or to every pager view present at call time.
     */
    public void setWebViewCacheMode(int mode) {
        if (webView != null) {
            webView.setCacheMode(mode);
        } else {
            for (int i = 0; i < webViews.size(); i++) {
                webViews.get(i).setCacheMode(mode);
            }
        }
    }

    /**
     * Only an ActivityOnline host has a coverContainer to adjust; APP.supportsTransition picks
     * between updating its scroll flags and resetScroll.
     */
    private void updateScroll(int position) {
        if (!(getContext() instanceof ActivityOnline)) {
            return;
        }
        if (APP.supportsTransition) {
            updateScrollRight(position);
        } else {
            resetScroll(position);
        }
    }

    private void resetScroll(int position) {

    }

    /**
     * The container may scroll right only while the first page is shown, e.g. position 0 gives
     * true and position 2 false; leftward scrolling is always turned off.
     */
    private void updateScrollRight(int position) {
        if (!(getContext() instanceof ActivityOnline)) {
            return;
        }

        if (((ActivityOnline) getContext()).coverContainer == null) {
            return;
        }
        if (position == 0) {
            ((ActivityOnline) getContext()).coverContainer.setCanScrollRight(true);
        } else {
            ((ActivityOnline) getContext()).coverContainer.setCanScrollRight(false);
        }
        ((ActivityOnline) getContext()).coverContainer.setCanScrollLeft(false);
    }


    public void initTabLayout() {
        // The tab bar lives in its own inflated container so it can be hidden as a unit when only
        // one tab exists.
        tabContainer = (LinearLayout) View.inflate(context, R.layout.public_tab_layout, null);

        tabLayout = tabContainer.findViewById(R.id.public_tablayout);
        TabLayoutHelper.applyDefaultTabColors(tabLayout);
        int height = (int) this.getResources().getDimension(R.dimen.bookcity_bottom_bar_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        // In nested mode the tab bar sits inside the scrolling content, below the title bar added
        // before it.
        if (nestedMode && contentLayout != null) {
            contentLayout.addView(tabContainer, params);
        } else {
            addView(tabContainer, params);
        }

        // tabItems must be loaded before this call; a null or empty list leaves the tabs without
        // titles.
        updateTabTitles(tabItems);

    }

    /**
     * Reloads only a page that failed to load; pages without errors are left alone.
     */
    public void refreshWebViews() {
        try {
            if (webView == null) {
                if (webViews == null || webViews.size() == 0) {
                    return;
                }
                if (webViews.get(viewPager.getCurrentItem()).getWebView().hasLoadError()) {
                    // The pager path reloads the configured tab URL rather than the failed one,
                    // then clears the tab's pending reload flag.
                    webViews.get(viewPager.getCurrentItem()).loadUrl4(URL.resolveAndDecorateUrl(tabItems.get(viewPager.getCurrentItem()).getUrl()));
                    tabItems.get(viewPager.getCurrentItem()).setNeedReload(false);
                }
            } else {
                if (webView.getWebView().hasLoadError()) {
                    webView.getWebView().reload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * nested滑动模式 需要封装滑动的webview，标题，列表
     * @param showLeftMenu 是否显示左侧（抽攻）按钮
     * @param isNestedScrolling 是否支持滑动模式
     */
    public void initViews(boolean showLeftMenu, boolean isNestedScrolling) {
        setOrientation(LinearLayout.VERTICAL);

        if (isNestedScrolling) {
            // The nested scroll view is added first so contentLayout exists before the title bar,
            // tab bar and pager are placed inside it.
            nestedScrollView = (CustomNestedScrollView) LayoutInflater.from(context).inflate(R.layout.custom_nested_scrolling_layout, null);
            contentLayout = nestedScrollView.findViewById(R.id.nestedscrolling_layout);
            addView(nestedScrollView);
        }


        // The title bar must be created before initViewPager, which sets its title text.
        initTitleBar(showLeftMenu);

        if (isNestedScrolling) {
            if (showLeftMenu) {
                menuView = (MaterialMenuView) View.inflate(context, R.layout.material_menu_view, null);
                titleBar.setLeftView(menuView);

            }
            // Tab items are needed before the tab layout and pager are built, since both size
            // themselves from the list.
            tabItems = NavConfigManager.getInstance().loadNavItems();

            initTabLayout();
            initViewPager();
            // With exactly one tab the tab bar is hidden and its height is given back to the pager
            // using a fixed dimension resource; updateTabs reverses this when more tabs arrive.
            if (nestedMode && tabItems != null && tabItems.size() == 1) {
                singleTab = true;
                if (tabContainer != null) {
                    tabContainer.setVisibility(View.GONE);
                }

                if (contentLayout != null && viewPager != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                    layoutParams.height += (int) this.getResources().getDimension(R.dimen.login_gp_btn_margin_top1);
                    viewPager.setLayoutParams(layoutParams);
                    contentLayout.invalidate();
                }
            }

            // Callbacks may come from any thread, so both hand their work to the application's
            // main handler before touching views.
            tabListener = new NavConfigManager.NavConfigListener() {
                @Override
                public void onItemsUpdated(final List<NavItem> items) {
                    // An empty or null update is ignored, so the current tabs stay in place.
                    if (items == null || items.size() == 0) {
                        return;
                    }
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateTabs(items);
                        }
                    });
                }

                @Override
                public void onRefresh() {
                    if (viewPager == null) {
                        return;
                    }
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Refresh reloads only the visible tab and flags the rest to
                                // reload when they are next selected.
                                webViews.get(viewPager.getCurrentItem()).getWebView().loadUrl(URL.resolveAndDecorateUrl(tabItems.get(viewPager.getCurrentItem()).getUrl()));
                                for (int i = 0; i < tabItems.size(); i++) {
                                    if (i != viewPager.getCurrentItem()) {
                                        tabItems.get(i).setNeedReload(true);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            NavConfigManager.getInstance().addListener(tabListener);

            // Starts the tab strip on the first tab, matching the pager's default item.
            TabLayoutHelper.selectTab(tabLayout, 0);

        } else {
            // Single-page mode: the web view takes the space left under the title bar through
            // weight 1 and reports title events back to onWebViewEvent.
            webView = new ProgressWebView(context);
            webView.setBackgroundColor(Color.WHITE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            webView.setWebListener(this);
            addView(webView, params);
        }
    }

    /**
     * Creates the pager, one web view per tab item, the adapter and the tab binding, then sets the
     * initial title and nested child.
     */
    public void initViewPager() {
        if (nestedMode && contentLayout != null) {
            viewPager = new ZYViewPager(context);
            viewPager.setBackgroundColor(Color.WHITE);
            // In nested mode the pager gets a fixed height so the outer scroll view can scroll:
            // display height minus the menu header and the bottom bar height, with the header
            // added back in full screen mode.
            int height = DeviceInfor.DisplayHeight() - IMenu.MENU_HEAD_HEI
                    - (int) this.getResources().getDimension(R.dimen.bookcity_bottom_bar_height);
            if (APP.isFullScreenMode()) {
                height += IMenu.MENU_HEAD_HEI;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            contentLayout.addView(viewPager, params);
        } else {
            // Outside nested mode the pager fills the remaining space through weight 1.
            viewPager = new ZYViewPager(context);
            viewPager.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            addView(viewPager, params);
        }

        webViews = new ArrayList<ProgressWebView>();
        // With no tab items the pager keeps no adapter and an empty webViews list.
        if (tabItems == null) {
            return;
        }
        for (int i = 0; i < tabItems.size(); i++) {
            if (nestedMode) {
                // Nested mode needs CustomNestedWebView pages so they can be handed to the nested
                // scroll view as its scrolling child.
                webViews.add(new CustomNestedWebView(context));
            } else {
                webViews.add(new ProgressWebView(context));
            }
        }
        pagerAdapter = new AdapterOnlineViewPager(webViews);
        viewPager.setAdapter(pagerAdapter);

        TabLayoutHelper.bindViewPager(tabLayout, viewPager);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {

                // Guards against a selection index that tabItems no longer covers after an update.
                if (tabItems == null || position >= tabItems.size()) {
                    return;
                }
                // Tabs flagged by account changes or refresh reload here on first view, and their
                // history is cleared.
                if (tabItems.get(position).isNeedReload()) {
                    webViews.get(position).loadUrl4(URL.resolveAndDecorateUrl(tabItems.get(position).getUrl()));
                    tabItems.get(position).setNeedReload(false);
                    webViews.get(position).getWebView().clearHistory();
                }
                // The activity is told which web view is now visible.
                if (getContext() instanceof ActivityOnline) {
                    ((ActivityOnline) getContext()).onWebViewChanged(webViews.get(position).getWebView());
                }
                // The title change is posted, so it runs after the current selection callback
                // returns.
                IreaderApplication.getInstance().getHandler()
                        .post(new Runnable() {

                            @Override
                            public void run() {
                                if (!nestedMode) {
                                    titleBar.setTitleText(tabItems.get(position).getTitle());
                                }
                            }
                        });

                updateScroll(position);

                viewPager.setEnable(true);

                // The nested scroll view is pointed at the newly visible page so scrolling passes
                // through the right child.
                if (nestedMode && webViews.get(position) instanceof NestedScrollingChild) {
                    nestedScrollView.setNestedScrollingChild((NestedScrollingChild) webViews.get(position));
                }

                // A page that failed earlier gets another attempt every time it is selected.
                if (webViews.get(position).getWebView().hasLoadError()) {
                    webViews.get(position).getWebView().reload();
                }

            }

        });

        // tabItems must hold at least one entry here; nested mode shows a fixed store title
        // instead of the tab title.
        if (!nestedMode) {
            titleBar.setTitleText(tabItems.get(0).getTitle());
        } else {
            titleBar.setTitleRes(R.string.dialog_menu_store);
        }
        // The first page starts as the nested scrolling child, since onPageSelected does not run
        // for the initial item.
        if (nestedMode && webViews.get(0) instanceof NestedScrollingChild) {
            nestedScrollView.setNestedScrollingChild((NestedScrollingChild) webViews.get(0));
        }
    }

    /**
     * Adds the title bar and, unless showMenu is true, wires its back, bookshelf, search and edit
     * icons to operationListener.
     */
    public void initTitleBar(boolean showMenu) {


        titleBar = new OnlineTitleBar(context);
        titleBar.setBackgroundColor(getResources().getColor(R.color.bookshelf_top_bg));
        int height = (int) this.getResources().getDimension(R.dimen.default_public_top_hei);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        // In nested mode the title bar scrolls with the content; otherwise it stays fixed at the
        // top of this view.
        if (nestedMode && contentLayout != null) {
            contentLayout.addView(titleBar, params);
        } else {
            addView(titleBar, params);
        }

        // With the menu shown the back handler and right icons are never created, leaving
        // homeIcon, searchIcon and editIcon null.
        if (showMenu) {
            return;
        }
        titleBar.setIconOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onOperation(OnlineCoverView.this, ACTION_BACK, null);
                }
            }
        });
        homeIcon = titleBar.createIconView(0, 0, R.drawable.online_bookshelf);
        searchIcon = titleBar.createIconView(0, 0, R.drawable.icon_item_title_search);
        editIcon = titleBar.createIconView(0, 0, R.drawable.edit_profile_icon);
        // The edit icon starts hidden and is shown only through setEditIconVisiable.
        editIcon.setVisibility(GONE);
        homeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onOperation(OnlineCoverView.this, ACTION_BOOKSHELF, null);
                }

            }
        });

        // The hosting ActivityOnline can turn off the right icons; the edit icon stays hidden
        // either way.
        if (getContext() instanceof ActivityOnline) {
            if (!((ActivityOnline) getContext()).isShowRightIcon()) {
                homeIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
            }

        }

        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onOperation(OnlineCoverView.this, ACTION_SEARCH, null);
                }
            }
        });

        editIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onOperation(OnlineCoverView.this, ACTION_EDIT, null);
                }
            }
        });
    }

    /**
     * Removes the zysid, zyeid, usr, rgt and p1 pairs, tidies leftover separators and appends the
     * current account's auth query. For example, h?usr=bob&a=1 loses usr=bob to become h?&a=1,
     * then h?a=1, then h?a=1& followed by the auth query.
     */
    public String appendAccountParams(String url) {

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // Each value is the whole key=value pair, so replacing it with an empty string drops the
        // pair but leaves its separator.
        String zysid = getUrlParamValue(url, "zysid");
        String zyeid = getUrlParamValue(url, "zyeid");
        String usr = getUrlParamValue(url, "usr");
        String rgt = getUrlParamValue(url, "rgt");
        String prefer = getUrlParamValue(url, "p1");

        if (zysid != null) {
            url = url.replace(zysid, "");
        }

        if (zyeid != null) {
            url = url.replace(zyeid, "");
        }

        if (usr != null) {
            url = url.replace(usr, "");
        }

        if (rgt != null) {
            url = url.replace(rgt, "");
        }

        if (prefer != null) {
            url = url.replace(prefer, "");
        }

        // Removing a middle pair leaves && behind; the loop repeats until runs of any length
        // shrink to one.
        while (url.contains("&&")) {
            url = url.replace("&&", "&");
        }

        if (url.contains("?&")) {
            url = url.replace("?&", "?");
        }

        // The joining character depends on whether a query string is still present after
        // stripping.
        url = url + (url.contains("?") ? "&" : "?") + Account.getInstance().getAuthQuery();

        return url;

    }

    /**
     * 获取参数中的值
     * @param symbol 获取"="后面拼接的字符串，例如 usr, zysid
     */
    public String getUrlParam(String url, String symbol) {
        // Returns the text after the first occurrence of symbol and one more character, up to the
        // next ampersand. For a?usr=bob&x=1 and usr the cut starts at index 2 + 3 + 1 = 6, giving
        // bob&x=1, then bob.
        if (url == null || symbol == null || !url.contains(symbol)) {
            return null;
        }
        String newUrl = url.substring(url.indexOf(symbol) + symbol.length() + 1);
        int firstStop = newUrl.indexOf("&");
        newUrl = newUrl.substring(0, firstStop == -1 ? newUrl.length() : firstStop);
        return newUrl;
    }

    /**
     * 获取参数中包括的symbol参数字符串
     */
    public String getUrlParamValue(String url, String symbol) {
        // Like getUrlParam but keeps the key, so for a?usr=bob&x=1 and usr the result is usr=bob.
        if (url == null || symbol == null || !url.contains(symbol)) {
            return null;
        }
        String newUrl = url.substring(url.indexOf(symbol));
        int firstStop = newUrl.indexOf("&");
        newUrl = newUrl.substring(0, firstStop == -1 ? newUrl.length() : firstStop);
        return newUrl;
    }


    /**
     * Builds a non-nested cover for a given URL, with tabs when NavConfigManager has items for it.
     */
    private void initFromUrl(String url) {
        setOrientation(LinearLayout.VERTICAL);

        initTitleBar(false);

        tabItems = NavConfigManager.getInstance().getNavItems(url);
        int currentItem = 0;

        // Without items for the URL, a single web view is used, set up the same way as in
        // initViews.
        if (tabItems == null || tabItems.size() == 0) {
            webView = new ProgressWebView(context);
            webView.setBackgroundColor(Color.WHITE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            webView.setWebListener(this);
            addView(webView, params);
            return;
        }
        initTabLayout();
        initViewPager();

        // The first DefaultOnlineTab whose default state is 1 becomes the opening tab; for items
        // A, B marked 1 and C, that is index 1, and with no match index 0 is kept.
        for (int i = 0; i < tabItems.size(); i++) {
            if (tabItems.get(i) instanceof DefaultOnlineTab && ((DefaultOnlineTab) tabItems.get(i)).getDefaultState() == 1) {
                currentItem = i;
                break;
            }
        }
        // Index 0 is already the pager's default, so the pager and tabs only move for a non-zero
        // choice.
        if (currentItem != 0) {
            viewPager.setCurrentItem(currentItem);
            TabLayoutHelper.selectTab(tabLayout, currentItem);
        }
        titleBar.setTitleText(tabItems.get(currentItem).getTitle());
    }

    /**
     * An empty URL is ignored; in pager mode the argument only needs to be non-empty, since the
     * current tab's configured URL is loaded instead.
     */
    public void loadUrl5(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (webView == null) {
            if (webViews == null || webViews.size() == 0) {
                return;
            }
            this.webViews.get(viewPager.getCurrentItem())
                    .loadUrl4(URL.resolveAndDecorateUrl(tabItems.get(viewPager.getCurrentItem()).getUrl()));
            tabItems.get(viewPager.getCurrentItem()).setNeedReload(false);
        } else {
            webView.loadUrl4(url);
        }
    }

    /**
     * Stops only the visible page, through its stopLoadingIfRefreshing.
     */
    public void stopLoading() {
        if (webView == null) {
            if (webViews == null || webViews.size() == 0) {
                return;
            }
            webViews.get(viewPager.getCurrentItem()).stopLoadingIfRefreshing();
        } else {
            webView.stopLoadingIfRefreshing();
        }
    }

    /**
     * 根据对应项，更新tab内容
     */
    public void updateTabs(List<NavItem> newTabs) {
        // The old list is kept so it can be restored if any step below throws.
        List<NavItem> cache = this.tabItems;
        try {

            tabItems = newTabs;

            updateTabTitles(newTabs);
            // Changing between one and several tabs hides or shows the tab bar and moves the same
            // fixed dimension into or out of the pager height; singleTab keeps each change from
            // being applied twice.
            if (tabItems != null && tabItems.size() == 1 && !singleTab) {
                singleTab = true;
                if (tabContainer != null) {
                    tabContainer.setVisibility(View.GONE);
                }
                if (contentLayout != null && viewPager != null && nestedMode) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                    layoutParams.height += (int) this.getResources().getDimension(R.dimen.login_gp_btn_margin_top1);
                    viewPager.setLayoutParams(layoutParams);
                    contentLayout.invalidate();
                }
            }
            if (tabItems != null && tabItems.size() > 1 && singleTab) {
                singleTab = false;
                if (tabContainer != null) {
                    tabContainer.setVisibility(View.VISIBLE);
                }
                if (contentLayout != null && viewPager != null && nestedMode) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                    layoutParams.height -= (int) this.getResources().getDimension(R.dimen.login_gp_btn_margin_top1);
                    viewPager.setLayoutParams(layoutParams);
                    contentLayout.invalidate();
                }
            }

            // webViews is trimmed from the end or extended so its size matches the new tab count,
            // keeping indexes aligned.
            if (webViews.size() > tabItems.size()) {
                while (webViews.size() > tabItems.size()) {
                    webViews.remove(webViews.size() - 1);
                }
            } else if (webViews.size() < tabItems.size()) {
                while (webViews.size() < tabItems.size()) {
                    if (nestedMode) {
                        webViews.add(new CustomNestedWebView(context));
                    } else {
                        webViews.add(new ProgressWebView(context));
                    }
                }
            }
            // A pager built without tab items has no adapter yet, so one is created and bound
            // here; otherwise the adapter is told the page list changed.
            if (pagerAdapter == null) {
                pagerAdapter = new AdapterOnlineViewPager(webViews);
                viewPager.setAdapter(pagerAdapter);
                TabLayoutHelper.bindViewPager(tabLayout, viewPager);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }

            //检查是否需要重新加载
            String preferUrl = webViews.get(viewPager.getCurrentItem()).getWebView().getUrl();

            String needUrl = tabItems.get(viewPager.getCurrentItem()).getUrl();
            // A null URL means the page has not loaded yet and is skipped; otherwise the page
            // reloads only when it shows a different URL than the tab now asks for.
            if (preferUrl != null && !preferUrl.equals(URL.resolveAndDecorateUrl(needUrl))) {
                webViews.get(viewPager.getCurrentItem()).loadUrl4(URL.resolveAndDecorateUrl(needUrl));
                webViews.get(viewPager.getCurrentItem()).getWebView().clearHistory();
            }

            // The visible tab counts as fresh; other tabs keep whatever reload flags their new
            // items carry.
            tabItems.get(viewPager.getCurrentItem()).setNeedReload(false);
            // The previous list's contents are emptied once the new list is in use.
            if (cache != null) {
                cache.clear();
            }

            TabLayoutHelper.selectTab(tabLayout, viewPager.getCurrentItem());

            if (!nestedMode) {
                titleBar.setTitleText(tabItems.get(viewPager.getCurrentItem()).getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure tabItems points back at the previous list, though views already resized
            // above stay as they are.
            tabItems = cache;
        }
    }

    /**
     * Pushes each item's title to the tab strip in list order; null or empty lists leave the tabs
     * as they were.
     */
    private void updateTabTitles(List<NavItem> tabItems) {
        if (tabItems == null || tabItems.size() == 0) {
            return;
        }
        List<String> tabTitles = new ArrayList<String>();
        for (NavItem item : tabItems) {
            tabTitles.add(item.getTitle());
        }
        TabLayoutHelper.setTabTitles(tabLayout, tabTitles);
    }

    @Override
    public void onWebViewEvent(CustomWebView webView, int type, Object obj) {
        // Event type 4 carries a page title; it is shown unless it contains a fixed host string,
        // and setTitleBarText drops it in pager mode.
        if (type == 4) {
            String title = (String) obj;
            if (!TextUtils.isEmpty(title)) {
                if (!title.contains("bookstore.example")) {
                    setTitleBarText(title);
                }
            }
        }

    }

}
