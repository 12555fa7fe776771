/*
 * Keeps a shared header in step with a TabLayout and with several RecyclerViews, one per ViewPager
 * page. When the current page's list scrolls, the header scrolls to the list's offset, capped at
 * the callback's header height, and the callback is told the new scroll. When the user drags to
 * another page or selects a tab, the target list is moved so its first item sits at the header's
 * scroll, and the content does not jump. bind must be called once after construction, since it
 * sets the callback that the scroll code reads.
 */
package app.store2;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.tools.LOG;

/**
 * 多级滚动同步工具类
 */
public class ScrollSyncHelper {

    /**
     * True from the start of a page drag until the pager starts settling.
     */
    public boolean isPageDragging = false;

    /**
     * Makes the target list sync only once per drag, since onPageScrolled fires many times during
     * one.
     */
    public boolean isScrollFixed = false;

    public ViewPager viewPager;

    /**
     * Indexed by page position; fixScroll reads the current item's entry without a bounds check,
     * so there must be one list per page.
     */
    public RecyclerView[] recyclerViews;

    public View header;

    public TabLayout tabLayout;

    public ScrollSyncCallback callback;

    /**
     * One listener is shared by every list. Any list's scroll re-syncs the header against the
     * current page's list, not against the list that moved.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            fixScroll(dy);
        }
    };

    public ScrollSyncHelper(ViewPager viewPager, View header,
                            RecyclerView[] recyclerViews, TabLayout tabLayout) {
        this.viewPager = viewPager;
        this.header = header;
        this.recyclerViews = recyclerViews;
        this.tabLayout = tabLayout;
    }

    public static ScrollSyncHelper create(ViewPager viewPager, View header,
                                          RecyclerView[] recyclerViews, TabLayout tabLayout) {
        return new ScrollSyncHelper(viewPager, header, recyclerViews, tabLayout);
    }

    public void bind(ScrollSyncCallback callback) {
        this.callback = callback;

        for (RecyclerView recyclerView : recyclerViews) {
            recyclerView.addOnScrollListener(scrollListener);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // 同步header scroll到最新
                if (isPageDragging && !isScrollFixed) {
                    isScrollFixed = true;
                    // During a drag, position is the left page of the visible pair. If it equals
                    // the current item the user is moving right, so the target is the next page.
                    // For example, on page 1, dragging right gives position 1 and target 2, while
                    // dragging left gives position 0 and target 0.
                    int page = position;
                    if (page == viewPager.getCurrentItem()) {
                        page = page + 1;
                    }

                    if (page >= 0 && page < recyclerViews.length) {
                        syncHeaderScroll(recyclerViews[page]);
                        LOG.I("testScrollRecycler", "fixRecyclerScrollYByHeader=" + page);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ViewPager reports 1 for dragging and 2 for settling. A new drag resets
                // isScrollFixed so the next target gets synced.
                if (state == 1) {
                    isPageDragging = true;
                    isScrollFixed = false;
                }else if(state == 2) {
                    isPageDragging = false;
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int index = tab.getPosition();
                // Tabs beyond the list array are ignored.
                if (index < 0 || index >= recyclerViews.length) {
                    return;
                }
                syncHeaderScroll(recyclerViews[tab.getPosition()]);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void syncHeaderScroll(RecyclerView recyclerView) {
        //滚动到recyclerView Header
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int scrollOffset = computeHeaderOffset(recyclerView);

        // && binds tighter than ||. Sync when item 0 is visible and its offset differs from the
        // header's scroll, or when item 0 is gone but the header is not fully collapsed.
        if (scrollOffset != Integer.MAX_VALUE && header.getScrollY() != scrollOffset || scrollOffset == Integer.MAX_VALUE && header.getScrollY() < callback.getHeaderHeight()) {

            // Places item 0's top at minus the header scroll; with a header scroll of 120, item 0
            // sits 120px above the top.
            layoutManager.scrollToPositionWithOffset(0, -header.getScrollY());
            LOG.I("testScrollRecycler", "recyclerView scroll=" + header.getScrollY());
        }
    }

    /**
     * Returns how far item 0 has scrolled up, or Integer.MAX_VALUE when item 0 is not the first
     * visible item, as for an empty list, which reports -1.
     */
    private int computeHeaderOffset(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int page = layoutManager.findFirstVisibleItemPosition();

        if (page != 0) {
            return Integer.MAX_VALUE;
        }

        View view = layoutManager.findViewByPosition(page);

        // page is 0 here, so the result is just -top; a top of -80 gives 80.
        return page * view.getHeight() - view.getTop();
    }

    private void fixScroll(int dy) {

        long recordTime = System.currentTimeMillis();

        int currentPage = viewPager.getCurrentItem();
        int currentScrollHeight = computeHeaderOffset(recyclerViews[currentPage]);

        int lastRecyclerScrollHeight = callback.getHeaderHeight();
        int lastHeaderScrollY = header.getScrollY();

        // Caps the header at its height. With a height of 300, an offset of 120 scrolls the header
        // to 120, and MAX_VALUE scrolls it to 300, fully collapsed.
        if (currentScrollHeight > lastRecyclerScrollHeight) {
            header.scrollTo(0, lastRecyclerScrollHeight);
        } else {
            header.scrollTo(0, currentScrollHeight);
        }

        callback.onScrollChanged(header.getScrollX(), header.getScrollY());
    }



    /**
     * Supplied by the host: the header's full height, and a notice after each header scroll.
     */
    public interface ScrollSyncCallback{
        int getHeaderHeight();

        void onScrollChanged(int scrollX, int scrollY);
    }
}
