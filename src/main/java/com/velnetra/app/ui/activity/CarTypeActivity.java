/*
 * Screen that lists the car types of one brand and returns the one the user taps to the caller.
 * The brand id and image come from the launching intent's extras. initData parses the list on a
 * new thread and posts the result as a message to handler. The handler callback hides the loading
 * view and either fills the ListView through parseData or shows a failure view. A tap packs brand
 * and type into a CarMsg result and closes the screen.
 */
package com.velnetra.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.CarsTypeAdapter;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.CarMsg;
import com.velnetra.app.ui.bean.CarsType;
import com.velnetra.app.ui.bean.CarsTypeList;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.WeakHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 选择车型
 */
public class CarTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Message code for a successful load; the worker sends 292 when it has no list.
     */
    private static final int MSG_GET_DATA = 0x01;
    private List<CarsType> mCarTypeList = null;
    private ListView mListView;
    private CarsTypeAdapter mAdapter;
    private String mCarBrandId;
    private String mCarBrandImg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_cartype_list;
    }

    @Override
    protected void findViews() {
        initTitleBar("选择车型", R.mipmap.back);
        initLoadingView();
        mListView = (ListView) findViewById(R.id.listView);

        // Tapping the loading or failure view starts a fresh load.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    protected void setListensers() {
        mListView.setOnItemClickListener(this);
    }

    /**
     * getMessage must run first, because the worker thread in initData reads mCarBrandId.
     */
    private void init() {
        getMessage();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // position indexes mCarTypeList, the same list parseData hands to the adapter, so rows and
        // entries line up.
        CarsType ct = mCarTypeList.get(position);
        if (ct != null) {
            String mCarTypeId = ct.getCarTypeId();
            String mCarTypeName = ct.getCarTypeName();
            // Brand id and image from the extras are joined with the chosen type's id and name;
            // the caller reads them under the key "car_msg_object" with RESULT_OK.
            CarMsg mCarmsg = new CarMsg(mCarBrandId, mCarTypeId, mCarTypeName, mCarBrandImg);
            Intent intent = new Intent();
            intent.putExtra("car_msg_object", mCarmsg);
            setResult(RESULT_OK, intent);
            defaultFinish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    private void initData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                CarsTypeList carlist = null;
                // A blank brand id skips parsing, so carlist stays null and code 292 is sent, as
                // for a failed parse.
                if (!StringUtils.isEmpty(mCarBrandId)) {
                    carlist = CarsTypeList.parse(context, mCarBrandId);
                }
                Message msg = new Message();
                msg.what = carlist != null ? MSG_GET_DATA : 292;
                msg.obj = carlist;
                handler.sendMessage(msg);
            }

        }).start();

    }

    @SuppressWarnings("deprecation")
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // Runs before the switch, so the loading view is hidden for every message code.
            dismissLoadingView();
            switch (msg.what) {
                case MSG_GET_DATA:
                    CarsTypeList carlist = (CarsTypeList) msg.obj;
                    parseData(carlist);
                    break;
                // JSON parse failure
                case 292:
                    ToastUtil.showToast(context, R.string.json_parser_failed);
                    showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
                    break;
                // no network
                case 291:
                    ToastUtil.showToast(context, R.string.network_not_connected);
                    showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
                    break;
            }
            return false;
        }
    });

    /**
     * A null or empty list leaves the adapter unset, so rows already shown stay as they were.
     */
    private void parseData(CarsTypeList list) {
        if (list != null) {
            mCarTypeList = list.getCarsTypelist();
            if (!ListUtils.isEmpty(mCarTypeList)) {
                mAdapter = new CarsTypeAdapter(this, mCarTypeList);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    private void getMessage() {
        // Without extras, mCarBrandId stays null and mCarBrandImg stays "", which makes the load
        // report failure.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mCarBrandId = bundle.getString("carBrandId");
            mCarBrandImg = bundle.getString("carBrandImg");
        }
    }

    @Override
    public void onBackPressed() {
        defaultFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under the same simple class
        // name.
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
