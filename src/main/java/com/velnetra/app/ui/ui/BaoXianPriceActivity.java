/*
 * Insurance pricing screen with three plans: economy, comprehensive and custom. initVariable sends
 * an "init" request built from the car record in the intent, and the shared callback passes the
 * reply to parseOne. parseOne stores uniqueId and the three premiums in premiumList, builds the
 * three pager pages and saves the car record. The tab bar and the pager follow each other, and
 * each page change shows that page's premium in the bottom bar. On the custom page, the query
 * button sends a "self" request that carries uniqueId and changeItemKind. Its reply goes to
 * parseTwo, which rebuilds the premiums and refreshes the custom fragment.
 */
package com.velnetra.app.ui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.CarInputPast;
import com.velnetra.app.ui.bean.SafeDataBean;
import com.velnetra.app.ui.bean.SafestPrice;
import com.velnetra.app.ui.bean.TabEntity;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.ui.fragment.EcoTypeFragment;
import com.velnetra.app.ui.ui.fragment.OverallSafeFragment;
import com.velnetra.app.ui.ui.fragment.PersonTailorFragment;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.flyco.roundview.RoundButton;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险算价
 */
public class BaoXianPriceActivity extends BaseActivity {
    /**
     * Key of the serialized CarInputPast extra that initVariable reads from the starting intent.
     */
    public static final String CARINPUT_PAST = "carinput_past";

