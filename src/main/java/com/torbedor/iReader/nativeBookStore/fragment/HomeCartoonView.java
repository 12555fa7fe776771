/*
 * Cartoon-section store home screen that acts as the view for a HomePresenter. onViewCreated asks
 * the presenter to load the home page, and the presenter answers through showHomeLoading,
 * showHomePage, hideHome or showHomeError. showHomePage saves the current tab index and builds a
 * fresh TabPagerAdapter over the filtered channel list. It then hands that list to showStoreTabs,
 * which binds the ViewPager to the tab strip, sets titles and labels, and installs a page listener
 * that sends analytics for each tab. The root view is kept across onCreateView calls, so initViews
 * runs only on the first inflation.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.model.HomePageBean;
import com.torbedor.iReader.nativeBookStore.model.StorePopADBean;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.iReader.nativeBookStore.ui.view.LabelTabLayout;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.popup.DialogTipManager;
import app.stats.TabLayoutHelper;
import app.store.view.HomeView;
import app.bookstore.HomePresenter;

public class HomeCartoonView extends BookStoreFragmentBase implements HomeView, View.OnClickListener {
    public View tabContent;
    public LabelTabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter adapter;
    /**
     * Key prefix from the arguments; showHomePage moves the pager to a tab whose key starts with
     * it.
     */
    public String tabPosition;
    /**
     * Created in onCreate, so it is non-null in every later lifecycle callback and view method.
     */
    public HomePresenter presenter;
    /**
     * Null until the first hideHome call inflates the error ViewStub, which is why each user
     * checks for null first.
     */
    public View errorView;
    public boolean isBookShelfStore;
    public ViewGroup loadingProgress;
    /** 刷新数据前选中的Tab位置 */
    public int selectedTabIndex = 0;
    public boolean singlePage;//单页时，padding处理
    /**
     * Kept so that showStoreTabs can remove the previous listener before adding a new one; without
     * this, each refresh would stack another listener and report every page selection several
     * times.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public static HomeCartoonView newInstance() {
        return new HomeCartoonView();
    }

    /**
     * Builds the log tag from the selected tab. It falls back to "HomePageView" when the adapter,
     * its tab list or the pager is missing, or the current item is past the end of the list. A
     * category tab gives "ChannelPage_Category"; any other tab gives "ChannelPage_" plus its id,
     * so id "12" yields "ChannelPage_12".
     */
    @Override
    public String getLogTag() {
        if (adapter == null
                || adapter.getTabs() == null
                || viewPager == null
                || viewPager.getCurrentItem() >= adapter.getTabs().size()) {
            return "HomePageView";
        }
        int position = viewPager.getCurrentItem();
        StoreTabBean tabBean = adapter.getTabs().get(position);
        if ("category".equals(tabBean.getType())) {
            return "ChannelPage_Category";
        } else {
            return "ChannelPage_" + tabBean.getId();
        }
    }

    @Override
    public String getPageName() {
        return "cartoon_home_page";
    }

    /**
     * Reads the bookshelf flag, the tab key prefix and the single-page flag from the arguments;
     * all keep their defaults when there are no arguments. It then creates the presenter and
     * passes it a fixed tab value of 2.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isBookShelfStore = bundle.getBoolean("isBookShelfStore", false);
            tabPosition = bundle.getString("tabPosition");
            singlePage = bundle.getBoolean("isSinglePage", false);
        }
        presenter = new HomePresenter(this);
        presenter.setCurrentTab(2);
    }

    /**
     * When rootView already exists, it is detached from its old parent before being returned,
     * because a view that still has a parent cannot be added to the new container. Otherwise the
     * layout is inflated, passed through wrapWithGuesture, and the child views are looked up once.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // View复用
        if (rootView != null) {
            ViewParent viewParent = rootView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(rootView);
            }
        } else {
            View rootViewCurrent = inflater.inflate(R.layout.store_home_cartoon_layout, container, false);
            rootView = wrapWithGuesture(rootViewCurrent);
            initViews();
        }
        return rootView;
    }

    /**
     * In single-page mode on KitKat or later, the root layout gets a top padding of
     * IMenu.MENU_HEAD_HEI. The page is painted white only outside the bookshelf store. The status
     * bar view is always sized to IMenu.getIMenuHeadHei(), and gets the theme colour only below
     * Android M.
     */
    private void initViews() {
        if (singlePage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout ll_rootCntlayout = (LinearLayout) findView(R.id.home_page_root_layout);
            ll_rootCntlayout.setPadding(0, IMenu.MENU_HEAD_HEI, 0, 0);
        }
        if (!isBookShelfStore) {
            View page_root_view = findView(R.id.page_root_view);
            page_root_view.setBackgroundColor(Color.WHITE);
        }
        View statusBar = findView(R.id.v_top_status_bar_view);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBar.setBackgroundResource(R.color.app_theme_color);
        }
        statusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IMenu.getIMenuHeadHei()));
        tabContent = findView(R.id.home_tab_content);
        tabLayout = (LabelTabLayout) findView(R.id.home_tab);
        viewPager = (ViewPager) findView(R.id.home_viewpager);
        loadingProgress = (ViewGroup) findView(R.id.home_loading_progress);
        findView(R.id.iv_search_btn).setOnClickListener(this);
    }

    /**
     * Needs adapter to be assigned first; showHomePage creates it just before the call. A null
     * list changes nothing, and a destroyed fragment returns at once.
     */
    @Override
    public void showStoreTabs(final List<StoreTabBean> tabBeans) {
        if (isFragmentDestroyed()) {
            return;
        }
        if (null != tabBeans) {
            tabContent.setVisibility(View.VISIBLE);
            adapter.setTabs(tabBeans);
            viewPager.setAdapter(adapter);
            viewPager.setVisibility(View.VISIBLE);
            TabLayoutHelper.bindViewPager(tabLayout, viewPager);
            TabLayoutHelper.applyTransparentTabColors(tabLayout);

            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        if (adapter != null && adapter.getTabs() != null) {
                            if (adapter.getTabs().get(i).getType().equals("category")) //分类tab
                            {
                                BEvent.gaEvent("NativeStoreActivity", "class1", "class1_enter", null); //ga tab点击统计
                                BEvent.gaSendScreen("ChannelPage_Category");
                                BookStoreFragmentManager.getInstance().setCurrentPage("ChannelPage_Category");
                            } else {
                                String id = adapter.getTabs().get(i).getId();
                                BEvent.gaEvent("NativeStoreActivity", "home_3", "home_3_" + id, null);//ga后台统计
                                String gaPageName = "ChannelPage_" + id;
                                BEvent.gaSendScreen(gaPageName);
                                BookStoreFragmentManager.getInstance().setCurrentPage(gaPageName);
                            }
                        }
                        tabLayout.removeLabel(i);
                        // The flag is read from the list captured when the listener was built, not
                        // from adapter.getTabs().
                        if (tabBeans.get(i).isLight())
                            presenter.removeCachedTab(tabBeans.get(i).getName(), i);
                        if (adapter.getChannelView(i) != null) {
                            adapter.getChannelView(i).onPageVisible(true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
            // Labels are rebuilt from scratch on each refresh. The first tab is forced unflagged,
            // so it never gets a label; for example, flags [true, true, false] end up as a single
            // label at index 1.
            tabLayout.clearLabels();
            if (tabBeans.size() >= 1)
                tabBeans.get(0).setIsLight(false);
            for (int i = 0; i < tabBeans.size(); i++) {
                if (tabBeans.get(i).isLight()) {
                    tabLayout.addLabel(i);
                }
            }
            List<String> titles = new ArrayList<>();
            for (StoreTabBean bean : tabBeans) {
                titles.add(bean.getName());
            }
            // With an empty list, the tab strip is hidden while the pager stays visible with no
            // pages.
            tabLayout.setVisibility(((titles.size() >= 1) ? View.VISIBLE : View.GONE));
            TabLayoutHelper.setTabTitlesWithFlag(tabLayout, titles, false);
            // Restores the old index when it is still inside the tab list. Otherwise it falls
            // back to 0.
            if (tabBeans.size() > selectedTabIndex) {
                viewPager.setCurrentItem(selectedTabIndex);
            } else {
                viewPager.setCurrentItem(0);
            }
            // Because getItemPosition always returns POSITION_NONE, this drops every existing page
            // fragment and recreates it for the new tab list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPopAd(StorePopADBean storePopADBean) {

    }

    /**
     * Returns without doing anything when the fragment has no activity. Otherwise it hides the
     * error view and rebuilds the tabs through showStoreTabs.
     */
    @Override
    public void showHomePage(HomePageBean homePageBean) {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return; //安全性校验
        }
        if (errorView != null) {
            errorView.setVisibility(View.INVISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.INVISIBLE);
        }
        // Read before a new adapter is set, because showStoreTabs restores this index after
        // replacing the pages.
        selectedTabIndex = viewPager.getCurrentItem();
        // A new adapter each time, backed by the child fragment manager, so the channel pages
        // belong to this fragment.
        adapter = new TabPagerAdapter(getChildFragmentManager());
        List<StoreTabBean> tabBeans = presenter.filterShowTabs(homePageBean.getChannels());
        showStoreTabs(tabBeans);
        if (!TextUtils.isEmpty(tabPosition) && tabBeans != null) {
            // The loop has no break, so the last matching tab wins. If tabs 1 and 3 both have keys
            // starting with tabPosition, the pager ends on 3. Each match is also checked against
            // the adapter's count.
            for (int i = 0; i < tabBeans.size(); i++) {
                if (tabBeans.get(i) != null){
                    if (tabBeans.get(i).getKey() != null &&
                            tabBeans.get(i).getKey().startsWith(tabPosition) && i < adapter.getCount()) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        }
    }

    /**
     * Message 0 triggers a forced home-page reload; every other message is ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (presenter != null) {
                presenter.loadHomePage(true);
            }
        }
    }

    /**
     * Only hides both progress views; it does not show the error view.
     */
    @Override
    public void showHomeError() {
        if (isFragmentDestroyed()) {
            return;
        }
        loadingProgress.setVisibility(View.GONE);
        ((MaterialProgressBar) findView(R.id.md_progress)).setVisibility(View.GONE);
    }

    @Override
    public void showHomeLoading() {
        if (isFragmentDestroyed()) {
            return;
        }
        if (errorView != null) {
            errorView.setVisibility(View.INVISIBLE);
        }
        loadingProgress.setVisibility(View.VISIBLE);
        ((MaterialProgressBar) findView(R.id.md_progress)).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading view and shows the retry page. The first call inflates the ViewStub and
     * styles the retry text, and later calls only make the existing view visible again.
     */
    @Override
    public void hideHome() {
        if (isFragmentDestroyed()) {
            return;
        }
        loadingProgress.setVisibility(View.GONE);                  //进度条消失
        if (errorView == null) {
            ViewStub viewStub = (ViewStub) findView(R.id.store_loading_error);
            errorView = viewStub.inflate();
            errorView.findViewById(R.id.online_error_btn_retry).setOnClickListener(this);
            TextView btnRetry = (TextView) errorView.findViewById(R.id.online_error_btn_retry);
            String errorStr = APP.getString(R.string.cartoon_chapter_load_error);
            SpannableStringBuilder spannable = new SpannableStringBuilder(errorStr);
            ForegroundColorSpan span = new ForegroundColorSpan(APP.getAppContext().getResources().getColor(R.color.md_text_color));
            // The part after the first full-width comma gets the second colour. If there is no
            // such comma, indexOf returns -1 and index becomes 0, so the whole string is coloured.
            int index = errorStr.indexOf('，') + 1;
            btnRetry.setTextColor(getResources().getColor(R.color.cartoon_bookmark_page));
            spannable.setSpan(span, index, errorStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            btnRetry.setText(spannable);
            btnRetry.setOnClickListener(this);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts page analytics only while the fragment is not hidden. It loads the pop-up ad only
     * when showNewUserGiftDialog returns false. It resends the current page's screen when this is
     * the current page and either the store activity is in the foreground or this is not the
     * bookshelf store.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            BEvent.umOnPageStart(getPageName());
        }
        if (!DialogTipManager.showNewUserGiftDialog()) {
            presenter.loadPopAd(true);
        }
        if ((BookStoreMainActivity.isForeground || !isBookShelfStore) && isCurrentPage()) {
            BEvent.gaSendScreen(BookStoreFragmentManager.getInstance().getCurrentPage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the start call in onResume, so a hidden fragment sends neither start nor end.
        if (!isHidden()) {
            BEvent.umOnPageEnd(getPageName());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView != null) {
            // Initial load without forcing; retry and message 0 pass true instead.
            presenter.loadHomePage(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Both search buttons report the current tab's channel key before opening search.
        if (v.getId() == R.id.title_search_icon) {
            BEvent.gaEvent("NativeStoreActivity"
                    , "search_", "search_" + presenter.getChannelKey(viewPager.getCurrentItem()), null);
            PluginFactory.startSearch(getActivity());
        } else if (v.getId() == R.id.online_error_btn_retry) {
            presenter.loadHomePage(true);
        } else if (v.getId() == R.id.store_chat_write_fab) { // ChatStory FloatButton
            PluginFactory.openChatStory(getActivity(), 2, null);
            BEvent.gaEvent("ChatStory", "clickpersonal", null, null);
        } else if (v.getId() == R.id.iv_search_btn) {
            BEvent.gaEvent("NativeStoreActivity"
                    , "search_", "search_" + presenter.getChannelKey(viewPager.getCurrentItem()), null);
            PluginFactory.startSearch(getActivity());
        }
    }

    @Override
    public void onPageVisible(boolean visible) {
        // visibleResumed makes start and end fire only when visibility changes; two calls with
        // true in a row send one start.
        if (visible && !visibleResumed) {
            BEvent.umOnPageStart(getPageName());
        } else if (!visible && visibleResumed) {
            BEvent.umOnPageEnd(getPageName());
        }
        visibleResumed = visible;
    }

    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public List<StoreTabBean> tabs;
        /**
         * Holds only the generic StoreChannelView pages, keyed by pager position. destroyItem
         * removes each entry, so getChannelView returns null for pages that are not alive or are
         * of another type.
         */
        public SparseArray<StoreChannelView> channelViews = new SparseArray<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public StoreChannelView getChannelView(int position) {
            return channelViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            channelViews.remove(position);
        }

        public void setTabs(List<StoreTabBean> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return tabs != null ? tabs.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        public List<StoreTabBean> getTabs() {
            return tabs;
        }

        private Fragment createFragment(int position) {
            String type = tabs.get(position).getType();
            StoreTabBean bean = tabs.get(position);
            Fragment fragment = null;
            if (type.equals("category")) {
                fragment = new CategoryHomeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("KEY", bean.getKey());
                bundle.putBoolean("STORE_CHANNEL", true);
                bundle.putBoolean("TITLE", false);
                fragment.setArguments(bundle);
            } else if (type.equals("chatstory")) {
                StoryPageFragment storyPageFragment = new StoryPageFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("TITLE", false);
                try {
                    bundle.putString("DATA", presenter.getJsonAt(position));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                storyPageFragment.setArguments(bundle);
                fragment = storyPageFragment;
            } else if (type.equals("weekupdate")) {
                WeekUpdateFragment weekupdateFragment = new WeekUpdateFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("TITLE", false);
                try {
                    bundle.putSerializable("NAV_DATA", presenter.getChannels2());
                    bundle.putString("ID", bean.getId());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                weekupdateFragment.setArguments(bundle);
                fragment = weekupdateFragment;
            } else if (type.equals("inner") && bean.getKey().startsWith("native://activitylist")) {
                SubjectHomePage subjectHomePage = new SubjectHomePage();
                Bundle bundle = new Bundle();
                bundle.putBoolean("TITLE", false);
                subjectHomePage.setArguments(bundle);
                fragment = subjectHomePage;
            } else {
                StoreChannelView view = new StoreChannelView();
                channelViews.put(position, view);
                fragment = view;
                Bundle bundle = new Bundle();
                try {
                    bundle.putSerializable("NAV_DATA", presenter.getChannels2());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putString("ID", bean.getId());
                bundle.putBoolean("TITLE", false);
                try {
                    view.setCachedData(presenter.getJsonAt(position));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                fragment.setArguments(bundle);
            }
            return fragment;
        }
    }
}
