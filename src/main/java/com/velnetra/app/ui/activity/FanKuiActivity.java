/*
 * Shows a feedback form plus the user's earlier feedback, loading that list from the server on
 * create and again on demand. Both the list request and the submit request go through CallServer
 * with one shared callback, and the what code (0 for list, 1 for add) picks the parser. A
 * successful add reloads the short list. An optional park_address intent extra pre-fills the text
 * box.
 */
package com.velnetra.app.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.OpinionAdapter;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.OpinionBack;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.flyco.roundview.RoundButton;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.List;

public class FanKuiActivity extends BaseActivity {

    private Button mBtnLookAll;
    private EditText mEditTextContent;
    private RoundButton mBtnSubmit;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the short list (shownum 0). The edit box must already be bound here, because
        // initData writes to it.
        initData(0);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_fankui;
    }

    @Override
    protected void findViews() {
        initTitleBar("意见反馈", R.mipmap.back);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mBtnLookAll = (Button) findViewById(R.id.btn_look_all);
        mEditTextContent = (EditText) findViewById(R.id.tv_edittext_context);
        mBtnSubmit = (RoundButton) findViewById(R.id.tv_submit_btn);

    }

    @Override
    protected void setListensers() {
        mBtnLookAll.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }


    /**
     * shownum is sent unchanged: 0 from create and after a save, 1 from the look-all button. The
     * pre-fill runs on every call, so after a save the box is reset to the address sentence when
     * the extra is present.
     */
    private void initData(int shownum) {

        String address = getIntent().getStringExtra("park_address");
        if (!TextUtils.isEmpty(address)) {
            mEditTextContent.setText("我在" + address + "被贴条了");
        }

        Request<String> request = NoHttp.createStringRequest("https://service.example/DogParkV30/feedbackV50");
        request.add("param", "list");
        request.add("shownum", shownum);
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", 10);
        // Request code 0 sends the response to parseBackList through the shared callback.
        CallServer.getRequestInstance().add(context, 0, request, callback, true, true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_look_all:
                initData(1);
                break;
            case R.id.tv_submit_btn:
                String mContent = mEditTextContent.getText().toString();
                // Empty input only shows a toast, and the break skips the request.
                if (StringUtils.isEmpty(mContent)) {
                    ToastUtil.showToast(context, R.string.content_check_null);
                    break;
                }

                Request<String> mRequest = NoHttp.createStringRequest("https://service.example/DogParkV30/feedbackV50");
                mRequest.add("param", "add");
                mRequest.add("token", TokenUtil.getIntance(context).getTokenId());
                mRequest.add("type", 10);
                mRequest.add("content", mContent);
                // Request code 1 sends the response to parseSaveData.
                CallServer.getRequestInstance().add(context, 1, mRequest, callback, true, true, true);

                break;
        }
    }


    /**
     * Status 0 thanks the user and reloads the list with shownum 0. Any other status shows the
     * server's text field. An empty JSON object does nothing, and any exception is only printed.
     */
    private void parseSaveData(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                if (status == 0) {
                    ToastUtil.showToast(context, "感谢您的反馈！");
                    initData(0);
                } else {
                    String mText = jsonObject.getString("text");
                    ToastUtil.showToast(context, mText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On status 0 a non-empty list replaces the adapter, so each load rebuilds the view from
     * scratch. An empty or missing list leaves the previous rows and the button as they were.
     */
    private void parseBackList(String result) {
        try {
            OpinionBack opinionBack = JSON.parseObject(result, OpinionBack.class);
            if (opinionBack != null) {
                if (opinionBack.getStatus() == 0) {
                    List<OpinionBack.Opinion> opinions = opinionBack.getList();
                    if (!ListUtils.isEmpty(opinions)) {

                        OpinionAdapter adapter = new OpinionAdapter(opinions);
                        mRecyclerView.setAdapter(adapter);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                        mRecyclerView.setHasFixedSize(true);
                        // The button's visibility depends only on the row count. Exactly 2 rows
                        // shows it; for example, the first load returns 2 and the button appears,
                        // then tapping it returns 5 and the button is hidden. A single row leaves
                        // the visibility unchanged.
                        if (opinions.size() == 2) {
                            mBtnLookAll.setVisibility(View.VISIBLE);
                        } else if (opinions.size() > 2) {
                            mBtnLookAll.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A failed status shows the server text only when it is non-empty; otherwise
                    // nothing is shown.
                    if (!TextUtils.isEmpty(opinionBack.getText())) {
                        ToastUtil.showToast(context, opinionBack.getText());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            // Empty bodies are dropped silently for both request codes, so neither a toast nor a
            // refresh happens.
            if (!TextUtils.isEmpty(result)) {
                if (what == 0) {
                    //解析已提交的意见反馈
                    parseBackList(result);
                } else if (what == 1) {
                    parseSaveData(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // Every failure, for either request code, shows the same not-connected toast whatever
            // the response code.
            ToastUtil.showToast(context, R.string.network_not_connected);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the class's simple name and must match the onPageEnd call in onPause so
        // the two pair up.
        MobclickAgent.onPageStart(FanKuiActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FanKuiActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
