/*
 * Shows a pinyin-sorted, searchable list of car brands and forwards the chosen brand to a
 * model-picking screen. init() starts a background thread that gets a CarsList through
 * CarsList.parse and posts it to a WeakHandler, which sorts the brands and binds them to a
 * SortAdapter. Typing in the filter box rebuilds a filtered list and sets mIsFlag so that taps
 * read from that list. When CarTypeActivity returns RESULT_OK, its CarMsg becomes this screen's
 * own result and the screen closes.
 */
package com.velnetra.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.SortAdapter;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.CarMsg;
import com.velnetra.app.ui.bean.Cars;
import com.velnetra.app.ui.bean.CarsList;
import com.velnetra.app.ui.engine.CharacterParser;
import com.velnetra.app.ui.engine.PinyinComparator;
import com.velnetra.app.ui.engine.SideBar;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.app.ui.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 车辆品牌列表界面
 */
public class CarBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener, TextWatcher {

    private ListView mListView;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser mCharacterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator mPinyinComparator;
    /**
     * 右侧字母索引栏
     */
    private SideBar mSideBar;
    private TextView mTextDialog;
    private SortAdapter mAdapter;

    public static final int INTENT_REQUEST_CODE_CARTYPE = 0;
    /**
     * Set in onCreate and used as the launch context in onItemClick, so startActivity goes through
     * this instance with the request code that onActivityResult checks.
     */
    public static Activity activity;

    /**
     * 带清除按钮的过滤输入框
     */
    private ClearEditText mClearEditText;
    /**
     * 是否正在过滤
     */
    private boolean mIsFlag = false;
    /**
     * 品牌数据列表
     */
    private List<Cars> mCarsList = null;
    /**
     * Replaced on every filterData call; for empty filter text it is the same object as mCarsList,
     * not a copy.
     */
    private List<Cars> mFilterDateList = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_az_sidebar;
    }

    @Override
    protected void findViews() {
        initTitleBar("选择品牌", R.mipmap.back);
        initLoadingView();
        // Tapping the loading or failure view runs init again, which recreates the parser and
        // comparator and starts another load thread.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });
        mListView = (ListView) findViewById(R.id.tv_car_listview);
        mClearEditText = (ClearEditText) findViewById(R.id.tv_filter_edit);
        mSideBar = (SideBar) findViewById(R.id.tv_sidrbar);
        mTextDialog = (TextView) findViewById(R.id.tv_dialog);
        mSideBar.setTextView(mTextDialog);
    }

    @Override
    protected void setListensers() {
        mListView.setOnItemClickListener(this);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mClearEditText.addTextChangedListener(this);
    }

    private void init() {
        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();
        initData();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        if (mAdapter == null) {
            // Letters touched before the data is bound are ignored.
            return;
        }
        // Only the first character of the touched letter is used; -1 means the adapter has no row
        // for it, so the list is not moved.
        int position = mAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        //过滤后从过滤列表取对象，否则从完整列表取
        Cars cars = null;
        // Positions index whichever list was last given to the adapter, so the lookup must use the
        // same list; mIsFlag is never reset once filterData sets it.
        if (mIsFlag) {
            cars = mFilterDateList.get(position);
        } else {
            cars = mCarsList.get(position);
        }
        if (cars != null) {
            String carBrandId = cars.getCarBrandId();
            String carBrandImg = cars.getCarBrandImg();

            Bundle bundle = new Bundle();
            bundle.putString("carBrandId", carBrandId);
            bundle.putString("carBrandImg", carBrandImg);
            // Request code 0 brings the picked model back to the INTENT_REQUEST_CODE_CARTYPE case
            // of onActivityResult.
            UIHelper.startActivity(activity, CarTypeActivity.class, INTENT_REQUEST_CODE_CARTYPE,
                    bundle);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //根据输入框输入值的改变来过滤搜索
        filterData(s.toString());
    }


    private void initData() {

        // Parsing runs off the UI thread, and views are only touched from the handler; if parse
        // returns null no message is sent and the loading view stays up.
        new Thread(new Runnable() {

            @Override
            public void run() {
                CarsList carlist = CarsList.parse(context);
                if (carlist != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = carlist;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void ShowUI(CarsList list) {
        if (list != null) {
            mCarsList = list.getCarslist();
            if (!ListUtils.isEmpty(mCarsList)) {
                // 根据a-z进行排序源数据
                Collections.sort(mCarsList, mPinyinComparator);
                mAdapter = new SortAdapter(this, mCarsList);
                mListView.setAdapter(mAdapter);
            }
        }

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        mFilterDateList = new ArrayList<Cars>();
        // Until data and adapter exist, typed text is ignored and mIsFlag stays false, so taps
        // still read mCarsList.
        if (mCarsList != null && mAdapter != null) {
            if (TextUtils.isEmpty(filterStr)) {
                mFilterDateList = mCarsList;
            } else {
                mFilterDateList.clear();
                for (Cars car : mCarsList) {
                    String name = car.getCarBrandName();
                    // A brand matches if its name contains the text anywhere or its
                    // CharacterParser spelling starts with it; both checks are case-sensitive, so
                    // "B" and "b" can give different results.
                    if (name.contains(filterStr.toString()) ||
                            mCharacterParser.getSelling(name).startsWith(filterStr.toString())) {
                        mFilterDateList.add(car);
                    }
                }

            }
            // 根据a-z进行排序
            Collections.sort(mFilterDateList, mPinyinComparator);
            mAdapter.updateListView(mFilterDateList);
            mIsFlag = true;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case INTENT_REQUEST_CODE_CARTYPE: // 返回的车型信息

                if (resultCode == RESULT_OK) {
                    CarMsg mCarmsg = (CarMsg)data.getSerializableExtra("car_msg_object");

                    Intent intent = new Intent();
                    // The same extra key is reused so the caller reads the CarMsg as if this
                    // screen had produced it.
                    intent.putExtra("car_msg_object", mCarmsg);
                    setResult(RESULT_OK, intent);

                    defaultFinish();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes through defaultFinish without setting a result.
        defaultFinish();
    }

    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message hides the loading view first; 291 and 292 then show a toast and a
            // failure view whose click retries through init.
            dismissLoadingView();
            switch (msg.what) {
                case 0:
                    CarsList carlist = (CarsList)msg.obj;
                    ShowUI(carlist);
                    break;
                case 291:
                    ToastUtil.showToast(context, R.string.network_not_connected);
                    showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
                    break;
                case 292:
                    ToastUtil.showToast(context, R.string.json_parser_failed);
                    showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is opened here and closed in onPause, so both calls must stay paired.
        MobclickAgent.onPageStart(CarBrandActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CarBrandActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }


}
