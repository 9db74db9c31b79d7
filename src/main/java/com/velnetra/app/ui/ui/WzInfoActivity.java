/*
 * Loads and shows the traffic violations recorded for one car, identified by mCarId from the
 * launching intent. It shows the car's number, a brand image looked up in a local SQLite table,
 * and a list of violations through WzInfoAdapter. initVariable reads the car id, restores the
 * agreement checkbox and fires the detail request. One shared callback sends each response to
 * parseWzinfo or parseDeleteCar according to its request code. The adapter reports lists through
 * mCheckBoxListener to showFee, which rebuilds wzids, the fine total and mWzfee. Submit then hands
 * mWzfee to OrderActivity, and OK results from the order or car-edit screens trigger a reload.
 */
package com.velnetra.app.ui.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.WzInfoAdapter;
import com.velnetra.app.ui.bean.WzFee;
import com.velnetra.app.ui.bean.WzInfo;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.ui.dialog.ConfirmDialog;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class WzInfoActivity extends BaseActivity {
    /**
     * Request codes passed to CallServer and returned as "what" in the callback: 0 marks the
     * detail load and 1 marks the delete-car request.
     */
    private static final int SERVER_ZERO_CODE = 0;
    private static final int SERVER_ONE_CODE = 1;
    @Bind(R.id.listView)
    ListView mListview;
    @Bind(R.id.im_car)
    ImageView mCarIm;
    @Bind(R.id.tv_carNum)
    TextView mCarNumTv;
    private WzInfoAdapter mAdapter;
    /**
     * Stays 0 when the intent has no extras, and becomes -1 when extras exist without "car_id"
     * (see getMessage).
     */
    private int mCarId;
    @Bind(R.id.layout_bottom1)
    LinearLayout mBottom1Layout;
    @Bind(R.id.layout_bottom2)
    LinearLayout mBottom2Layout;

    @Bind(R.id.tv_fee_total)
    TextView mFeeTotalTv;
    // 服务费
    @Bind(R.id.tv_fee_service)
    TextView mFeeServiceTv;

    @Bind(R.id.checkbox_read)
    CheckBox mReadCheckBox;

    // 选中的全部违法id
    private String wzids = "";
    /**
     * Fine total in whole yuan. Together with wzids it is reset and refilled by showFee, and
     * submit requires both to be non-empty and non-zero.
     */
    private int wzFaKuanFeeTotal = 0;
    /**
     * Order snapshot for OrderActivity. It stays null until showFee first runs, and while null,
     * submit does nothing.
     */
    private WzFee mWzfee = null;
    private SharedPreferences sp;
    /**
     * Opened and closed inside each getCarNameDrawable call, so it holds no open connection
     * between calls.
     */
    private static SQLiteDatabase sqLiteDatabase;

    // 跳转码：提交订单
    private final static int INTENT_REQUEST_CODE_ORDER = 0x000;
    // 跳转码：修改车辆
    private final static int INTENT_REQUEST_CODE_UPDATECAR = 0x001;

    @Override
    protected int setContentView() {
        return R.layout.activity_wz_list;
    }

    @Override
    protected void findViews() {
        // Must come first, because mReadCheckBox and the other bound fields are null until binding
        // runs.
        ButterKnife.bind(this);
        initTitleBar();
        initLoadingView();
        // The loading and failure view doubles as a retry button: tapping it re-sends the detail
        // request.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });
        mReadCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // sp is only assigned in initVariable. Until then, checkbox changes are not
                // persisted.
                if (sp != null) {
                    // 记住是否已勾选阅读协议
                    SharedPreferences.Editor editor = sp.edit();
                    if (isChecked) {
                        editor.putBoolean("read_checkbox", true);
                    } else {
                        // Removing the key rather than storing false works because setReadCheckBox
                        // reads an absent key as false.
                        editor.remove("read_checkbox");
                    }
                    editor.apply();
                }
            }
        });
    }

    @Override
    protected void setListensers() {
    }

    @Override
    protected void initVariable() {
        // getMessage must run before init so the request carries the real car id. sp must be set
        // before setReadCheckBox, which does nothing while sp is null. mReadCheckBox must already
        // be bound by findViews.
        getMessage();
        sp = AppConfig.getSharedPreferences(context);
        setReadCheckBox();
        init();
    }

    private void initTitleBar() {
        // 标题栏
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
        mHeaderLayout.setTitleLeftImageButton("违章查询", R.mipmap.back, new HeaderLayout.onLeftImageButtonClickListener() {
            @Override
            public void onClick() {
                defaultFinish();
            }
        });
    }

    /**
     * 网络请求
     */
    private void init() {
        String url = "http://api.server.example/DogParkV30/wzCarDetailV50";
        Request<String> request = NoHttp.createStringRequest(url);
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        request.add("carId", mCarId);
        // Sends phone, token, a fixed type "16" and carId. SERVER_ZERO_CODE makes the callback
        // route the reply to parseWzinfo.
        CallServer.getRequestInstance().add(context, SERVER_ZERO_CODE, request, callback, true, true, true);
    }

    private void setReadCheckBox() {
        if (sp != null) {
            boolean flag = sp.getBoolean("read_checkbox", false);
            if (flag) {
                mReadCheckBox.setChecked(true);
            } else {
                mReadCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Both requests share this callback. An empty body only dismisses the loading view. A failure
     * of either request shows the reload view, whose tap reloads the details rather than retrying
     * a delete.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            dismissLoadingView();
            String result = response.get();
            if (!TextUtils.isEmpty(result)) {
                if (what == SERVER_ZERO_CODE) {
                    parseWzinfo(result);
                } else if (what == SERVER_ONE_CODE) {
                    parseDeleteCar(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
        }
    };

    /**
     * 违章
     *
     * @param result
     */
    private void parseWzinfo(String result) {
        try {
            // Status 0 fills the screen, -1 sends the user to log in, -2 shows the no-record panel
            // (mBottom2Layout), and any other status toasts the server's text. A parse exception
            // is only printed.
            WzInfo wzInfo = JSON.parseObject(result, WzInfo.class);
            if (wzInfo != null) {
                if (wzInfo.getStatus() == 0) {
                    String carnum = wzInfo.getCarnum();
                    int carTypeId = wzInfo.getCarTypeId();
                    if (!StringUtils.isEmpty(carnum)) {
                        // Inserts a dot after the first two characters, e.g. "AB12345" becomes
                        // "AB•12345". A number shorter than two characters throws, and the outer
                        // catch then skips the rest of this method.
                        carnum = carnum.substring(0, 2) + "•" + carnum.substring(2, carnum.length());
                        mCarNumTv.setText(carnum);
                    }

                    String mCarImgName = getCarNameDrawable(carTypeId);
                    if (!StringUtils.isEmpty(mCarImgName)) {
                        // The image name from the database is used as a field name in R.drawable.
                        // Because the field is static, getInt ignores its argument. A name with no
                        // matching drawable is logged and the image is left unchanged.
                        Class drawable = R.drawable.class;
                        Field field = null;
                        try {
                            field = drawable.getField(mCarImgName);
                            int r_id = field.getInt(field.getName());
                            mCarIm.setBackgroundResource(r_id);
                        } catch (Exception e) {
                            Log.e("ERROR", "PICTURE NOT　FOUND！");
                        }
                    }
                    List<WzInfo.Msg> msgs = wzInfo.getDetailList();
                    // A non-empty list shows the fee and submit bar (mBottom1Layout) and builds a
                    // fresh adapter. The fee labels are only filled when the adapter calls back
                    // into showFee.
                    if (!ListUtils.isEmpty(msgs)) {
                        mBottom1Layout.setVisibility(View.VISIBLE);
                        mBottom2Layout.setVisibility(View.GONE);
                        mAdapter = new WzInfoAdapter(context, msgs);
                        mAdapter.setmOnCheckBoxListener(new mCheckBoxListener());
                        mAdapter.initCheckBoxMap();
                        mListview.setAdapter(mAdapter);
                    } else {
                        mBottom1Layout.setVisibility(View.GONE);
                        mBottom2Layout.setVisibility(View.GONE);
                        // With no violations, both bars are hidden and the failure view is reused
                        // to show a congratulatory message. Tapping it reloads.
                        showLoadFailView("恭喜您没有违章哦！", R.mipmap.ic_no_car);
                    }
                } else if (wzInfo.getStatus() == -1) {
                    DialogUtil.goLoginActivity(context);
                } else if (wzInfo.getStatus() == -2) {
                    mBottom1Layout.setVisibility(View.GONE);
                    mBottom2Layout.setVisibility(View.VISIBLE);
                    showLoadFailView(R.string.wz_query_car_nojilu, R.mipmap.ic_no_car_jilu);
                } else {
                    ToastUtil.showToast(context, wzInfo.getText());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseDeleteCar(String result) {
        try {
            // Status 0 returns RESULT_OK to the caller and closes this screen. Any other status
            // toasts the server text.
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                if (status == 0) {
                    setResult(RESULT_OK);
                    defaultFinish();
                } else {
                    ToastUtil.showToast(context, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取车辆图片
     *
     * @param carTypeId
     */
    private String getCarNameDrawable(int carTypeId) {
        // Copies the bundled asset database to the car file if that file is missing, then reads
        // imgv30 for the given brand id and strips the extension. It returns "" when no row
        // matches or an exception occurs.
        String imgV30 = "";
        Cursor cur = null;
        try {
            AppConfig appConfig = AppConfig.getInstance();
            File file = appConfig.getCarFile();
            if (!file.exists()) {
                appConfig.getAssertDB(appConfig.ASSERT_Db, file);
            }

            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
            if (sqLiteDatabase != null) {
                String sql = "SELECT imgv30 FROM `d_map_car_brand` WHERE id=" + carTypeId;
                cur = sqLiteDatabase.rawQuery(sql, null);
                if (cur != null) {
                    // If several rows match, the last one wins. Text is cut at the first dot, so
                    // "suv.png" becomes "suv" and "a.b.png" becomes "a".
                    while (cur.moveToNext()) {
                        imgV30 = cur.getString(cur.getColumnIndex("imgv30"));
                        if (imgV30.contains("."))
                            imgV30 = imgV30.substring(0, imgV30.indexOf("."));
                    }
                    cur.close();
                }
            } else {
                imgV30 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Covers the path where an exception skips the normal cursor close. The database is
            // closed on every path where it was opened.
            if (cur != null && !cur.isClosed())
                cur.close();
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return imgV30;
    }

    @OnClick({R.id.layout_agreement, R.id.btn_submit, R.id.btn_update_car, R.id.btn_delete_car})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_agreement:
                UIHelper.showActivity(context, AgreeMent2Activity.class);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.btn_submit:
                // Submit needs the agreement checkbox, at least one violation id and a non-zero
                // fine total. For example, a selection whose prices all sum to 0 gets the "choose
                // an item" toast.
                if (!mReadCheckBox.isChecked()) {
                    ToastUtil.showToast(context, "您还未勾选已阅读《服务协议》哦！");
                } else {
                    if (!StringUtils.isEmpty(wzids) && (wzFaKuanFeeTotal != 0)) {
                        if (mWzfee != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("wz_fee_object", mWzfee);
                            UIHelper.startActivity(WzInfoActivity.this, OrderActivity.class, INTENT_REQUEST_CODE_ORDER, bundle);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } else {
                        ToastUtil.showToast(context, "请选择要代办的违章项");
                    }
                }
                break;
            // 修改车辆
            case R.id.btn_update_car:
                // Passes the current car id. Only a RESULT_OK return from UpdateCarActivity
                // reloads this screen.
                Bundle bundle = new Bundle();
                bundle.putInt("car_id", mCarId);
                UIHelper.startActivity(WzInfoActivity.this, UpdateCarActivity.class, INTENT_REQUEST_CODE_UPDATECAR, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // 删除车辆
            case R.id.btn_delete_car:
                // Deletion asks for confirmation first. setCancelable(false) means only the two
                // buttons can close the dialog.
                final ConfirmDialog confirmDialog = new ConfirmDialog(context, "提示", "您确定删除吗?", "确定", "取消");
                confirmDialog.show();
                confirmDialog.setCancelable(false);
                confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        confirmDialog.dismiss();
                        // 网络请求
                        String url = "http://api.server.example/DogParkV30/userCarV50";
                        Request<String> request = NoHttp.createStringRequest(url);
                        request.add("param", "del");
                        request.add("phone", appContext.getPhone());
                        request.add("carId", mCarId);
                        request.add("token", TokenUtil.getIntance(context).getTokenId());
                        request.add("type", "16");
                        // SERVER_ONE_CODE routes this reply to parseDeleteCar.
                        CallServer.getRequestInstance().add(context, SERVER_ONE_CODE, request, callback, true, true, true);
                    }

                    @Override
                    public void doCancel() {
                        confirmDialog.dismiss();
                    }
                });
                break;
        }
    }

    private void getMessage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCarId = bundle.getInt("car_id", -1);
        }
    }

    /**
     * Forwards every list the adapter reports to showFee.
     */
    class mCheckBoxListener implements WzInfoAdapter.onCheckBoxListener {
        @Override
        public void onInitChecked(List<WzInfo.Msg> list) {
            showFee(list);
        }
    }

    /**
     * Recomputes everything from the given list: setFeeEmpity clears the two fields first, and the
     * service total is local. For example, prices "100" and "50" with service fees 10 and 10 give
     * a fine total of 150 and a service total of 20. That shows "合计：170.00元" and "含20.00元服务费",
     * with wzids "id1,id2".
     */
    private void showFee(List<WzInfo.Msg> list) {
        setFeeEmpity();
        int length = 0;
        int wzNum = 0;
        // 服务费合计
        int wzServiceTotal = 0;
        // 罚款合计加服务费合计
        int wzYingGaiFeeTotal = 0;
        if (!ListUtils.isEmpty(list)) {
            length = list.size();
            for (int i = 0; i < length; i++) {
                WzInfo.Msg msg = list.get(i);
                wzNum++;
                wzids += (msg.getWzid() + ",");
                int wzPrice = Integer.parseInt(msg.getWzPrice());
                int wzServiceFee = msg.getWzServiceFee();
                wzFaKuanFeeTotal = wzFaKuanFeeTotal + wzPrice;
                wzServiceTotal = wzServiceTotal + wzServiceFee;
            }
        }
        wzYingGaiFeeTotal = wzFaKuanFeeTotal + wzServiceTotal;
        mFeeTotalTv.setText("合计：" + wzYingGaiFeeTotal + ".00元");
        mFeeServiceTv.setText("含" + wzServiceTotal + ".00元服务费");
        // Drops the trailing comma left by the loop. An empty list leaves wzids as "".
        if (wzids.endsWith(",")) {
            wzids = wzids.substring(0, wzids.length() - 1);
        }
        // Each call replaces the previous snapshot. The order total is set equal to fines plus
        // service fees.
        mWzfee = new WzFee();
        mWzfee.setWzids(wzids);
        // 处理的数量
        mWzfee.setWzNum(wzNum);
        // 违章应该付罚款的合计
        mWzfee.setWzFaKuanFeeTotal(wzFaKuanFeeTotal);

        mWzfee.setWzSxFeeTotal(wzServiceTotal);
        // 提交订单显示的总额应该是要付的罚款合计加上手续费合计
        mWzfee.setWzYingGaiFeeTotal(wzYingGaiFeeTotal);
        mWzfee.setWzOrderFeeTotal(wzYingGaiFeeTotal);
    }

    /**
     * Only these two fields survive between calls, so only they need resetting before showFee
     * accumulates again.
     */
    private void setFeeEmpity() {
        wzids = "";
        wzFaKuanFeeTotal = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTENT_REQUEST_CODE_ORDER:
                // SERVER_ZERO_CODE is 0, the value of RESULT_CANCELED, so returning from
                // OrderActivity with either OK or cancelled (including back) reloads the
                // violations.
                if (resultCode == RESULT_OK || resultCode == SERVER_ZERO_CODE) {
                    init();
                }
                break;
            case INTENT_REQUEST_CODE_UPDATECAR:
                if (resultCode == RESULT_OK) {
                    init();
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking. Each start here is paired with the page end in onPause.
        MobclickAgent.onPageStart(WzInfoActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WzInfoActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