    @Bind(R.id.tab)
    CommonTabLayout mTab;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.ll_bottom)
    LinearLayout mBottomLayout;
    @Bind(R.id.btn_query_price)
    RoundButton mQueryPriceBtn;
    @Bind(R.id.tv_total_price)
    TextView mTotalPriceText;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Filled only by addFragments; positions 0, 1 and 2 line up with mTitles, premiumList and the
     * tabs.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {"经济实用型", "全面保障型", "私人定制"};

    /**
     * Request codes the shared callback uses to send a reply to parseOne (init) or parseTwo
     * (self).
     */
    private static final int SERVER_ONE_CODE = 0;
    private static final int SERVER_TWO_CODE = 1;

    /**
     * Premiums in page order: economy, comprehensive, optional. It stays null until a successful
     * reply, and setBottomPrice does nothing while it is empty.
     */
    private ArrayList<String> premiumList = null;
    /**
     * Taken from the init reply and sent back as unique_id in the self request; it stays empty
     * until parseOne succeeds.
     */
    private String uniqueId = "";

    private PersonTailorFragment personTailorFragment;

    private CarInputPast carInputPast;

    /**
     * Set through changeKingValue; the query button sends nothing while this is empty.
     */
    private String changeItemKind = "";

    @Override
    protected int setContentView() {
        return R.layout.activity_baoxian_price;
    }

    @Override
    protected void findViews() {
        // Binding must come first because setTabPager below uses mTab and mViewPager.
        ButterKnife.bind(this);
        initTitleBar("保险算价", R.mipmap.back);
        initLoadingView();
        // Tapping the loading view sends the init request again.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVariable();
            }
        });
        setTabPager();
    }

    @Override
    protected void setListensers() {
    }

    @Override
    protected void initVariable() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carInputPast = (CarInputPast) bundle.getSerializable(CARINPUT_PAST);
        }
        // Init request built from the car's plate, owner, frame and engine numbers, with 20-second
        // connect and read timeouts.
        Request<String> request = NoHttp.createStringRequest("http://api.example/v30/carSafeV50");
        request.add("param", "init");
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        request.add("phone", appContext.getPhone());
        request.add("licenseNo", carInputPast.getCarNo());
        request.add("carOwner", carInputPast.getCarOwner());
        request.add("frameNo", carInputPast.getFrameNo());
        request.add("engineNo", carInputPast.getEngineNo());
        request.setConnectTimeout(20000);
        request.setReadTimeout(20000);
        CallServer.getRequestInstance().add(context, SERVER_ONE_CODE, request,
                callback, true, true, true);
    }

    @OnClick(R.id.btn_query_price)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query_price:

                // No custom choice has been made yet, so the click is ignored.
                if (!TextUtils.isEmpty(changeItemKind)) {
                    // 私人定制马上询价
                    Request<String> request = NoHttp.createStringRequest("http://api.example/v30/carSafeV50");
                    request.add("param", "self");
                    request.add("token", TokenUtil.getIntance(context).getTokenId());
                    request.add("type", "16");
                    request.add("phone", appContext.getPhone());
                    request.add("unique_id", uniqueId);
                    request.add("changeItemKind", changeItemKind);
                    CallServer.getRequestInstance().add(context, SERVER_TWO_CODE, request,
                            callback, true, true, true);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Adding order fixes the page indices: 0 economy, 1 comprehensive, 2 custom. The custom
     * fragment is also kept in a field so parseTwo can refresh it.
     */
    private void addFragments(SafeDataBean data, SafeDataBean dataQuan, SafeDataBean dataSi) {
        personTailorFragment = PersonTailorFragment.newInstance(dataSi);
        mFragments.add(EcoTypeFragment.newInstance(data));
        mFragments.add(OverallSafeFragment.newInstance(dataQuan));
        mFragments.add(personTailorFragment);

        // The pager gets its adapter only here, so it shows no pages until an init reply succeeds.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Shared by both requests: every success dismisses the loading view, and an empty body is
     * ignored. Only a failed init request shows the reload view.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            dismissLoadingView();
            String result = response.get();
            if (!TextUtils.isEmpty(result)) {
                if (what == SERVER_ONE_CODE) {
                    parseOne(result);
                } else if (what == SERVER_TWO_CODE) {
                    parseTwo(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            if (what == SERVER_ONE_CODE) {
                showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
            }
        }
    };

    /**
     * Reads the custom-plan bean from a self reply and replaces all three premiums with its
     * values. Any exception while parsing or updating the views ends the method with no further
     * action.
     */
    private void parseTwo(String result) {

        try {
            SafestPrice stp = JSON.parseObject(result, SafestPrice.class);
            if (stp != null) {
                if (stp.isSuccess()) {
                    SafeDataBean dataSi = stp.getDataSi();
                    if (dataSi != null) {
                        String economyPremium = dataSi.getEconomyPremium();
                        String comprehenPremium = dataSi.getComprehenPremium();
                        String optionalPremium = dataSi.getOptionalPremium();
                        premiumList = new ArrayList<String>();
                        premiumList.add(economyPremium);
                        premiumList.add(comprehenPremium);
                        premiumList.add(optionalPremium);

                        // Uses the page now showing, so the bottom total matches what the user is
                        // looking at.
                        int position = mViewPager.getCurrentItem();
                        setBottomPrice(position);

                        // 刷新界面
                        List<SafeDataBean.BxOneBean> bxOneBeans = dataSi.getList();
                        // The refresh runs only when the reply has plan items and the fragment is
                        // attached to the activity.
                        if (!ListUtils.isEmpty(bxOneBeans) && personTailorFragment.isAdded()) {
                            personTailorFragment.refresh(bxOneBeans);
                        }
                    }
                } else {
                    // An expired session opens the login screen; any other failure shows the
                    // server's message text.
                    if (stp.isSessionFail()) {
                        DialogUtil.goLoginActivity(context);
                    } else {
                        ToastUtil.showToast(context, stp.getText());
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles the init reply. It shows the bottom bar, keeps uniqueId, fills premiumList from the
     * economy bean and builds the pages. Any exception ends the method quietly.
     */
    private void parseOne(String result) {

        try {
            SafestPrice stp = JSON.parseObject(result, SafestPrice.class);
            if (stp != null) {
                if (stp.isSuccess()) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    uniqueId = stp.getUniqueId();

                    SafeDataBean data = stp.getData();
                    SafeDataBean dataQuan = stp.getDataQuan();
                    SafeDataBean dataSi = stp.getDataSi();
                    if (data != null) {
                        String economyPremium = data.getEconomyPremium();
                        String comprehenPremium = data.getComprehenPremium();
                        String optionalPremium = data.getOptionalPremium();
                        premiumList = new ArrayList<String>();
                        premiumList.add(economyPremium);
                        premiumList.add(comprehenPremium);
                        premiumList.add(optionalPremium);

                        int position = mViewPager.getCurrentItem();
                        setBottomPrice(position);
                    }
                    // Runs even when the economy bean is null; the fragments then receive null
                    // data.
                    addFragments(data, dataQuan, dataSi);

                    // 保存数据到本地数据库Carinput
                    saveCarInputPast();

                } else {
                    if (stp.isSessionFail()) {
                        DialogUtil.goLoginActivity(context);
                    } else {
                        ToastUtil.showToast(context, stp.getText());
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Saves the car record only after a successful init reply. A null record is skipped, and a
     * save error is ignored.
     */
    private void saveCarInputPast() {
        if (carInputPast != null) {
            try {
                mLiteOrm.save(carInputPast);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置底部金额
     *
     * @param position 当前页
     */
    private void setBottomPrice(int position) {
        // Does nothing before the first successful reply. Only page 2 (custom) shows the query
        // button. For example, position 1 hides the button and shows premiumList.get(1), the
        // comprehensive premium.
        if (!ListUtils.isEmpty(premiumList)) {

            if (position == 2) {
                mQueryPriceBtn.setVisibility(View.VISIBLE);
            } else {
                mQueryPriceBtn.setVisibility(View.GONE);
            }

            String text = premiumList.get(position);
            Logger.init().i("position:" + position + "  text:" + text);
            mTotalPriceText.setText(text);
        }
    }

    /**
     * Serves the pages and titles by position from mFragments and mTitles. The page count follows
     * mFragments, so it is zero until addFragments runs.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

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

    /**
     * Stores the custom choice that the next query-button click sends.
     */
    public void changeKingValue(String changeItemKind) {
        this.changeItemKind = changeItemKind;
        Logger.init().i("changeItemKind:" + changeItemKind);
    }

    /**
     * Only acts on a full three-entry list. It resets the custom premium to "0.0" and shows it,
     * together with the button, whatever page is currently showing.
     */
    public void changeBottomText() {
        Logger.init().i("changeBottomText ...");
        if (!ListUtils.isEmpty(premiumList) && premiumList.size() == 3) {
            premiumList.set(2, "0.0");
            setBottomPrice(2);
        }
    }

    /**
     * Builds one tab per title with no icons. Selecting a tab moves the pager, and a page change
     * moves the tab and updates the bottom price, so both always show the same position.
     */
    private void setTabPager() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }

        mTab.setTabData(mTabEntities);
        mTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                Logger.init().i("onTabReselect ...." + position);

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.init().i("onPageSelected ...." + position);
                mTab.setCurrentTab(position);
                setBottomPrice(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause; together they time how long this
        // screen is visible.
        MobclickAgent.onPageStart(BaoXianPriceActivity.class.getSimpleName());  //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BaoXianPriceActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
