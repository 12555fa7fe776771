/*
 * Styles a Material TabLayout, fills it with text tabs and links it both ways to a ViewPager. The
 * apply* methods resolve color resources and pass them to applyTabColors, which sets the
 * background, the normal and selected text colors, and the indicator color. The setTabTitles*
 * overloads turn fixed dp and sp defaults into pixels and all end in setTabTitlesWithSizeAndMode,
 * which clears and rebuilds every tab. bindViewPager adds a listener in each direction, so calling
 * it twice on the same pair adds duplicate listeners.
 */
package app.stats;

import android.graphics.Paint;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * TabLayout默认配置
 */
public class TabLayoutHelper {

    /**
     * Default padding in dp, converted to pixels and passed on as paddingPx.
     */
    public static final int TAB_PADDING_DP = 14;
    public static final int TAB_TEXT_SP = 13; // Tab显示的字体的大小

    /**
     * 设置默认的TabLayout样式
     */
    public static void applyDefaultTabColors(TabLayout tabLayout) {
        // Argument order is background, normal text, selected text, then indicator.
        applyTabColors(
                tabLayout,
                APP.getResources().getColor(R.color.white),
                APP.getResources().getColor(R.color.font_black),
                APP.getResources().getColor(R.color.app_theme_color),
                APP.getResources().getColor(R.color.public_white)
        );
    }

    /**
     * The default look, before any titles are set.
     */
    public static void init(TabLayout tabLayout) {
        // Sets only the default colors; tabs are added later through setTabTitles.
        applyDefaultTabColors(tabLayout);
    }

    /**
     * 设置透明背景的TabLayout样式
     */
    public static void applyTransparentTabColors(TabLayout tabLayout) {
        applyTabColors(
                tabLayout,
                APP.getResources().getColor(R.color.transparent),
                APP.getResources().getColor(R.color.font_black),
                APP.getResources().getColor(R.color.font_black),
                APP.getResources().getColor(R.color.public_white)
        );
    }

    /**
     * White background, with one color shared by the selected text and the indicator.
     */
    public static void applyStoreTabColors(TabLayout tabLayout) {
        applyTabColors(
                tabLayout,
                APP.getResources().getColor(R.color.public_white),
                APP.getResources().getColor(R.color.store_tab_normal_text),
                APP.getResources().getColor(R.color.md_text_color),
                APP.getResources().getColor(R.color.md_text_color)
        );
    }

    /**
     * 设置任意颜色的TabLayout样式
     */
    public static void applyTabColors(TabLayout tabLayout, int bgColor, int textColor, int textSelectedColor, int indicatorColor) {
        // A null layout is a no-op.
        if (tabLayout == null) {
            return;
        }
        tabLayout.setBackgroundColor(bgColor);
        tabLayout.setTabTextColors(textColor, textSelectedColor);
        tabLayout.setSelectedTabIndicatorColor(indicatorColor);
    }

    /**
     * 设置TabLayout的标题
     */
    public static void setTabTitles(TabLayout tabLayout, List<String> titles) {
        // Goes through setTabTitlesWithSize, which always picks fixed mode.
        setTabTitlesWithSize(tabLayout, titles, Util.dipToPixel(APP.getAppContext(), TAB_PADDING_DP), Util.sp2px(APP.getAppContext(), TAB_TEXT_SP));
    }

    public static void setTabTitlesWithFlag(TabLayout tabLayout, List<String> titles, boolean flag) {
        // flag is the fixed-mode switch: true gives fixed tabs, false gives scrollable tabs.
        setTabTitlesWithSizeAndMode(tabLayout, titles, Util.dipToPixel(APP.getAppContext(), TAB_PADDING_DP), Util.sp2px(APP.getAppContext(), TAB_TEXT_SP), flag);
    }

    /**
     * 设置TabLayout的标题，并指定字体大小
     */
    public static void setTabTitlesWithSize(TabLayout tabLayout, List<String> titles,
                                            int paddingPx, int textSizePx) {
        setTabTitlesWithSizeAndMode(tabLayout, titles, paddingPx, textSizePx, true);
    }

    /**
     * 设置TabLayout的标题，指定字体和Tab的显示模式
     *
     * @param fixedMode true为固定模式，false为可滑动模式
     */
    public static void setTabTitlesWithSizeAndMode(TabLayout tabLayout, List<String> titles,
                                                   int paddingPx, int textSizePx, boolean fixedMode) {
        // Null or empty titles leave the existing tabs untouched, because this return comes before
        // removeAllTabs.
        if (titles == null || titles.size() == 0) {
            return;
        }
        if (tabLayout == null) {
            return;
        }

        // Existing tabs are removed first, so the call replaces rather than appends, and the
        // previous selection is lost.
        tabLayout.removeAllTabs();
        // 获取Tab中最长标题的宽度
        int maxWidth = 0;
        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        for (String title : titles) {
            float length = paint.measureText(title);
            if (length > maxWidth) {
                maxWidth = (int) length;
            }
        }
        if (fixedMode) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // Tabs are added in list order, and a duplicate title gives a separate tab.
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
    }

    /**
     * 滚动到指定的Tab位置
     */
    public static void selectTab(TabLayout tabLayout, int position) {
        selectTabSmooth(tabLayout, position, true);
    }

    /**
     * 滚动到指定Tab位置
     */
    public static void selectTabSmooth(TabLayout tabLayout, int position, boolean updateSelectedText) {
        if (tabLayout == null) {
            return;
        }
        // Moves the indicator with zero offset; updateSelectedText also moves the selected text
        // color to that position.
        tabLayout.setScrollPosition(position, 0f, updateSelectedText);
    }

    /**
     * 绑定ViewPager和TabLayout
     */
    public static void bindViewPager(TabLayout tabLayout, ViewPager viewPager) {
        // Tab selection drives the pager through ViewPagerTabListener, while page changes move the
        // tab indicator through the library listener.
        tabLayout.addOnTabSelectedListener(new ViewPagerTabListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * ViewPager的Tab监听器实现
     */
    public static class ViewPagerTabListener implements TabLayout.OnTabSelectedListener {

        /**
         * Held weakly so the listener attached to the TabLayout does not keep the pager alive;
         * once the pager is collected, selections are ignored.
         */
        public final WeakReference<ViewPager> pagerRef;

        public ViewPagerTabListener(ViewPager viewPager) {
            pagerRef = new WeakReference<>(viewPager);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            ViewPager pager = pagerRef.get();
            if (pager == null) {
                return;
            }
            // Only adjacent pages animate. A jump such as page 0 to tab 3 switches at once without
            // scrolling through pages 1 and 2.
            if (Math.abs(pager.getCurrentItem() - tab.getPosition()) == 1) {
                pager.setCurrentItem(tab.getPosition(), true);
            } else {
                pager.setCurrentItem(tab.getPosition(), false);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
