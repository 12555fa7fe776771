package com.torbedor.iReader.online.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One page per tab of an online cover view: each page is the tab's web view.
 */
public class AdapterOnlineViewPager extends PagerAdapter {

    public List<ProgressWebView> webViews;

    public AdapterOnlineViewPager(List<ProgressWebView> webViews) {
        this.webViews = webViews;
    }

    @Override
    public int getCount() {
        return webViews == null ? 0 : webViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ProgressWebView page = webViews.get(position);
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
