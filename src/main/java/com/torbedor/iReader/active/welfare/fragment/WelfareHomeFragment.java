/*
 * Tabbed welfare home screen: onViewCreated wires the title bar, a ViewPager with HomePagerAdapter
 * and its TabLayout, then asks the CurveMath presenter for tabs. The presenter answers through
 * onTabsLoaded, which fills the tab titles, hands the list to the adapter so pages are rebuilt,
 * hides the loading view and may jump to the tab named by pendingTab. onReload shows the error
 * view, whose retry calls loadTabs again. Each tab type maps to a page fragment built in
 * createFragment.
 */
package com.torbedor.iReader.active.welfare.fragment;

import app.analytics.UMengEvents;
import app.stats.TabLayoutHelper;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import model.TabInfo;

import java.util.ArrayList;
import java.util.List;

import contract.OnSearchItemSelectListener;

import loading.LoadingErrorView;

import presenters.CurveMath;

public class WelfareHomeFragment extends BookStoreFragmentBase implements OnSearchItemSelectListener {
    public ZYTitleBar       titleBar;
    public TabLayout        tabLayout;
    public ViewPager        viewPager;
    public HomePagerAdapter pagerAdapter;
    public CurveMath        presenter;
    public MissionRewardFragment missionFragment;
    public View    loadingView;
    public int     pendingTab;
    public LoadingErrorView errorView;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and kept in rootView, so later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.welfare_home_layout, null);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) findView(R.id.home_viewpager);
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        titleBar = (ZYTitleBar) findView(R.id.home_title);
        titleBar.applyDefaultStyle();
        titleBar.setTitleRes(R.string.welfare_title);
        tabLayout = (TabLayout) findView(R.id.home_tab);
        loadingView = findView(R.id.home_loading_progress);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOnBack();
            }
        });
        // The stub may be absent, in which case errorView stays null; onReload checks for that.
        ViewStub loadingErrorViewStub = rootView.findViewById(R.id.loading_error_view_stub);
        if (loadingErrorViewStub != null) {
            errorView = LoadingErrorView.create(loadingErrorViewStub, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadTabs();
                }
            });
        }
        // Created before loadTabs and before any retry click, both of which use it.
        presenter = new CurveMath(this);
        presenter.loadTabs();
        // Until tabs arrive getCount is 0, so the strip starts empty.
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutHelper.bindViewPager(tabLayout, viewPager);
        TabLayoutHelper.applyStoreTabColors(tabLayout);
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "discover_welfare_page"));
    }

    public class HomePagerAdapter extends FragmentPagerAdapter {
        public List<TabInfo> tabs;

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * POSITION_NONE makes the ViewPager treat every page as stale on notifyDataSetChanged, so
         * setTabs with a new list refreshes the pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Type 3 gives MissionRewardFragment, stored in missionFragment (each new one replaces the
         * last), type 4 gives PreSaleListFragment, and any other type gives WelfareCommonFragment
         * with LABEL set to the type as text, e.g. type 7 becomes "7", and TITLE false.
         */
        private Fragment createFragment(int position) {
            Fragment fragment;
            if (tabs.get(position).type == 3) {
                missionFragment = new MissionRewardFragment();
                fragment = missionFragment;
            }else  if (tabs.get(position).type == 4) {
                fragment = new PreSaleListFragment();
            } else{
                fragment = new WelfareCommonFragment();
                Bundle bundle = new Bundle();
                bundle.putString("LABEL", String.valueOf(tabs.get(position).type));
                bundle.putBoolean("TITLE", false);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        public void setTabs(List<TabInfo> tabInfos) {
            this.tabs = tabInfos;
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            // Zero before setTabs, so the pager can be attached before tabs load.
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }
    }

    @Override
    public void onTabsLoaded(List<TabInfo> tabInfos) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Titles are put on the tab strip before the adapter gets the list.
                List<String>tabsStr = new ArrayList<>();
                for (TabInfo tabInfo : tabInfos) {
                    tabsStr.add(tabInfo.title);
                }
                TabLayoutHelper.setTabTitlesWithFlag(tabLayout, tabsStr, true);
                pagerAdapter.setTabs(tabInfos);
                hideLoading();
                // pendingTab 0, the default, keeps the current page. The mapping assumes tab
                // order: 4 picks the last tab only if its type is 4; 1 picks index 0 if the first
                // tab has type 1; 2 and 3 shift down by one when the first tab is not type 1. For
                // types [1, 2, 3, 4], pendingTab 3 selects index 2; for [2, 3, 4] it selects index
                // 1. Each branch reads index 0 or the last index, so it needs at least one tab.
                if (pendingTab > 0) {
                    if (pendingTab == 4) {
                        if (tabInfos.get(tabInfos.size()-1).type == 4) {
                            viewPager.setCurrentItem(tabInfos.size() -1);
                        }
                    } else if (pendingTab == 1) {
                        if (tabInfos.get(0).type == 1) viewPager.setCurrentItem(0);
                    } else if (pendingTab == 2) {
                        if (tabInfos.get(0).type == 1) viewPager.setCurrentItem(1);
                        else viewPager.setCurrentItem(0);
                    }else if (pendingTab == 3) {
                        if (tabInfos.get(0).type == 1) viewPager.setCurrentItem(2);
                        else  viewPager.setCurrentItem(1);
                    }
                }
            }
        });
    }

    @Override
    public void showLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onReload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorView != null) {
                    errorView.show();
                }
                hideLoading();
            }
        });

    }

    @Override
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        return super.handleBackKey(keyCode, event);
    }



    @Override
    public String getPageName() {
        // Matches the page_name in the page_show event sent from onViewCreated.
        return "discover_welfare_page";
    }
}
