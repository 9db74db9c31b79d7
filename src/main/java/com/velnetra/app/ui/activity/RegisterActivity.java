/*
 * Drives a screen that either registers a user by phone and verification code or changes the
 * signed-in user's phone, depending on the "key" extra (100 or 200). Clicks validate the input and
 * run AccessNetwork on background threads. Each request is tagged with a message code (0 code
 * request, 1 register, 2 phone change), and its reply comes back to the handler on the UI thread.
 * The handler parses the JSON reply, saves user data to shared preferences and opens
 * MyCenterActivity on success. A five-minute countdown, gated by mFlag, blocks repeat code
 * requests until it ends or a failed reply stops it.
 */
package com.velnetra.app.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.engine.AccessNetwork;
import com.velnetra.app.ui.engine.SendToken;
import com.velnetra.app.ui.utils.NetWorkUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.UIHelper;

public class RegisterActivity extends BaseActivity {

	private CheckBox mCheckBox;
	private EditText mPhoneEditText, mCodeEditText;
	private TextView mTextSelectcar, mLookXy;
	private JSONObject mJsonobj;
	private Button mBtnRegister;
	private String mUphone;
	/**
	 * True while a new code may be requested; every countdown tick clears it, and onFinish or
	 * stopTimer sets it back.
	 */
	private boolean mFlag = true;
	private String mUserId = "";
	/**
	 * Screen mode: 100 registers, 200 changes the phone; getMessage overwrites it from the intent
	 * extras before init reads it.
	 */
	private int key = 100;

	/**
	 * Runs 300000 ms in 1000 ms steps, so the label counts down from about 300 seconds; for
	 * example, 45500 ms left shows 45 because of integer division.
	 */
	private CountDownTimer timer = new CountDownTimer(300000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			mFlag = false;
			mTextSelectcar.setText(millisUntilFinished / 1000 + "秒后可重发");
			mTextSelectcar.setEnabled(false);
			mTextSelectcar.setClickable(false);
			mTextSelectcar.setBackgroundResource(R.drawable.shape_corner_gray_pressed);
		}

