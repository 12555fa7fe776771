/*
 * Serves a fixed list of ready-made page views to a ViewPager. instantiateItem attaches the view
 * at a position and returns that same view as the page key, isViewFromObject matches keys by
 * identity, and destroyItem detaches the view again. A null list counts as zero pages, and
 * getItemPosition reports every page as gone, so the pager drops and rebuilds pages whenever it
 * rechecks positions.
 */
package com.torbedor.read.ui.activity.SelectBook;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class SelBookPagerAdapter extends PagerAdapter
{
    /**
     * Shared with the caller, not copied, so pages added to the caller's list after construction
     * are counted by getCount.
     */
    public List<View> pageViews;
    
    public SelBookPagerAdapter(List<View> views) {
        this.pageViews = views;
    }
    
    public void setPageViews(List<View> views) {
        this.pageViews = views;
    }
    
    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Removes the page object itself, which may no longer be in the current list after
        // setPageViews swaps in a new list.
        container.removeView((View)object);
    }
    
    @Override
    public int getCount() {
        if (this.pageViews == null) {
            return 0;
        }
        return this.pageViews.size();
    }
    
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The returned key is the view itself, which is what lets isViewFromObject compare with ==
        // and destroyItem cast the key back to a View.
        container.addView((View)this.pageViews.get(position));
        return this.pageViews.get(position);
    }
    
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager drop each existing page and
        // instantiate it again from the current list when it rechecks positions.
        return POSITION_NONE;
    }
    
    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
    
    public CharSequence getPageTitle(int n) {
        return "";
    }
}
