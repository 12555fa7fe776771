/*
 * Builds a tabbed settings panel: a ViewPager showing the views from getViewpagerViews and a
 * TabLayout linked to it, inflated once and added to the window on each build. Subclasses supply
 * the pages, the tab setup and two icon lists. setupTabLayout copies chosen icons from
 * getTabsResource into the list from getTabResource, depending on whether the first holds 6 or 4
 * entries. The selected tab's icon is tinted with the text color and the others white. Later
 * builds skip inflation and call onTabsReady instead.
 */
package com.torbedor.iReader.ui.window;

import app.stats.TabLayoutHelper;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.List;


public abstract class BaseReadTabWindow extends WindowBase {
    public TabLayout mTabLayout;
    public ViewPager mViewPager;
    public ViewGroup mTabContainer;
    public PagerAdapter mPagerAdapter;
    public List<View> mPagerViews;
    public View mTabLine;
    /**
     * 防止多次调用build创建tab时对tab布局文件的多次添加
     */
    public boolean mTabsInitialized = false;
    public BaseReadTabWindow(Context context) {
        super(context);
    }
    /**
     * Must run before setupTabLayout, because setupWithViewPager creates the tabs from this
     * adapter's count.
     */
    private void setupViewPager() {
        int bgColor = getResources().getColor(R.color.read_setting_button_layout);
        mViewPager.setBackgroundColor(bgColor);
        mPagerViews = getViewpagerViews();
        // A limit of 5 on each side keeps up to 6 pages instantiated at once, so the subclass
        // views stay attached while switching.
        mViewPager.setOffscreenPageLimit(5);
        mPagerAdapter = new TabPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void setupTabLayout() {

        mTabLayout.setSelectedTabIndicatorHeight(Util.dipToPixel(getContext(), 2));
        // Creates one tab per page from the adapter; setupTabs runs after this and works on those
        // tabs.
        mTabLayout.setupWithViewPager(mViewPager);

        mTabLine.setVisibility(View.VISIBLE);

        setupTabs();

        List<Integer> newTabsResource = getTabsResource();
        List<Integer> newTabsTarResource = getTabResource();
        // The list from getTabResource is appended to, so it must be mutable. With 6 sources it
        // receives entries 0, 4 and 2; with 4 it receives entries 2 and 1. Example: sources A to F
        // give icons A, E and C.
        if (newTabsResource.size() == 6) {
            newTabsTarResource.add(newTabsResource.get(0));
            newTabsTarResource.add(newTabsResource.get(4));
            newTabsTarResource.add(newTabsResource.get(2));
            // 设置每个tab的ContentDescription
            Util.setContentDesc(((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(0), "read_setting_lightness_background/off");
            // Child i of the TabLayout's first child is the view of tab i, so these calls need at
            // least as many tabs as they index.
            Util.setContentDesc(((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(1), "read_setting_font_spacing/on");
            Util.setContentDesc(((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(2), "read_setting_ paging/off");
        } else if (newTabsResource.size() == 4) {
            newTabsTarResource.add(newTabsResource.get(2));
            newTabsTarResource.add(newTabsResource.get(1));
            // 设置每个tab的ContentDescription
            Util.setContentDesc(((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(0), "read_setting_display/on");
            Util.setContentDesc(((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(1), "read_setting_ paging/off");
        }
        TabLayoutHelper.applyTabColors(mTabLayout, getResources().getColor(R.color.read_menu_bg), getResources().getColor(R.color.public_white), getResources().getColor(R.color.font_tablout_textcolor), getResources().getColor(R.color.font_tablout_textcolor));
        // Selecting a tab moves the pager and tints its icon with the text color; unselecting
        // tints it white, so only the current tab stands out.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                mViewPager.setCurrentItem(index);
                Drawable drawable = tab.getIcon();
                if (drawable != null) {
                    drawable.setColorFilter(APP.getColor(R.color.font_tablout_textcolor), PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Drawable drawable = tab.getIcon();
                if (drawable != null) {
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Icons and backgrounds are applied only when the tab count equals the icon list size;
        // otherwise the tabs keep their defaults.
        if (mTabLayout.getTabCount() == newTabsTarResource.size()) {
            for (int i = 0; i < newTabsTarResource.size(); i++) {
                ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(
                        i).setBackgroundResource(
                        R.drawable.read_setting_tablayout_selector);
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setIcon(newTabsTarResource.get(i));
                    Drawable draw = tab.getIcon();
                    if (draw == null) {
                        // A tab without a drawable ends setupTabLayout here, leaving the later
                        // tabs without icon or tint.
                        return;
                    }
                    // The initial tint marks tab 1 in the 6-source layout and tab 0 in the
                    // 4-source one, before any selection event fires.
                    if (newTabsResource.size() == 6) {
                        if (i == 1) {
                            draw.setColorFilter(
                                    APP.getColor(R.color.font_tablout_textcolor),
                                    PorterDuff.Mode.SRC_IN);
                        } else {
                            draw.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        }
                    } else if (newTabsResource.size() == 4) {
                        if (i == 0) {
                            draw.setColorFilter(
                                    APP.getColor(R.color.font_tablout_textcolor),
                                    PorterDuff.Mode.SRC_IN);
                        } else {
                            draw.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void build(int id) {
        super.build(id);
        // Animation is re-enabled after the base build on every build.
        enableAnimation();

        // Inflation and tab setup happen once; later builds reuse mTabContainer and only call
        // onTabsReady.
        if (!mTabsInitialized) {
            mTabContainer = (ViewGroup) mInflater.inflate(R.layout.window_read_setting_content, null);
            mTabLayout = mTabContainer.findViewById(R.id.read_setting_tab);
            mViewPager = mTabContainer.findViewById(
                    R.id.read_setting_viewpager);
            mTabLine = mTabContainer.findViewById(R.id.tablayot_below_line);
            setupViewPager();
            setupTabLayout();
            mTabsInitialized = true;
        } else {
            onTabsReady();
        }
        // The height comes from read_setting_menu_layout_height and is set again on each build
        // before the container goes to addButtom.
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.read_setting_menu_layout_height));
        mTabContainer.setLayoutParams(viewPagerParams);
        addButtom(mTabContainer);
    }

    /**
     * 设置 tabs
     */
    public abstract void setupTabs();

    /**
     * tab布局已创建后再次build时调用
     */
    public void onTabsReady() {

    }

    /**
     * viewpager上对应每一个tab的view
     */
    public abstract List<View> getViewpagerViews();

    public abstract List<Integer> getTabsResource();

    public abstract List<Integer> getTabResource();

    /**
     * Pages are the subclass views themselves: each is added on instantiate, serves as its own
     * key, and is removed on destroy, so a view must have no other parent when it is added.
     */
    public class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null page list yields zero pages.
            return getPagerViews(BaseReadTabWindow.this) == null ? 0 : getPagerViews(BaseReadTabWindow.this).size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView((View) getPagerViews(BaseReadTabWindow.this).get(position));
            return getPagerViews(BaseReadTabWindow.this).get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) getPagerViews(BaseReadTabWindow.this).get(position));
        }
    }

    /**
     * Raw List accessor the adapter uses to read mPagerViews.
     */
    public static List getPagerViews(BaseReadTabWindow mTabWindow) {
        return mTabWindow.mPagerViews;
    }

}
