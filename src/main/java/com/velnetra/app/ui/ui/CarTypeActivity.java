/*
 * Lets the user pick a car type for a brand passed in through the launching intent, and returns
 * the choice to the caller. On setup, getMessage reads the brand id and icon before initData
 * parses the type list on a background thread. The parsed list, or a failure code, goes through
 * the weak handler back to the main thread, where parseData fills the list. Tapping a row packs
 * brand and type into a CarMsg and finishes with RESULT_OK. The loading view doubles as a retry
 * button.
 */
package com.velnetra.app.ui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.CarsTypeAdapter;
import com.velnetra.app.ui.bean.CarMsg;
import com.velnetra.app.ui.bean.CarsType;
import com.velnetra.app.ui.bean.CarsTypeList;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.WeakHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CarTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * What code for a parsed list; the failure path uses the bare code 292 instead.
     */
    private static final int MSG_GET_DATA = 1;

    @Bind(R.id.listView)
    ListView mListView;

    private List<CarsType> mCarTypeList = null;//车系集合
    private CarsTypeAdapter mAdapter;
    private String mCarBrandId;//车品牌的id
    private String mCarBrandImg = "";//的ICON地址

    /**
     * Runs on the main thread; every message first hides the loading view, whether it carries data
     * or an error.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissLoadingView();
            switch (msg.what) {
                case MSG_GET_DATA:
                    CarsTypeList carlist = (CarsTypeList) msg.obj;
                    parseData(carlist);
                    break;
                // Code 292 is sent by initData when no data could be loaded; 291 is not sent in this class.
                case 291://网络错误
                    ToastUtil.showToast(context, R.string.network_not_connected);
                    showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
                    break;
                case 292://解析错误
                    ToastUtil.showToast(context, R.string.json_parser_failed);
                    showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
                    break;
            }
            return false;
        }
    });

    @Override
    protected int setContentView() {
        return R.layout.activity_cartype_list;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        initTitleBar("选择车型", R.mipmap.back);
        initLoadingView();
        // Tapping the loading or failure view reruns initData, so a failed load can be retried.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initData();
            }
        });
    }

    @Override
    protected void setListensers() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initVariable() {
        // getMessage must run first: initData reads mCarBrandId, and while that is still null the
        // load only sends the 292 failure.
        getMessage();
        initData();
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view,
                            int position, long id) {
        // Indexes the list set by parseData; positions follow the adapter built from that same
        // list.
        CarsType ct = mCarTypeList.get(position);
        if (ct != null) {
            String mCarTypeId = ct.getCarTypeId();
            String mCarTypeName = ct.getCarTypeName();
            //返回选中的车型结果
            CarMsg mCarmsg = new CarMsg(mCarBrandId, mCarTypeId, mCarTypeName, mCarBrandImg);
            Intent intent = new Intent();
            // The caller reads the pick from the car_msg_object extra; the slide-out animation is
            // set right after finishing.
            intent.putExtra("car_msg_object", mCarmsg);
            setResult(RESULT_OK, intent);
            defaultFinish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * 初始化车型列表数据
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no brand id, nothing is loaded and a failure message is sent, so the
                // reload view is shown.
                if (!StringUtils.isEmpty(mCarBrandId)) {
                    // Parses off the main thread; a null result falls through to the failure
                    // message below.
                    CarsTypeList carlist = CarsTypeList.parse(context, mCarBrandId);
                    if (carlist != null) {
                        Message msg = new Message();
                        msg.what = MSG_GET_DATA;
                        msg.obj = carlist;
                        handler.sendMessage(msg);
                        return;
                    }
                }
                Message failMsg = new Message();
                failMsg.what = 292;
                handler.sendMessage(failMsg);
            }
        }).start();
    }

    /**
     * 解析封装数据,显示在ListView列表中
     */
    private void parseData(CarsTypeList list) {
        // The list is kept even when empty, but an adapter is only attached to a non-empty one, so
        // an empty result leaves the list view unchanged.
        if (list != null) {
            mCarTypeList = list.getCarsTypelist();
            if (!ListUtils.isEmpty(mCarTypeList)) {
                mAdapter = new CarsTypeAdapter(this, mCarTypeList);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    /**
     * 上一界面传过来的数据
     */
    private void getMessage() {
        Bundle bundle = getIntent().getExtras();
        // Without extras both fields keep their defaults (null id, empty icon); with extras, a
        // missing key makes getString return null.
        if (bundle != null) {
            mCarBrandId = bundle.getString("carBrandId");
            mCarBrandImg = bundle.getString("carBrandImg");
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes through defaultFinish with no setResult here, unlike onItemClick.
        defaultFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired with onPause so Umeng times this screen.
        MobclickAgent.onPageStart(CarTypeActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CarTypeActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
