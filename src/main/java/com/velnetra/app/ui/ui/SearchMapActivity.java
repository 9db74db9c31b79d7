/*
 * Runs keyword place searches with PoiSearch within the city code taken from the intent, switching
 * between two fragments held in mFragments: index 0 is the tab view shown first and index 1 lists
 * results. Typing non-blank text or tapping the search button calls doSearchQuery, which stores
 * the keyword, shows the results fragment and starts an asynchronous query. onPoiSearched turns
 * the returned items into PlaceSearch objects and passes them to SearchFragment, or falls back to
 * index 0 with a toast. mPosition records the visible fragment and decides what Back does.
 */
package com.velnetra.app.ui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.bean.PlaceSearch;
import com.velnetra.app.ui.fragment.SearchFragment;
import com.velnetra.app.ui.fragment.TabFragment;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索页
 * 
 */
public class SearchMapActivity extends BaseActivity implements TextWatcher, PoiSearch.OnPoiSearchListener,
        View.OnClickListener {

    /**
     * onCreate dereferences getExtras() directly, so the launching intent must carry extras; a
     * missing key leaves the city code empty.
     */
    public static final String INTENT_CITY_CODE = "intent.city.code";

    private LinearLayout mLayoutLeft, mLayoutSearch;
    private ClearEditText mEtSearch;
    private List<Fragment> mFragments;
    /**
     * Index in mFragments of the fragment currently shown; switchContent updates it and onKeyDown
     * reads it.
     */
    private int mPosition;

    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private String mCityCode;// 城市code
    /**
     * For keyword "park" this becomes "{park}", and onPoiSearched turns a title "North park lot"
     * into "North {park} lot".
     */
    private String mSequence = "";// 高亮词序列
    private String mkeyWord;// 搜索关键字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        mCityCode = bundle.getString(INTENT_CITY_CODE, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_map_search;
    }

    @Override
    protected void findViews() {
        mLayoutLeft = (LinearLayout) findViewById(R.id.header_layout_left_imagebuttonlayout);
        mLayoutSearch = (LinearLayout) findViewById(R.id.header_layout_right_imagebuttonlayout);
        mEtSearch = (ClearEditText) findViewById(R.id.tv_filter_edit);

        // Only the tab fragment is added here; the results fragment is added the first time
        // switchContent(1) runs.
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new TabFragment());
        mFragments.add(new SearchFragment());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!mFragments.get(0).isAdded()) {
            mPosition = 0;
            ft.add(R.id.content_frame, mFragments.get(0));
        }
        ft.commit();
    }

    @Override
    protected void setListensers() {
        mLayoutLeft.setOnClickListener(this);
        mLayoutSearch.setOnClickListener(this);
        mEtSearch.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_layout_left_imagebuttonlayout:
                UIHelper.hideSoftInput(this);
                defaultFinish();
                break;
            case R.id.header_layout_right_imagebuttonlayout:
                // Blank or whitespace-only input is ignored.
                String key = mEtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    doSearchQuery(key);
                }
                break;
        }
    }

    /**
     * 编辑输入框获取焦点，并显示软件盘
     */
    private void setEditFocus() {
        if (mEtSearch != null) {
            mEtSearch.setFocusable(true);
            mEtSearch.requestFocus();
            // Focus is requested at once, but the keyboard is shown 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIHelper.showSoftInput(SearchMapActivity.this);
                }
            }, 500);

        }
    }

    /**
     * 切换Fragment
     */
    public void switchContent(int position) {
        // Selecting the fragment already shown does nothing, so repeated searches do not rebuild
        // the transaction.
        if (mPosition != position) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(mFragments.get(mPosition));
            mFragments.get(mPosition).setUserVisibleHint(false);
            // hide() does not run fragment lifecycle callbacks, so the outgoing fragment's
            // visibility hint and onPause are set by hand, and the incoming fragment gets the
            // matching onResume.
            mFragments.get(mPosition).onPause();
            if (mFragments.get(position).isAdded()) {
                ft.show(mFragments.get(position));
                mFragments.get(position).setUserVisibleHint(true);
                mFragments.get(position).onResume();
            } else {
                // A fragment shown for the first time is added instead, and it receives its normal
                // lifecycle calls rather than the direct onResume.
                ft.add(R.id.content_frame, mFragments.get(position));
            }
            ft.commit();
            mPosition = position;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each non-blank change starts a new search; clearing the box starts none and leaves the
        // current fragment in place.
        String newText = s.toString().trim();
        if (!TextUtils.isEmpty(newText)) {
            doSearchQuery(newText);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(final String keyWord) {
        // onPoiSearched reads these fields when the reply arrives, so it highlights with whatever
        // keyword was set last.
        mkeyWord = keyWord;
        mSequence = "{" + keyWord + "}";
        // The results fragment is shown, and added if needed, before the query starts.
        switchContent(1);
        int currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", mCityCode);
        query.setPageSize(15);
        query.setPageNum(currentPage);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Only result code 0 is handled as success; any other code is appended to the error
        // message, and the current fragment stays.
        if (rCode == 0) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                List<PoiItem> poiItems = poiResult.getPois(); // 取得搜索的结果列表
                List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
                // Items take precedence over city suggestions; when there are no items but
                // suggestions exist, nothing on screen changes here.
                if (poiItems != null && poiItems.size() > 0) {
                    List<PlaceSearch> placeSearches = new ArrayList<PlaceSearch>();
                    for (int i = 0; i < poiItems.size(); i++) {
                        PoiItem poiItem = poiItems.get(i);
                        String poilId = poiItem.getPoiId();
                        String title = poiItem.getTitle();
                        // The address joins city name, area name and snippet with hyphens, as in
                        // "A-B-C".
                        String address = poiItem.getCityName() + "-" + poiItem.getAdName() + "-"
                                + poiItem.getSnippet();
                        double lat = poiItem.getLatLonPoint().getLatitude();
                        double lng = poiItem.getLatLonPoint().getLongitude();

                        // String.replace swaps every occurrence of the keyword, not just the
                        // first.
                        if (title.contains(mkeyWord)) {
                            title = title.replace(mkeyWord, mSequence);
                        }

                        PlaceSearch ps = new PlaceSearch();
                        ps.setPoilId(poilId);
                        ps.setTitle(title);
                        ps.setAddress(address);
                        ps.setLat(lat);
                        ps.setLng(lng);
                        placeSearches.add(ps);
                    }

                    // 刷新适配器
                    if (!ListUtils.isEmpty(placeSearches)) {
                        // An exception from the cast or from refreshAdapter is printed and not
                        // rethrown.
                        try {
                            ((SearchFragment) mFragments.get(1)).refreshAdapter(placeSearches);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (suggestionCities != null && suggestionCities.size() > 0) {
                } else {
                    // With neither items nor suggestions, the tab fragment returns and a no-result
                    // toast appears; a null result or query does the same below.
                    switchContent(0);
                    ToastUtil.showToast(context, R.string.no_result);
                }
            } else {
                switchContent(0);
                ToastUtil.showToast(context, R.string.no_result);
            }
        } else {
            ToastUtil.showToast(context, getString(R.string.error_other) + rCode);
        }
    }

    /**
     * POI详情查询回调方法
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is handled here; repeats and other keys go to the superclass.
        // Back from the results fragment returns to the tab fragment, Back from the tab fragment
        // finishes, and returning true stops the default Back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            UIHelper.hideSoftInput(this);
            switch (mPosition) {
                case 0:
                    defaultFinish();
                    break;
                case 1:
                    switchContent(0);
                    break;
            }
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SearchMapActivity.class.getSimpleName());
        MobclickAgent.onResume(this);

        // Calling setEditFocus here focuses the search box and raises the keyboard each time the
        // screen resumes.
        setEditFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SearchMapActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
