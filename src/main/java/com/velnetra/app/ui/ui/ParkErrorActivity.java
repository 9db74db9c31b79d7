/*
 * Lets the user send a correction about a parking lot. init fills the text box with the address
 * from the intent plus 数据有误 and reads the lot id from the extras. The submit button posts the
 * text, lot id, phone, token and type 10 if the text is not empty. On a status 0 reply the box is
 * cleared and given a hint; otherwise the server's text is shown.
 */
package com.velnetra.app.ui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.flyco.roundview.RoundButton;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

/**
 * 停车场纠错
 */
public class ParkErrorActivity extends BaseActivity {
    private RoundButton mBtnSubmit;
    private EditText mEtContent;
    /**
     * Read from the extras in getMessage and sent unchanged with each report.
     */
    private int mParkId;
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            if (!TextUtils.isEmpty(result)) {
                parseData(result);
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
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_park_error;
    }

    @Override
    protected void findViews() {
        initTitleBar("停车场纠错", R.mipmap.back);
        mEtContent = (EditText) findViewById(R.id.tv_edittext_context);
        mBtnSubmit = (RoundButton) findViewById(R.id.btn_submit);
    }

    @Override
    protected void setListensers() {
        mBtnSubmit.setOnClickListener(this);
    }

    private void init() {
        String address = getIntent().getStringExtra("park_address");
        // Only a non-empty address fills the box, so the user can edit the suggested text or send
        // it as is.
        if(!TextUtils.isEmpty(address)){
            mEtContent.setText(address+"数据有误");
        }
        getMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String mContent = mEtContent.getText().toString();
                // Empty input shows a toast and sends nothing.
                if (StringUtils.isEmpty(mContent)) {
                    ToastUtil.showToast(context, "内容不能为空");
                } else {
                    Request<String> request = NoHttp.createStringRequest("http://api.example/app/parkMegErrorAddV50");
                    request.add("content", mContent);
                    request.add("parkId", mParkId);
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

    private void parseData(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String mText = jsonObject.getString("text");
                if (status == 0) {
                    // Clearing the text and setting the feedback hint readies the box for another
                    // report; the lot id is kept.
                    mEtContent.setText(null);
                    mEtContent.setHint(getString(R.string.fankui_info));
                    ToastUtil.showToast(context, "非常感谢您的反馈");
                } else {
                    ToastUtil.showToast(context, mText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMessage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing id is sent as 0.
            mParkId = bundle.getInt("mParkId");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ParkErrorActivity.class.getSimpleName()); //手动统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the onPageStart call in onResume, so each page start is closed.
        MobclickAgent.onPageEnd(ParkErrorActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
