/*
 * Shows two move-car fragments in a ViewPager under a tab strip, one to notify a car owner and one
 * listing the user's own requests. initVariable builds the fragments and the adapter, then wires
 * tab taps and page swipes so each follows the other. The call fragment can switch pages through
 * onChanageContent. Results with request code 0 or 1 and RESULT_OK make the list fragment reload.
 */
package com.velnetra.app.ui.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.TabEntity;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.ui.fragment.CallMoveCarFragment;
import com.velnetra.app.ui.ui.fragment.MyMoveCarFragment;
import com.velnetra.app.ui.utils.Logger;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CarMovedActivity extends BaseActivity implements CallMoveCarFragment.OnCallListener {

    @Bind(R.id.tab)
    CommonTabLayout mTab;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles are matched to mFragments by index, and getPageTitle reads this array directly, so
     * there must be at least as many titles as fragments.
     */
    private final String[] mTitles = {
            "通知车主挪车","我的一键挪车"
    };

    private MyMoveCarFragment mMyMoveCarFragment;
    private CallMoveCarFragment mCallMoveCarFragment;


    @Override
    protected int setContentView() {
        return R.layout.activity_movecar;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        // Binding here fills mTab and mViewPager, which initVariable and setTabPager use, so it
        // has to happen before them.
        initTitleBar("一键挪车", R.mipmap.back);
    }

    @Override
    protected void setListensers() {

    }

    @Override
    protected void initVariable() {
        mMyMoveCarFragment = new MyMoveCarFragment();
        mCallMoveCarFragment = new CallMoveCarFragment();
        // The order of adding fixes the page positions: 0 is the call fragment and 1 is the list
        // fragment, so setCurrentContent(1) shows the list.
        mFragments.add(mCallMoveCarFragment);
        mFragments.add(mMyMoveCarFragment);

        // Lets the call fragment reach onChanageContent, which moves the pager and the tab
        // together.
        mCallMoveCarFragment.setOnCallListener(this);
        MyPagerAdapter adatper = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adatper);
        setTabPager();

    }

    private void setTabPager() {
        for (int i = 0; i < mTitles.length; i++) {
            // Adds one tab per title, so a tab's position equals its page position.
            mTabEntities.add(new TabEntity(mTitles[i], 0,0));
        }

        mTab.setTabData(mTabEntities);

        mTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                   // Tapping a tab moves the pager, and the page listener below moves the tab when
                   // the user swipes, which keeps both showing the same index.
                   mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置当前内容
     *
     * @param position
     */
    public void setCurrentContent(int position) {
        // Sets the pager and the tab directly, so both match even when the call comes from code
        // rather than a tap or a swipe.
        mViewPager.setCurrentItem(position);
        mTab.setCurrentTab(position);
    }

    @Override
    public void onChanageContent(int postion) {
        setCurrentContent(postion);
    }

    /**
     * The adapter reads mFragments and mTitles at call time, so its count follows whatever is in
     * the list.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.init().i("requestCode:"+requestCode +"  resultCode:"+resultCode);

        // Only request codes 0 and 1 with RESULT_OK trigger a reload, and all other results are
        // only logged.
        if (requestCode == 0 || requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // refreshData is skipped when the list fragment is not attached to the activity.
                if (mMyMoveCarFragment.isAdded()) {
                    mMyMoveCarFragment.refreshData();
                }
            }
        }

    }
}
