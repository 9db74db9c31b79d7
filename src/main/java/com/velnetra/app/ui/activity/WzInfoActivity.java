/*
 * Shows the traffic violations of one car, chosen by the "car_id" extra, and lets the user pick
 * violations to hand in as an order, or edit or delete the car. init posts a query tagged
 * SERVER_ZERO_CODE, and the shared callback routes the reply by that tag to parseWzinfo.
 * parseWzinfo fills the header with the plate and a car image (its name is read from a local
 * SQLite file and resolved through R.drawable) and builds the list adapter. The adapter reports
 * selections through mCheckBoxListener, so showFee rebuilds wzids, wzFaKuanFeeTotal and mWzfee,
 * which the submit click then checks. Deleting the car uses the same callback with
 * SERVER_ONE_CODE, and results from the order and edit screens call init again to reload.
 */
package com.velnetra.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.WzInfoAdapter;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.WzFee;
import com.velnetra.app.ui.bean.WzInfo;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.view.ConfirmDialog;
import com.velnetra.app.ui.view.HeaderLayout;
import com.flyco.roundview.RoundButton;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class WzInfoActivity extends BaseActivity {
    /**
     * Tags passed to CallServer and handed back as `what` in the callback: 0 marks the violation
     * query and 1 marks the car deletion.
     */
    private static final int SERVER_ZERO_CODE = 0;
    private static final int SERVER_ONE_CODE = 1;
    /**
     * Request codes that onActivityResult uses to decide whether to reload the list after the
     * order or edit screen returns.
     */
    private static final int INTENT_REQUEST_CODE_ORDER = 0;// 提交订单
    private static final int INTENT_REQUEST_CODE_UPDATECAR = 1;// 修改车牌
    private RelativeLayout mHeadViewLayout;
    private LinearLayout mBottom1Layout, mBottom2Layout;
    private ListView mListview;
    private WzInfoAdapter mAdapter;
    private TextView mCarNumTv, mFeeTotalTv, mFeeServiceTv;
    private ImageView mCarIm;
    private RoundButton mSubmitBtn;
    private Button mUpdateCarBtn;
    private Button mDeleteCarBtn;
    /**
     * Static and shared by every instance; getCarNameDrawable opens it and closes it again in its
     * finally block on each call.
     */
    private static SQLiteDatabase sqLiteDatabase;// 数据库对象
    /**
     * Comma-joined ids of the selected violations, rebuilt by showFee; while it is empty the
     * submit click is refused.
     */
    private String wzids = "";// 需要上报的id
    /**
     * Sum of the parsed wzPrice values of the selected items, reset on each showFee call; while it
     * is zero the submit click is refused.
     */
    private int wzFaKuanFeeTotal = 0;// 违章罚款总金额
    /**
     * Stays null until showFee first runs; submit only opens the order screen once it is set.
     */
    private WzFee mWzfee = null;// 传入orderActivity界面的数据
    /**
     * Filled from the "car_id" extra by getMessage; it stays 0 with no extras at all, and becomes
     * -1 when extras exist without that key.
     */
    private int mCarId;
    private CheckBox mReadCheckBox;
    private RelativeLayout mAgreementLayout;
    private SharedPreferences sp;
    /**
     * Both requests share this callback and are told apart by `what`; an empty body only hides the
     * loading view and changes nothing else.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            dismissLoadingView();
            String result = response.get();
            if (!TextUtils.isEmpty(result)) {
                if (what == SERVER_ZERO_CODE) {
                    parseWzinfo(result);
                } else if (what == SERVER_ONE_CODE) { // 删除车辆
                    parseDeleteCar(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode,
                long networkMillis) {
            // Any failed request shows the reload view; tapping it calls init again through the
            // listener set in findViews.
            showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = AppConfig.getSharedPreferences(context);
        // getMessage must run before init, or the query would carry the default carId; sp must be
        // set before setReadCheckBox reads it.
        getMessage();
        setReadCheckBox();
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wz_list;
    }

    @Override
    protected void findViews() {
        initTitleBar();
        initLoadingView();
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });

        mHeadViewLayout = ((RelativeLayout) findViewById(R.id.layout_header));
        mBottom1Layout = ((LinearLayout) findViewById(R.id.layout_bottom1));
        mBottom2Layout = ((LinearLayout) findViewById(R.id.layout_bottom2));
        mCarIm = ((ImageView) findViewById(R.id.im_car));
        mCarNumTv = ((TextView) findViewById(R.id.tv_carNum));
        mListview = ((ListView) findViewById(R.id.listView));
        mFeeTotalTv = ((TextView) findViewById(R.id.tv_fee_total));
        mFeeServiceTv = ((TextView) findViewById(R.id.tv_fee_service));
        mSubmitBtn = ((RoundButton) findViewById(R.id.btn_submit));
        mUpdateCarBtn = ((Button) findViewById(R.id.btn_update_car));
        mDeleteCarBtn = ((Button) findViewById(R.id.btn_delete_car));
        mReadCheckBox = ((CheckBox) findViewById(R.id.checkbox_read));
        mAgreementLayout = ((RelativeLayout) findViewById(R.id.layout_agreement));

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });

        // Saves the agreement tick under "read_checkbox": checking stores true and unchecking
        // removes the key, so a missing key reads back as false in setReadCheckBox.
        mReadCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    if (isChecked) {
                        editor.putBoolean("read_checkbox", true);
                    } else {
                        editor.remove("read_checkbox");
                    }
                    editor.apply();
                }
            }
        });
    }

    @Override
    protected void setListensers() {
        mSubmitBtn.setOnClickListener(this);
        mUpdateCarBtn.setOnClickListener(this);
        mDeleteCarBtn.setOnClickListener(this);
        mAgreementLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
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
     * Queries the violations of mCarId with phone, token and type 10; the reply reaches callback
     * as SERVER_ZERO_CODE. It runs again on a reload tap and after the order or edit screen
     * returns.
     */
    private void init() {
        // 网络获取违章
        Request<String> request = NoHttp.createStringRequest("http://server.example/DogParkV30/wzCarDetailV50");
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", 10);
        request.add("carId", mCarId);
        CallServer.getRequestInstance().add(context, SERVER_ZERO_CODE, request, callback, true, true, true);
    }

    /**
     * 设置是否勾选了阅读选框
     */
    private void setReadCheckBox() {
        // With no preferences object the box keeps whatever state the layout gives it.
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
     * Status 0 shows the data, -1 sends the user to log in, -2 (no record for this car) shows the
     * second bottom bar, and any other status toasts the server's text. An exception while parsing
     * is printed and swallowed, so the screen stays as it was.
     */
    private void parseWzinfo(String result) {
        try {
            // 先将车牌号和车辆图片显示出来
            WzInfo wzInfo = JSON.parseObject(result, WzInfo.class);
            if (wzInfo != null) {
                if (wzInfo.getStatus() == 0) {
                    String carnum = wzInfo.getCarnum();
                    int carTypeId = wzInfo.getCarTypeId();
                    if (!StringUtils.isEmpty(carnum)) {
                        // Puts a bullet after the first two characters, e.g. "AB12345" becomes
                        // "AB•12345". A plate shorter than two characters throws here, and the
                        // outer catch ends the rest of the parse.
                        carnum = carnum.substring(0, 2) + "•" + carnum.substring(2, carnum.length());
                        mCarNumTv.setText(carnum);
                    }
                    String mCarImgName = getCarNameDrawable(carTypeId);
                    if (!StringUtils.isEmpty(mCarImgName)) {
                        Class<R.drawable> drawableClass = R.drawable.class;
                        try {
                            Field field;
                            // Finds the static int field of R.drawable that carries this name; an
                            // unknown name throws, the error is logged and the image keeps its old
                            // background.
                            field = drawableClass.getField(mCarImgName); // 以字符串的形式获取R资源文件中的相应属性
                            // The field is static, so getInt ignores the object it is given and
                            // returns the resource id.
                            int resId = field.getInt(field.getName());
                            mCarIm.setBackgroundResource(resId);
                        } catch (Exception e) {
                            Log.e("ERROR", "PICTURE NOT　FOUND！");
                        }
                    }

                    // 此区域用来显示违章列表的信息
                    List<WzInfo.Msg> msgs = wzInfo.getDetailList();
                    // A non-empty list shows the first bottom bar and hides the second; the
                    // adapter is rebuilt on every reload.
                    if (!ListUtils.isEmpty(msgs)) {
                        mBottom1Layout.setVisibility(View.VISIBLE);
                        mBottom2Layout.setVisibility(View.GONE);
                        mAdapter = new WzInfoAdapter(context, msgs);
                        // 监听checkbox的勾选，选择则告知显示违章费用
                        mAdapter.setmOnCheckBoxListener(new mCheckBoxListener());
                        // The listener is set before initCheckBoxMap so that checked-state reports
                        // from the adapter can reach showFee.
                        mAdapter.initCheckBoxMap();// 初始化所选
                        mListview.setAdapter(mAdapter);
                    } else {
                        mBottom1Layout.setVisibility(View.GONE);
                        mBottom2Layout.setVisibility(View.GONE);
                        // An empty list at status 0 counts as having no violations, and both
                        // bottom bars are hidden.
                        showLoadFailView("恭喜您没有违章哦！", R.mipmap.ic_no_car);
                    }
                } else if (wzInfo.getStatus() == -1) {
                    // token无效
                    DialogUtil.goLoginActivity(context);
                } else if (wzInfo.getStatus() == -2) {
                    // 没有查到该车的违章记录
                    mBottom1Layout.setVisibility(View.GONE);
                    mBottom2Layout.setVisibility(View.VISIBLE);
                    showLoadFailView(R.string.wz_query_car_nojilu, R.mipmap.ic_no_car_jilu);
                } else {
                    // 代表查询车牌失败
                    ToastUtil.showToast(context, wzInfo.getText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseDeleteCar(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            // An object with no keys is ignored. Status 0 finishes with RESULT_OK so the calling
            // screen can tell that the car was removed; any other status toasts the server's text.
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
     * 根据车型在数据库查找图标名字
     *
     * @return 去掉扩展名的图标名字
     */
    private String getCarNameDrawable(int carTypeId) {
        // Copies the bundled database out of assets if the file is missing, then reads imgv30 for
        // the given id and cuts it at the first dot, e.g. "car_a.png" gives "car_a". With several
        // rows the last one wins, no row returns "", and on an exception the current value of
        // strV30 is returned.
        Cursor cur = null;
        String strV30 = "";
        try {
            AppConfig appConfig = AppConfig.getInstance();
            File file = appConfig.getCarFile();
            if (!file.exists()) {
                // 文件不存在, 从assert读取文件
                appConfig.getAssertDB(appConfig.ASSERT_Db, file);
            }
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
            if (sqLiteDatabase == null) {
                return null;
            }
            // carTypeId is an int, so joining it into the SQL yields only a number in the WHERE
            // clause.
            String sql = "SELECT imgv30 FROM `d_map_car_brand` WHERE id=" + carTypeId;
            cur = SQLiteInstrumentation.rawQuery(sqLiteDatabase, sql, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    strV30 = cur.getString(cur.getColumnIndex("imgv30"));
                    if (strV30.contains(".")) {
                        strV30 = strV30.substring(0, strV30.indexOf("."));
                    }
                }
                // Closing here means the isClosed check in finally skips a second close; the
                // database itself is closed only in finally.
                cur.close();
            }
            return strV30;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ((cur != null) && (!cur.isClosed())) {
                cur.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return strV30;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 提交违章订单
            case R.id.btn_submit:
                // Submit checks, in order: the agreement is ticked, something with a non-zero fine
                // total is selected, and mWzfee has been built.
                if (!mReadCheckBox.isChecked()) {
                    ToastUtil.showToast(context, "您还未勾选已阅读《服务协议》哦！");
                    return;
                }
                // A selection whose fines add up to zero is turned down the same way as an empty
                // selection.
                if (StringUtils.isEmpty(wzids) || (wzFaKuanFeeTotal == 0)) {
                    ToastUtil.showToast(context, "请选择要代办的违章项");
                    return;
                }
                if (mWzfee != null) {
                    // 将相关数据传入订单界面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("wz_fee_object", mWzfee);
                    // The order screen answers with INTENT_REQUEST_CODE_ORDER, and the list
                    // reloads on both OK and cancel.
                    UIHelper.startActivity(this, OrderActivity.class, INTENT_REQUEST_CODE_ORDER, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            // 服务协议
            case R.id.layout_agreement:
                UIHelper.showActivity(context, AgreeMent2Activity.class);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // 修改车牌
            case R.id.btn_update_car:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("car_id", mCarId);
                UIHelper.startActivity(this, UpdateCarActivity.class, INTENT_REQUEST_CODE_UPDATECAR, bundle1);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // 删除车辆
            case R.id.btn_delete_car:
                // The deletion request goes out only from doConfirm; the dialog is not cancelable,
                // so the user has to choose a button.
                final ConfirmDialog confirmDialog = new ConfirmDialog(context, "提示", "您确定删除吗?", "确定",
                        "取消");
                confirmDialog.show();
                confirmDialog.setCancelable(false);
                confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        confirmDialog.dismiss();
                        // Sent with param "del" and tagged SERVER_ONE_CODE, so the shared callback
                        // passes the reply to parseDeleteCar.
                        Request<String> request = NoHttp.createStringRequest("http://server.example/DogParkV30/userCarV50");
                        request.add("param", "del");
                        request.add("phone", appContext.getPhone());
                        request.add("carId", mCarId);
                        request.add("token", TokenUtil.getIntance(context).getTokenId());
                        request.add("type", 10);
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
     * 用来监听违章Item的CheckBox，根据选择状况显示相关数据
     */
    class mCheckBoxListener implements WzInfoAdapter.onCheckBoxListener {
        @Override
        public void onInitChecked(List<WzInfo.Msg> list) {
            // The list the adapter passes is totalled in full as the current selection.
            showFee(list);
        }
    }

    /**
     * 显示合计等信息，并生成订单需要的参数
     *
     * @param list
     */
    private void showFee(List<WzInfo.Msg> list) {
        // Clears the ids and the fine total first, so each report replaces the last selection;
        // wzNum and wzServiceTotal are locals and start at zero on every call.
        setFeeEmpity();
        int wzNum = 0;
        int wzServiceTotal = 0;
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                WzInfo.Msg msg = list.get(i);
                wzNum += 1;
                wzids += msg.getWzid() + ",";
                // wzPrice arrives as a string; a non-numeric value throws NumberFormatException
                // out of showFee.
                int wzPrice = Integer.parseInt(msg.getWzPrice());
                int wzServiceFee = msg.getWzServiceFee();
                wzFaKuanFeeTotal += wzPrice;
                wzServiceTotal += wzServiceFee;
            }
        }
        // E.g. prices "200" and "100" with service fees 20 and 20 give fines 300, service 40 and a
        // total of 340, shown as "合计：340.00元" and "含40.00元服务费".
        int wzYingGaiFeeTotal = wzFaKuanFeeTotal + wzServiceTotal;
        // 显示违章费用
        mFeeTotalTv.setText("合计：" + wzYingGaiFeeTotal + ".00元");
        mFeeServiceTv.setText("含" + wzServiceTotal + ".00元服务费");

        // Drops the trailing separator, e.g. ids 11 and 12 build "11,12," and end as "11,12"; an
        // empty string stays empty.
        if (wzids.endsWith(",")) {
            wzids = wzids.substring(0, wzids.length() - 1);
        }

        // 生成接口需要的参数
        mWzfee = new WzFee();
        mWzfee.setWzids(wzids);
        mWzfee.setWzNum(wzNum);
        mWzfee.setWzFaKuanFeeTotal(wzFaKuanFeeTotal);
        mWzfee.setWzSxFeeTotal(wzServiceTotal);
        mWzfee.setWzYingGaiFeeTotal(wzYingGaiFeeTotal);
        // The order total starts equal to the payable total.
        mWzfee.setWzOrderFeeTotal(wzYingGaiFeeTotal);
    }

    /**
     * 初始化清空选费用数据
     */
    private void setFeeEmpity() {
        wzids = "";
        wzFaKuanFeeTotal = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the order screen the list reloads on OK or cancel; after the edit screen it
        // reloads only on OK.
        switch (requestCode) {
            case INTENT_REQUEST_CODE_ORDER:
                if ((resultCode == RESULT_OK) || (resultCode == RESULT_CANCELED)) {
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
        MobclickAgent.onPageStart(WzInfoActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WzInfoActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
