/*
 * Shows the result of checking a scanned code. initVariable reads the code from the SGZ_CODE extra
 * and calls initData, which queues a request whose reply lands in callback. On success callback
 * hides the loading view and passes the bean to parse, which either fills the text fields and
 * shows the success layout or shows the server's message in the empty layout. On network failure
 * the loading view becomes a reload prompt, and tapping it reruns initData with the same code. The
 * repeat-query button opens the scanner again and leaves this screen.
 */
package com.velnetra.app.ui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.BasicJavaBean;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.nohttp.define.JavaBeanBasicRequest;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;
import com.zbar.lib.CaptureActivity;

/**
 * 扫码查询结果
 */
public class ResultQueryActivity extends BaseActivity {

    /**
     * Extra key under which the caller passes the scanned code; it is read once, in initVariable.
     */
    public static final String SGZ_CODE = "sgz_code";

    /**
     * Sent as the number parameter: null if the intent has no extras, empty if the extras lack
     * SGZ_CODE.
     */
    private String mCode;

    @Bind(R.id.ll_result_empity)
    LinearLayout mResultEmpityLayout;

    @Bind(R.id.ll_result_success)
    LinearLayout mResultSuccessLayout;

    @Bind(R.id.tv_name)
    TextView mNameText;

    @Bind(R.id.tv_code)
    TextView mCodeText;

    @Bind(R.id.tv_call_number)
    TextView mCallNumText;

    @Bind(R.id.tv_area)
    TextView mAreaText;

    @Bind(R.id.tv_qyjc)
    TextView mQyjcText;

    @Bind(R.id.tv_jdbm)
    TextView mJdbmText;

    @Bind(R.id.tv_fzjg)
    TextView mFzjgText;

    @Bind(R.id.tv_error)
    TextView mErrorText;

    private HttpCallBack<BasicJavaBean> callback = new HttpCallBack<BasicJavaBean>() {
        @Override
        public void onSucceed(int what, Response<BasicJavaBean> response) {
            dismissLoadingView();
            // Only request id 0 is handled, and initData queues with id 0; a null bean leaves the
            // screen unchanged.
            if (what == 0) {
                BasicJavaBean javaBean = response.get();
                if (null != javaBean) {
                    parse(javaBean);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // The click listener set in findViews turns this prompt into a retry of initData.
            showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.activity_result_query;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        initTitleBar("查询结果", R.mipmap.back);
        initLoadingView();
        // The listener sits on the loading view itself, so a tap after a failure reissues the same
        // query.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    protected void setListensers() {
    }

    @Override
    protected void initVariable() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mCode = bundle.getString(SGZ_CODE, "");
        }
        // The query starts as soon as the code is read, so the screen shows no result until
        // callback runs.
        initData();
    }

    @OnClick({R.id.btn_repeat_query})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repeat_query:  // 继续扫码
            	// Opens the scanner, then leaves this screen through defaultFinish, with a
            	// right-slide transition for the change.
            	UIHelper.showActivity(context, CaptureActivity.class);
            	defaultFinish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    private void initData() {
        Request<BasicJavaBean> request = new JavaBeanBasicRequest("http://api.example/AppV30/parkingPersonV50");
        request.add("param", "check");
        // The token from TokenUtil and the phone from appContext identify the user; number carries
        // the scanned code.
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        request.add("phone", appContext.getPhone());
        request.add("number", mCode);
        // Id 0 here is what onSucceed checks for; the three flags are passed straight to
        // CallServer.
        CallServer.getRequestInstance().add(context, 0, request, callback, true, true, true);
    }

    private void parse(BasicJavaBean javaBean) {
        try {
            // A successful bean whose data object is empty changes nothing, so both layouts keep
            // their current visibility.
            if (javaBean.isSuccess()) {
                JSONObject jsonObject = javaBean.parseData();
                if (!jsonObject.isEmpty()) {
                    String area = jsonObject.getString("area");
                    String name = jsonObject.getString("name");
                    String phone = jsonObject.getString("phone");
                    String qyjc = jsonObject.getString("qyjc");
                    String jdbm = jsonObject.getString("jdbm");
                    String fzjg = jsonObject.getString("fzjg");
                    String number = jsonObject.getString("number");

                    // The displayed number comes from the reply, not from mCode.
                    mNameText.setText(name);
                    mCodeText.setText(number);
                    mCallNumText.setText(phone);
                    mAreaText.setText(area);
                    mQyjcText.setText(qyjc);
                    mJdbmText.setText(jdbm);
                    mFzjgText.setText(fzjg);

                    // After either branch runs, exactly one of the two result layouts is visible.
                    mResultEmpityLayout.setVisibility(View.GONE);
                    mResultSuccessLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // The bean's text becomes the error message, and the screen swaps to the empty
                // layout.
                mErrorText.setText(javaBean.getText());
                mResultSuccessLayout.setVisibility(View.GONE);
                mResultEmpityLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }
}
