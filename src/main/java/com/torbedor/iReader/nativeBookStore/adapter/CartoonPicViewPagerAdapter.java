/*
 * Serves a caller-supplied list of fragments to a ViewPager; FragmentStatePagerAdapter may destroy
 * off-screen fragments after saving their state, and it calls getItem again when such a page
 * returns.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class CartoonPicViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's own list is kept as given; getCount and getItem read it at call time.
     */
    public List<Fragment> fragments;

    public CartoonPicViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
