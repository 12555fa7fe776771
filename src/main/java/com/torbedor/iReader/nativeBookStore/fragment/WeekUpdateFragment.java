/*
 * Hosts weekly-update tabs. It reads the "NAV_DATA" list of StoreTabBean from the arguments, takes
 * the week list of the first tab that has one, and shows one StoreChannelView per week item in a
 * ViewPager linked to a TabLayout. onCreateView reuses the cached root, rebinds views and reruns
 * initTabs every time, so initTabs replaces its tab listener rather than adding another. Tab
 * labels are restyled with spans: 13sp in the theme color when selected, 11sp in gray otherwise.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 连载更新父页面
 */

public class WeekUpdateFragment extends BookStoreFragmentBase {

    /**
     * These sizes are computed once, when the class loads, from the application context.
     */
    public static int TAB_HEIGHT = Util.dipToPixel(APP.getAppContext(), 36);
    public static int unselectedTextSize = Util.sp2px(APP.getAppContext(), 11f);
    public static int selectedTextSize = Util.sp2px(APP.getAppContext(), 13f);

    @BindView(R.id.tab_layout)
    public TabLayout mTabLayout;

    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    @BindView(R.id.ll_container)
    public View mContainer;

    /**
     * Null when there are no arguments or no tab has weeks; the pager then has zero pages.
     */
    public ArrayList<StoreTabBean.WeekUpdateItem> weekList;

    public String parentId;
    /**
     * True when NAV_DATA holds exactly one tab bean.
     */
    public boolean singleTab;

    private TabLayout.OnTabSelectedListener mTabSelectedListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A reused root must leave its old parent before it is returned, because an Android view
        // can have only one parent.
        if (rootView != null) {
            ViewParent p = rootView.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(rootView);
            }
        } else {
            rootView = wrapWithGuesture(inflater.inflate(R.layout.store_week_update_container, container, false));
        }
        // Bound on every call so the fields point at the views of the current root.
        unbinder = ButterKnife.bind(this, rootView);
        initTabs();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initTabs() {

        // Linked before the adapter is set; the TabLayout then builds one tab per page using the
        // adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);

        if (getArguments() != null) {
            parentId = getArguments().getString("ID");
            List<StoreTabBean> tabBeans = (List<StoreTabBean>) getArguments().getSerializable("NAV_DATA");
            if (tabBeans != null && !tabBeans.isEmpty()) {
                singleTab = tabBeans.size() == 1;
                for (StoreTabBean tabBean : tabBeans) {
                    if (tabBean.mWeekList != null && !tabBean.mWeekList.isEmpty()) {
                        weekList = tabBean.mWeekList;
                        break;
                    }
                }
            }
        }

        WeekUpdatePagerAdapter adapter = new WeekUpdatePagerAdapter(getChildFragmentManager());
        adapter.setItems(weekList);
        mViewPager.setAdapter(adapter);

        // Styling and initial selection apply only with two or more weeks. With three items and
        // the second flagged selected, the pager moves to index 1, that tab is styled as selected
        // and tabs 0 and 2 as unselected. If several items are flagged, the last one wins.
        if (weekList != null && weekList.size() > 1) {
            for (int i = 0; i < weekList.size(); i++) {
                StoreTabBean.WeekUpdateItem item = weekList.get(i);
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (item.isSelected) {
                    mViewPager.setCurrentItem(i);
                    updateTabStyle(tab, true);
                } else {
                    updateTabStyle(tab, false);
                }
            }
        }

        // initTabs runs on each onCreateView, so the previous listener is removed first to avoid
        // duplicate callbacks.
        if (mTabSelectedListener != null) {
            mTabLayout.removeOnTabSelectedListener(mTabSelectedListener);
        }
        mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        mTabLayout.addOnTabSelectedListener(mTabSelectedListener);
    }

    private void updateTabStyle(@Nullable TabLayout.Tab tab, boolean isSelected) {
        if (tab == null || tab.getText() == null) {
            return;
        }
        // toString drops any earlier spans, so styles never pile up; both the size and color spans
        // cover the whole label.
        String tabText = tab.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(tabText);
        if (isSelected) {
            builder.setSpan(new AbsoluteSizeSpan(selectedTextSize), 0, tabText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(APP.getColor(R.color.app_theme_color)), 0, tabText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new AbsoluteSizeSpan(unselectedTextSize), 0, tabText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(APP.getColor(R.color.font_gray)), 0, tabText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tab.setText(builder);
    }

    /**
     * One page per week item, each a fresh StoreChannelView.
     */
    public class WeekUpdatePagerAdapter extends FragmentStatePagerAdapter {

        @Nullable
        public List<StoreTabBean.WeekUpdateItem> items;

        public WeekUpdatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setItems(@Nullable List<StoreTabBean.WeekUpdateItem> items) {
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            return createItem(position);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes the pager rebuild all pages whenever the data set
            // changes.
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the end of the list, or a null list, falls back to the default
            // title.
            if (items != null && items.size() > position) {
                return items.get(position).name;
            }

            return super.getPageTitle(position);
        }

        private Fragment createItem(int position) {
            // Assumes a non-null list; the pager calls this only for positions below getCount. The
            // arguments pass the week's resource id and the parent id, hide the title bar and hide
            // the header offset.
            StoreTabBean.WeekUpdateItem item = items.get(position);
            Fragment fragment = new StoreChannelView();
            Bundle bundle = new Bundle();
            bundle.putString("ID", item.resourcesId);
            bundle.putString("CHANNEL_PARENT_ID", parentId);
            bundle.putBoolean("TITLE", false);
            bundle.putBoolean("CHANNEL_IS_HIDE_HEAD_OFFSET", true);
            fragment.setArguments(bundle);
            return fragment;
        }

        public @Nullable
        List<StoreTabBean.WeekUpdateItem> getItems() {
            return items;
        }
    }

    @Override
    public String getPageName() {
        return "store_week_update_page";
    }
}
