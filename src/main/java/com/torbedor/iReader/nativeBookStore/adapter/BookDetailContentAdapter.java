/*
 * Feeds a ViewPager from a list of page views that callers fill through addPageView. Each view
 * object is also its own page key, which isViewFromObject compares by identity. The pager adds a
 * view to its container when it instantiates that page and removes it when it destroys the page.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BookDetailContentAdapter extends PagerAdapter {
    /**
     * Pages follow insertion order, so position N is the Nth view added.
     */
    public List<View> pageViews = new ArrayList<>();

    public void addPageView(View view) {
        pageViews.add(view);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pageViews.get(position);
        // Skips adding a view that is already a child of this container, so the same view is never
        // added to it twice.
        if (view.getParent() != container) {
            container.addView(view, new ViewPager.LayoutParams());
        }
        return view;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 gets the first title, and every other position, including any past the
        // second, gets the second title.
        if (position == 0) {
            return "简介";
        } else {
            return "目录";
        }
    }
}
