/*
 * Builds a two-page ViewPager, with the search history page first and the hot search page second,
 * and ties a tab strip to it. `initVariable` creates the pages, attaches them through a pager
 * adapter on the child fragment manager, selects page 0, and then binds the strip. It needs
 * `mViewPager` and `mTabs` from `findViews`.
 */
package com.velnetra.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.SearchViewPagerAdapter;
import com.velnetra.app.ui.common.base.BaseFragment;
import com.velnetra.app.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends BaseFragment {
    private PagerSlidingTabStrip mTabs;
    private ViewPager mViewPager;
    /**
     * Page list in display order; a new one is built on each `initVariable`.
     */
    private List<Fragment> mFragments;



    @Override
    protected int setContentView() {
        return R.layout.tab_search_page;
    }

    @Override
    protected void findViews(View rootView) {
        mTabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.pager_title_strip);
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
    }

    @Override
    protected void setListensers() {

    }

    @Override
    protected void initVariable() {
        mFragments = new ArrayList<Fragment>();
        // `HistorySerachFragment` stores these strings as arguments but never reads them.
        HistorySerachFragment fragment2 = HistorySerachFragment.newInstance("1", "1");
        HotSearchFragment fragment3 = HotSearchFragment.newInstance("2", "2");
        // Insertion order sets page order, so history is page 0.
        mFragments.add(fragment2);
        mFragments.add(fragment3);
        // Uses the child fragment manager, not the activity's manager, so the pages belong to this
        // fragment.
        SearchViewPagerAdapter pager = new SearchViewPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(pager);
        mViewPager.setCurrentItem(0);//默认是选择第一个
        // Bound last, after the pager has both its adapter and its current page.
        mTabs.setViewPager(mViewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
