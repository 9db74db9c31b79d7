/*
 * Runs the feedback screen: it loads the user's earlier feedback into a recycler view and submits
 * new text to the same endpoint. Both requests go through CallServer with one shared callback,
 * which tells them apart by the what code: 0 for the list and 1 for a submit. A successful submit
 * clears the text field and reloads the list. An intent extra can prefill the text with a parking
 * address.
 */
package com.velnetra.app.ui.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.OpinionAdapter;
import com.velnetra.app.ui.bean.OpinionBack;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.List;

/**
 * 意见反馈界面
 */
public class FanKuiActivity extends BaseActivity {
    @Bind(R.id.tv_edittext_context)
    EditText mEditTextContent;

    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @Bind(R.id.btn_look_all)
    Button mBtnLookAll;

    @Override
    protected int setContentView() {
        return R.layout.activity_fankui;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        initTitleBar("意见反馈", R.mipmap.back);
    }

    @Override
    protected void setListensers() {
    }

    @Override
    protected void initVariable() {
        // shownum 0 is the first load; the look-all button later asks again with 1.
        initData(0);
    }


    /**
     * Builds the list request with param list, the phone number, token and type 16, and sends it
     * under what code 0 so the callback routes the reply to parseBackList.
     */
    private void initData(int shownum) {
        String address = getIntent().getStringExtra("park_address");
        // The address prefill is applied once; the extra is then removed so later loads keep the
        // draft.
        if (!TextUtils.isEmpty(address)) {
            mEditTextContent.setText("我在" + address + "被贴条了");
            getIntent().removeExtra("park_address");
        }
        Request<String> request = NoHttp.createStringRequest("https://service.example/appV30/feedbackV50");
        request.add("param", "list");
        request.add("shownum", shownum);
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        CallServer.getRequestInstance().add(context, 0, request, callback, true, true, true);
    }

    @Override
    @OnClick({R.id.tv_submit_btn, R.id.btn_look_all})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_btn:
                String mContent = mEditTextContent.getText().toString();
                // Empty content stops here with a toast, and nothing is sent.
                if (StringUtils.isEmpty(mContent)) {
                    ToastUtil.showToast(context, R.string.content_check_null);
                    return;
                }
                // The add request carries token, type and content but no phone or shownum, and
                // uses what code 1 so the reply goes to parseSaveData.
                Request<String> request = NoHttp.createStringRequest("https://service.example/appV30/feedbackV50");
                request.add("param", "add");
                request.add("token", TokenUtil.getIntance(context).getTokenId());
                request.add("type", "16");
                request.add("content", mContent);
                CallServer.getRequestInstance().add(context, 1, request, callback, true, true, true);
                break;
            case R.id.btn_look_all:
                initData(1);
                break;
            default:
                break;
        }
    }

    /*创建一个请求回调接口*/
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            // An empty body is dropped without any message, and a code other than 0 or 1 is
            // ignored too.
            if (!TextUtils.isEmpty(result)) {
                if (what == 0) {
                    parseBackList(result);
                } else if (what == 1) {
                    parseSaveData(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // One toast covers both list and submit failures, since the what code is not checked
            // here.
            ToastUtil.showToast(context, R.string.network_not_connected);
        }
    };

    private void parseBackList(String result) {

        try {
            OpinionBack opinionBack = JSON.parseObject(result, OpinionBack.class);
            if (opinionBack != null) {
                int status = opinionBack.getStatus();
                // Status 0 means success; any other status shows the server's text, if it sent
                // one.
                if (status == 0) {
                    List<OpinionBack.Opinion> opinions = opinionBack.getList();
                    // An empty list leaves any earlier adapter in place.
                    if (!ListUtils.isEmpty(opinions)) {
                        OpinionAdapter adapter = new OpinionAdapter(opinions);
                        mRecyclerView.setAdapter(adapter);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                        mRecyclerView.setHasFixedSize(true);
                        // The look-all button is only made visible when more than one item came
                        // back; it is never hidden here.
                        if (opinions.size()>1)
                        mBtnLookAll.setVisibility(View.VISIBLE);
                    }
                } else {
                    String errorInfo = opinionBack.getText();
                    if (!TextUtils.isEmpty(errorInfo)) {
                        ToastUtil.showToast(context, errorInfo);
                    }
                }

            }
        } catch (Exception e) {
            // Malformed JSON or a failed mapping is only logged, and the screen keeps its current
            // state.
            e.printStackTrace();
        }
    }

    private void parseSaveData(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                // fastjson's getIntValue gives 0 for a missing key, so a reply with no status
                // field counts as success.
                int status = jsonObject.getIntValue("status");
                if (status == 0) {
                    mEditTextContent.setText("");
                    ToastUtil.showToast(context, "感谢您的反馈！");
                    // Reloads the list with shownum 0 so the newly saved entry can appear.
                    initData(0);
                } else {
                    String mText = jsonObject.getString("text");
                    ToastUtil.showToast(context, mText);
                }
            }
        } catch (Exception e) {
            // Any parse or lookup error is only logged, so the draft text stays in the field.
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(FanKuiActivity.class.getSimpleName());
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started in onResume; the pair must stay balanced for Umeng's page
        // statistics.
        MobclickAgent.onPageEnd(FanKuiActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