		@Override
		public void onFinish() {
			// Restores the clickable label and its background, the same as stopTimer, once the
			// full five minutes have passed.
			mFlag = true;
			mTextSelectcar.setClickable(true);
			mTextSelectcar.setEnabled(true);
			mTextSelectcar.setText("获取验证码");
			mTextSelectcar.setBackgroundResource(R.drawable.selector_pressed_002bg);
		}
	};

	/**
	 * Created on the UI thread, so replies posted by AccessNetwork from worker threads are handled
	 * where views may be touched. msg.what matches the code passed to AccessNetwork, and 291 and
	 * 292 report no network and a JSON parse failure.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every reply, so a loading dialog shown by register is closed whatever the
			// outcome.
			dismissLoadingDialog();
			switch (msg.what) {

			// 获取验证码
			case 0:
				String res = (String) msg.obj;
				try {
					mJsonobj = JSON.parseObject(res);
					int status = mJsonobj.getIntValue("status");
					String text = mJsonobj.getString("text");
					@SuppressWarnings("unused")
					String checkNum = mJsonobj.getString("checkNum");

					// Status 0 leaves the countdown running; 1 and 99 stop it so the user can ask
					// again at once, and 1 shows the server's text.
					switch (status) {
					case 0:
						break;
					case 1:
						stopTimer();
						UIHelper.showToast(context, text);
						break;
					case 99:
						stopTimer();
						UIHelper.showToast(context, R.string.system_break);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 注册
			case 1:
				String res2 = (String) msg.obj;
				try {
					mJsonobj = JSON.parseObject(res2);
					int status = mJsonobj.getIntValue("status");
					String text = mJsonobj.getString("text");
					String userId = mJsonobj.getString("userId");
					String uName = mJsonobj.getString("uName");
					String uImg = mJsonobj.getString("uImg");
					String uPhone = mJsonobj.getString("uPhone");
					// Success needs both status 0 and a non-empty userId; any other reply only
					// shows the server text.
					if (status == 0 && !StringUtils.isEmpty(userId)) {
						mPhoneEditText.setText(null);
						mCodeEditText.setText(null);
						// Saved before MyCenterActivity opens so the new user is already in
						// preferences and appContext.
						SaveUserMessage(userId, uName, uImg, uPhone);
						Bundle bundle = new Bundle();
						// Tells MyCenterActivity which screen started it.
						bundle.putString("ClassName", "RegisterActivity");
						UIHelper.startActivity(context, MyCenterActivity.class, bundle);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						finish();
					} else {
						UIHelper.showToast(context, text);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 修改手机号
			case 2:
				String str = (String) msg.obj;
				try {
					mJsonobj = JSON.parseObject(str);
					int status = mJsonobj.getIntValue("status");
					// Only the phone is stored here; mUphone holds the number that register sent,
					// since this reply is not read for a phone.
					if (status == 0) {
						mPhoneEditText.setText(null);
						mCodeEditText.setText(null);
						SaveUserMessage(mUphone);
						Bundle bundle = new Bundle();
						bundle.putString("ClassName", "RegisterActivity");
						UIHelper.startActivity(context, MyCenterActivity.class, bundle);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						finish();
					} else if (status == -1)

					{
						// A status of -1 shows UIHelper.AlertDialog instead of a toast with the
						// server text.
						UIHelper.AlertDialog(context, appContext);
					} else {
						UIHelper.showToast(context, mJsonobj.getString("text"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 291:
				UIHelper.showToast(context, R.string.network_not_connected);
				break;
			case 292:
				UIHelper.showToast(context, R.string.json_parser_failed);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		// Only warns; the screen still builds, and each request checks the connection again.
		if (mNetWorkUtils.getConnectState() == NetWorkUtils.NetWorkState.NONE) {
			UIHelper.showToast(context, R.string.network_not_connected);
		}
		initLoadingView();
		leftBtn = (ImageButton) findViewById(R.id.btn_left);
		rightBtn = (ImageButton) findViewById(R.id.btn_right);
		titleTv = (TextView) findViewById(R.id.txt_title);
		mTextSelectcar = (TextView) findViewById(R.id.text_selectcar);
		mPhoneEditText = (EditText) findViewById(R.id.editText_phone);
		mCodeEditText = (EditText) findViewById(R.id.editText_code);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mCheckBox = (CheckBox) findViewById(R.id.checkbox_agreement);
		mLookXy = (TextView) findViewById(R.id.text_lookxiyi);

		leftBtn.setImageResource(R.drawable.back);
		rightBtn.setClickable(false);
		mTextSelectcar.setBackgroundResource(R.drawable.selector_pressed_002bg);
	}

	@Override
	protected void initEvents() {
		leftBtn.setOnClickListener(this);
		mLookXy.setOnClickListener(this);
		mTextSelectcar.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
	}

	private void init() {
		getMessage();
		UIHelper.setFakeBoldText(titleTv);
		// Values other than 100 and 200 leave the title and button text as the layout sets them.
		if (key == 100) {
			titleTv.setText("注册");
			mBtnRegister.setText("提交注册");
		}
		if (key == 200) {
			titleTv.setText("修改手机号");
			mBtnRegister.setText("提交修改");
			// Phone-change mode hides the agreement checkbox and the link to the agreement.
			mCheckBox.setVisibility(View.GONE);
			mLookXy.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.text_selectcar:
			String phone = mPhoneEditText.getText().toString().trim();
			System.out.println("phone:" + phone);
			// Clicks during the countdown are ignored without any message.
			if (mFlag == true) {
				if (!StringUtils.isEmpty(phone)) {
					if (StringUtils.isPhone(phone)) {
						if (mNetWorkUtils.getConnectState() != NetWorkUtils.NetWorkState.NONE) {
							// The timer starts before the request so the label locks at once; the
							// handler's case 0 may stop it again.
							timer.start();
							getYzmCode(phone);
						} else {
							UIHelper.showToast(context, R.string.network_not_connected);
						}
					} else {
						UIHelper.showToast(context, "手机号格式错误");
					}
				} else {
					UIHelper.showToast(context, "手机号是必填项");
				}
			}
			break;
		// 查看协议
		case R.id.text_lookxiyi:
			UIHelper.showActivity(context, AgreeMentActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// 注册
		case R.id.btn_register:
			// validate checks that the phone is present, then its format, then that a code is
			// present, then the agreement box, and stops at the first failure with a toast.
			if (validate()) {
				if (mNetWorkUtils.getConnectState() == NetWorkUtils.NetWorkState.NONE) {
					UIHelper.showToast(context, R.string.network_not_connected);
				} else {
					register();
				}
			}
			break;
		case R.id.btn_left:
			// Back opens MyCenterActivity without extras, unlike the success paths.
			UIHelper.showActivity(context, MyCenterActivity.class);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	private boolean validate() {
		String phone = mPhoneEditText.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			UIHelper.showToast(context, "手机号是必填项");
			return false;
		} else if (!StringUtils.isPhone(phone)) {
			UIHelper.showToast(context, "手机号格式错误");
			return false;
		}
		String yzmcode = mCodeEditText.getText().toString().trim();
		if (StringUtils.isEmpty(yzmcode)) {
			UIHelper.showToast(context, "验证码是必填项");
			return false;
		}
		if (!mCheckBox.isChecked()) {
			UIHelper.showToast(context, "请将同意服务协议打勾");
			return false;
		}
		return true;
	}

	// 获取验证码
	private void getYzmCode(String phone) {
		// Sent as GET query parameters with the session token; the reply returns to the handler as
		// what 0.
		String params = "phone=" + phone + "&token=" + SendToken.getToken(context);
		new Thread(
				new AccessNetwork(context, "GET", "http://app.server.example/DogPark/getCheck", params, handler, 0, 0)).start();
	}

	// 注册
	private void register() {
		String phone = mPhoneEditText.getText().toString().trim();
		String yzmcode = mCodeEditText.getText().toString().trim();
		// Kept for the handler's phone-change branch, which saves this number on success.
		mUphone = phone;

		if (key == 100) {
			// Only registration shows a loading dialog; the handler dismisses it when the reply
			// arrives.
			showLoadingDialog("登录中，请稍等...");
			String params = "phone=" + phone + "&checkNum=" + yzmcode + "&token=" + SendToken.getToken(context)
					+ "&type=1";
			new Thread(new AccessNetwork(context, "GET", "http://app.server.example/DogPark/userRegister", params, handler, 1, 0))
					.start();
		}
		if (key == 200) {
			mUserId = appContext.getApp_Userid();
			// With no stored user id, nothing is sent and no message is shown.
			if (!StringUtils.isEmpty(mUserId)) {
				String params = "userId=" + mUserId + "&newPhone=" + phone + "&checkNum=" + yzmcode + "&token="
						+ SendToken.getToken(context);
				new Thread(new AccessNetwork(context, "GET", "http://app.server.example/DogPark/userPhoneUpd", params, handler, 2,
						0)).start();
			}
		}
	}

	/**
	 * Writes the whole user record; commit writes synchronously before appContext.initAppUser
	 * runs.
	 */
	private void SaveUserMessage(String userId, String uName, String uImg, String uPhone) {
		SharedPreferences sp = AppConfig.getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("data_userid", userId);
		editor.putString("data_uname", uName);
		editor.putString("data_uimg", uImg);
		editor.putString("data_mphone", uPhone);
		editor.commit();
		appContext.initAppUser();
	}

	/**
	 * Updates only the stored phone and appContext's phone, leaving the other saved fields as they
	 * are.
	 */
	private void SaveUserMessage(String uPhone) {
		SharedPreferences sp = AppConfig.getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("data_mphone", uPhone);
		editor.commit();
		appContext.setuPhone(uPhone);
	}

	// 取消定时任务,设置可重发获取验证码
	private void stopTimer() {
		// Cancels the countdown and restores the label as onFinish would, which allows code
		// requests again.
		if (timer != null) {
			mFlag = true;
			timer.cancel();
			mTextSelectcar.setClickable(true);
			mTextSelectcar.setEnabled(true);
			mTextSelectcar.setText("获取验证码");
			mTextSelectcar.setBackgroundResource(R.drawable.selector_pressed_002bg);
		}
	}

	// 获取数据
	private void getMessage() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the extra is absent, and 0 matches neither mode.
			key = bundle.getInt("key");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick calls from touching this screen's views after it is
		// destroyed.
		timer.cancel();
	}

}
