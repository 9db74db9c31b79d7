package com.velnetra.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the search screen's tabs: search history, then hot searches.
 */
public class SearchViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles are matched by index, so the fragment list must hold history first, then hot
     * searches.
     */
    private static final String[] TITLES = {"历史搜索", "热门搜索"};
    private final List<Fragment> mFragments;

    public SearchViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Extra fragments get an empty title instead of an out-of-range error.
        return position < TITLES.length ? TITLES[position] : "";
    }
}
