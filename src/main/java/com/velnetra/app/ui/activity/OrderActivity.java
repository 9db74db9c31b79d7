/*
 * Shows the totals of a violation-fee order passed in through the intent and starts payment for
 * it. init reads the WzFee extra, fills the text views and keeps the id string and the total
 * scaled by 100. Tapping the confirm button posts a unified-order request with those values. The
 * reply fills a PayReq that is sent to the WeChat API, or, when the total is zero, a dialog ends
 * the activity with RESULT_OK. Status -1 sends the user to login, and the back key returns
 * RESULT_CANCELED.
 */
package com.velnetra.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.WzFee;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.view.ConfirmSingleDialog;
import com.flyco.roundview.RoundButton;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

/**
 * 订单信息
 */
@SuppressLint("NewApi")
public class OrderActivity extends BaseActivity {
    /**
     * Holds the most recently created instance; assigned in onCreate.
     */
    public static Activity mActivity;
    private TextView mWzNumTv, mWzFaKuanFeeTotalTv, mWzShouXuFeeTotalTv, mWzYingGaiFeeTotalTv, mOrderFeeTotalTv;
    private RoundButton mOrderSureBtn;
    /**
     * Stays empty when no fee extra arrived, and then the confirm button sends nothing.
     */
    private String mWzids = "";
    /**
     * Order total multiplied by 100 in init; zero selects the no-payment path in parseOrderData.
     */
    private int mFeeTotal = 0;
    private WzFee mWzfee = null;
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Created in init and filled from the server reply just before it is sent.
     */
    private PayReq req;

    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            if (!TextUtils.isEmpty(result)) {
                parseOrderData(result);
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception,
                             int responseCode, long networkMillis) {
            ToastUtil.showToast(context, R.string.network_not_connected);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wzorder_info;
    }

    @Override
    protected void findViews() {
        initTitleBar("订单详情", R.mipmap.back);
        mWzNumTv = (TextView) findViewById(R.id.tv_wz_num);
        mWzFaKuanFeeTotalTv = (TextView) findViewById(R.id.tv_fakuan_fee_total);
        mWzShouXuFeeTotalTv = (TextView) findViewById(R.id.tv_shouwu_fee_total);
        mWzYingGaiFeeTotalTv = (TextView) findViewById(R.id.tv_yinggai_fee_total);
        mOrderFeeTotalTv = (TextView) findViewById(R.id.tv_order_fee_total);
        mOrderSureBtn = (RoundButton) findViewById(R.id.btn_order_sure);
    }

    @Override
    protected void setListensers() {
        mOrderSureBtn.setOnClickListener(this);
    }

    private void init() {
        // req must exist before any reply is parsed, and getMessage must run before the views are
        // filled because it loads mWzfee.
        req = new PayReq();
        /*
         * 此处使用的软件申请的APP_ID
		 */
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        getMessage();
        if (mWzfee != null) {
            mWzids = mWzfee.getWzids();
            mWzNumTv.setText(mWzfee.getWzNum() + "条");
            mWzFaKuanFeeTotalTv.setText("¥" + mWzfee.getWzFaKuanFeeTotal());
            mWzShouXuFeeTotalTv.setText("¥" + mWzfee.getWzSxFeeTotal());
            mWzYingGaiFeeTotalTv.setText("¥" + mWzfee.getWzYingGaiFeeTotal());
            mOrderFeeTotalTv.setText("¥" + mWzfee.getWzOrderFeeTotal());
            // A total of 50 becomes 5000 here, and that value is sent as total_fee.
            mFeeTotal = mWzfee.getWzOrderFeeTotal() * 100;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_sure:
                // No request is made without violation ids; the request carries the scaled total,
                // the ids, phone, token and type 10.
                if (!StringUtils.isEmpty(mWzids)) {
                    Request<String> request = NoHttp.createStringRequest("http://api.example/app/wXAPPServletV50");
                    request.add("param", "unifiedorder");
                    request.add("total_fee", mFeeTotal);
                    request.add("ids", mWzids);
                    request.add("phone", appContext.getPhone());
                    request.add("token", TokenUtil.getIntance(context).getTokenId());
                    request.add("type", 10);
                    CallServer.getRequestInstance().add(context, 0, request, callback, true, true, true);
                }
                break;
            default:
                break;
        }
    }

    private void parseOrderData(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            // status and text are read for every reply; a missing status reads as 0.
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                if (status == 0) {
                    String appid = jsonObject.getString("appid");
                    String partnerid = jsonObject.getString("partnerid");
                    String prepayid = jsonObject.getString("prepayid");
                    String packageValue = jsonObject.getString("package");
                    String noncestr = jsonObject.getString("noncestr");
                    String timestamp = jsonObject.getString("timestamp");
                    String sign = jsonObject.getString("sign");
                    // out_trade_no is stored on the application context before payment starts.
                    String out_trade_no = jsonObject.getString("out_trade_no");
                    appContext.setOutTradeNo(out_trade_no);
                    req.appId = appid;
                    req.partnerId = partnerid;
                    req.prepayId = prepayid;
                    req.packageValue = packageValue;
                    req.nonceStr = noncestr;
                    req.timeStamp = timestamp;
                    req.sign = sign;
                    // With a zero total nothing is sent for payment; the non-cancelable dialog's
                    // confirm sets RESULT_OK and closes the screen.
                    if (mFeeTotal==0){
                        final ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(context, "订单完成", "返回违章详情查看","知道了");
                        confirmDialog.show();
                        confirmDialog.setCancelable(false);
                        confirmDialog.setClicklistener(new ConfirmSingleDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                confirmDialog.dismiss();
                                setResult(RESULT_OK);
                                defaultFinish();
                            }
                        });
                    }else {
                        // Hands the filled PayReq to the WeChat API; no payment result is handled
                        // in this class.
                        msgApi.sendReq(req);
                    }
                } else if (status == -1) {
                    // Status -1 is treated as needing a new login.
                    DialogUtil.goLoginActivity(context);
                } else {
                    ToastUtil.showToast(context, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMessage() {
        // Reads the Serializable stored under wz_fee_object; without extras mWzfee stays null and
        // the views keep their layout text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mWzfee = (WzFee) bundle.getSerializable("wz_fee_object");
        }
    }

    @Override
    public void onBackPressed() {
        // Tells the caller the order was not completed.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(OrderActivity.class.getSimpleName()); //手动统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the onPageStart call in onResume, so every page start is closed.
        MobclickAgent.onPageEnd(OrderActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
