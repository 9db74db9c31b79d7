/*
 * Shows the totals from a WzFee passed in through the intent and, on confirm, asks the server to
 * create a payment order for it. init reads the extra, fills the text views and keeps the ids and
 * the total scaled by 100. The confirm click posts these values to the server, and parseOrderData
 * turns a successful reply into a WeChat PayReq. That request is either sent through msgApi or,
 * when the total is zero, replaced by a completion dialog that finishes with RESULT_OK. Back press
 * finishes with RESULT_CANCELED, and onResume and onPause report page views to Umeng analytics.
 */
package com.velnetra.app.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.WzFee;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.ui.dialog.ConfirmSingleDialog;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class OrderActivity extends BaseActivity {

    @Bind(R.id.tv_wz_num)
    TextView mWzNumTv;
    @Bind(R.id.tv_fakuan_fee_total)
    TextView mWzFaKuanFeeTotalTv;
    @Bind(R.id.tv_shouwu_fee_total)
    TextView mWzShouXuFeeTotalTv;
    @Bind(R.id.tv_yinggai_fee_total)
    TextView mWzYingGaiFeeTotalTv;
    @Bind(R.id.tv_order_fee_total)
    TextView mOrderFeeTotalTv;

    /**
     * Ids sent with the order; it stays empty when no WzFee extra arrived, and then the confirm
     * button sends nothing.
     */
    private String mWzids = "";
    /**
     * Order total multiplied by 100, as sent in total_fee; zero means no WeChat payment is
     * launched.
     */
    private int mFeeTotal = 0;
    private WzFee mWzfee = null;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private PayReq req;
    /**
     * Created with this activity when the instance is constructed; registerApp in init has to run
     * before sendReq is called on it.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Order-creation reply: a non-empty body goes to parseOrderData, and a failure only shows a
     * toast.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if(!TextUtils.isEmpty(data))
                parseOrderData(data);
        }
        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            ToastUtil.showToast(context, R.string.network_not_connected);
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.activity_wzorder_info;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        initTitleBar("订单详情", R.mipmap.back);
    }

    @Override
    protected void setListensers() {

    }

    @Override
    protected void initVariable() {
        mActivity = this;
        init();
    }

    private void init() {

        // req is created before any reply can arrive because parseOrderData fills its fields in
        // place.
        req = new PayReq();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        getMessage();
        if (mWzfee != null) {
            mWzids = mWzfee.getWzids();
            mWzNumTv.setText(mWzfee.getWzNum() + "条");
            mWzFaKuanFeeTotalTv.setText("¥" + mWzfee.getWzFaKuanFeeTotal());
            mWzShouXuFeeTotalTv.setText("¥" + mWzfee.getWzSxFeeTotal());
            mWzYingGaiFeeTotalTv.setText("¥" + mWzfee.getWzYingGaiFeeTotal());
            mOrderFeeTotalTv.setText("¥" + mWzfee.getWzOrderFeeTotal());
            // The displayed total is scaled by 100 before sending, so a total of 35 is sent as
            // 3500.
            mFeeTotal = mWzfee.getWzOrderFeeTotal() * 100;
        }
    }

    @Override
    @OnClick(R.id.btn_order_sure)
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_order_sure:
                if (!StringUtils.isEmpty(mWzids)) {
                    Request<String> request = NoHttp.createStringRequest("http://api.example/AppV30/wXAPPServletV50");
                    request.add("param", "unifiedorder");
                    request.add("total_fee", mFeeTotal);
                    request.add("ids", mWzids);
                    request.add("phone", appContext.getPhone());
                    request.add("token", TokenUtil.getIntance(context).getTokenId());
                    request.add("type", "16");
                    CallServer.getRequestInstance().add(context, 0, request, callback, true, true,true);

                }
                break;
            default:
                break;
        }
    }

    private void parseOrderData(String data) {
        try {
            // Status 0 fills req from the reply and stores out_trade_no in the app context, -1
            // sends the user to login, and any other status shows the reply's text; a body that
            // does not parse to an object ends in the catch with only a stack trace.
            JSONObject jsonObject = JSON.parseObject(data);
            if(!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                if (status == 0) {
                    String appid = jsonObject.getString("appid");
                    String partnerid = jsonObject.getString("partnerid");
                    String prepayid = jsonObject.getString("prepayid");
                    String packagevalue = jsonObject.getString("package");
                    String noncestr = jsonObject.getString("noncestr");
                    String timestamp = jsonObject.getString("timestamp");
                    String sign = jsonObject.getString("sign");
                    String out_trade_no = jsonObject.getString("out_trade_no");
                    appContext.setOutTradeNo(out_trade_no);
                    req.appId = appid;
                    req.partnerId = partnerid;
                    req.prepayId = prepayid;
                    req.packageValue = packagevalue;
                    req.nonceStr = noncestr;
                    req.timeStamp = timestamp;
                    req.sign = sign;
                    Logger.init().i("req:" + req.toString());
                    // A zero total skips WeChat: the user confirms a non-cancelable dialog, after
                    // which the activity finishes with RESULT_OK.
                    if (mFeeTotal == 0) {
                        final ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(
                                context, "订单完成", "返回违章详情查看", "知道了");
                        confirmDialog.show();
                        confirmDialog.setCancelable(false);
                        confirmDialog
                                .setClicklistener(new ConfirmSingleDialog.ClickListenerInterface() {

                                    @Override
                                    public void doConfirm() {
                                        confirmDialog.dismiss();
                                        setResult(Activity.RESULT_OK);
                                        defaultFinish();
                                    }
                                });

                    } else {
                        msgApi.sendReq(req);
                    }

                } else if (status == -1) {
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
        // Leaves mWzfee null when there are no extras or no wz_fee_object entry, in which case
        // init fills no views.
        final Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mWzfee = (WzFee) bundle.getSerializable("wz_fee_object");

        }

    }

    /**
     * Holds the current instance once initVariable has run.
     */
    public static Activity mActivity;

    @Override
    public void onBackPressed() {
        // Marks back navigation as cancelled so the caller can tell it apart from the RESULT_OK
        // completion path.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under the class's simple name.
        MobclickAgent.onPageStart(OrderActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(OrderActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

}
