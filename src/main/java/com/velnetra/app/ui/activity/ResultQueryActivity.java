/*
 * Looks up one record by a code handed in through the intent extras and shows its fields. onCreate
 * reads the code and calls initData, which posts a check request carrying the stored token, the
 * user's phone, type 10 and the code; the shared callback passes a non-null body to parse. parse
 * either fills the success layout or shows the server's message in the empty layout. A network
 * failure shows a reload view, and tapping it repeats the same request. The repeat-query button
 * reopens CaptureActivity and closes this screen.
 */
package com.velnetra.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.BasicJavaBean;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.nohttp.define.JavaBeanBasicRequest;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;
import com.zbar.lib.CaptureActivity;

/**
 * 查询结果页
 */
public class ResultQueryActivity extends BaseActivity {
	public static final String SGZ_CODE = "sgz_code";

	private TextView mNameText;
	private TextView mCodeText;
	private TextView mCallNumText;
	private TextView mAreaText;
	private TextView mQyjcText;
	private TextView mJdbmText;
	private TextView mFzjgText;
	private TextView mErrorText;

	private Button mBtnRepeatQuery;
	private LinearLayout mResultEmpityLayout;
	private LinearLayout mResultSuccessLayout;

	private String mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras mCode stays null; with extras but no such key it becomes the empty
			// string.
			mCode = bundle.getString(SGZ_CODE, "");
		}
		initData();
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_result_query;
	}

	@Override
	protected void findViews() {
		initTitleBar("查询结果", R.mipmap.back);
		initLoadingView();
		mNameText = (TextView) findViewById(R.id.tv_name);
		mCodeText = (TextView) findViewById(R.id.tv_code);
		mCallNumText = (TextView) findViewById(R.id.tv_call_number);
		mAreaText = (TextView) findViewById(R.id.tv_area);
		mQyjcText = (TextView) findViewById(R.id.tv_qyjc);
		mJdbmText = (TextView) findViewById(R.id.tv_jdbm);
		mFzjgText = (TextView) findViewById(R.id.tv_fzjg);
		mErrorText = (TextView) findViewById(R.id.tv_error);

		mBtnRepeatQuery = (Button) findViewById(R.id.btn_repeat_query);

		mResultEmpityLayout = (LinearLayout) findViewById(R.id.ll_result_empity);
		mResultSuccessLayout = (LinearLayout) findViewById(R.id.ll_result_success);

		// The loading view also carries the load-fail state set in onFailed, so tapping it resends
		// the request with the same mCode.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});

	}

	@Override
	protected void setListensers() {
		mBtnRepeatQuery.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_repeat_query:
			UIHelper.showActivity(context, CaptureActivity.class);
			// This screen is finished right after CaptureActivity is started, and the slide
			// animation replaces the default transition for that pair.
			defaultFinish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	private void initData() {
		Request<BasicJavaBean> request = new JavaBeanBasicRequest("http://service.example/AppV30/parkingPersonV50");
		request.add("param", "check");
		request.add("token", TokenUtil.getIntance(context).getTokenId());
		request.add("type", 10);
		request.add("phone", appContext.getPhone());
		request.add("number", mCode);
		// Request id 0 is the value onSucceed switches on to route the response to parse.
		CallServer.getRequestInstance().add(context, 0, request, callback, true, true, true);
	}

	private HttpCallBack<BasicJavaBean> callback = new HttpCallBack<BasicJavaBean>() {
		@Override
		public void onSucceed(int what, Response<BasicJavaBean> response) {
			// The loading view is dismissed before the body is checked, so a null body clears it
			// but leaves both result layouts untouched.
			dismissLoadingView();
			switch (what) {
			case 0:
				BasicJavaBean javaBean = response.get();
				if (javaBean != null) {
					parse(javaBean);
				}
				break;
			}
		}

		@Override
		public void onFailed(int what, String url, Object tag, Exception exception,
				int responseCode, long networkMillis) {
			showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
		}
	};

	private void parse(BasicJavaBean javaBean) {
		try {
			// When the data object is empty nothing changes; any exception thrown while parsing or
			// filling the views is caught below, and the screen keeps its previous state.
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

					// Keys map to views by name, except that number goes to the code view and
					// phone goes to the call-number view.
					mNameText.setText(name);
					mCodeText.setText(number);
					mCallNumText.setText(phone);
					mAreaText.setText(area);
					mQyjcText.setText(qyjc);
					mJdbmText.setText(jdbm);
					mFzjgText.setText(fzjg);

					// 设置视图显示
					mResultEmpityLayout.setVisibility(View.GONE);
					mResultSuccessLayout.setVisibility(View.VISIBLE);

				}
			} else {
				mErrorText.setText(javaBean.getText());
				mResultSuccessLayout.setVisibility(View.GONE);
				mResultEmpityLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

}
