/*
 * Runs a phone-number screen in one of three modes, chosen from intent extras: sign in with a
 * phone and SMS code, change the account phone, or change the phone tied to a car-move record.
 * Tapping the code button checks the number and posts a code request. On success a countdown
 * disables the button, and the send time is stored in the local database so onResume can pick the
 * countdown up again after the screen is recreated. Tapping the submit button validates the input
 * and posts the request for the current mode. One shared callback routes each response by its
 * request code to a parser, which on status 0 stops the timer, saves user fields where needed and
 * finishes the screen.
 */
package com.velnetra.app.ui.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.bean.IdentifyCode;
import com.velnetra.app.ui.bean.MoveCar;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.NetUtil;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.flyco.roundview.RoundButton;
import com.litesuits.orm.LiteOrm;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.List;

/**
 * 登录注册Actvity
 */
public class LoginActivity extends BaseActivity implements View.OnTouchListener {

	@Bind(R.id.layout_tips)
	LinearLayout mLayoutTips;
	@Bind(R.id.editText_phone)
	EditText mEditTextPhone;
	@Bind(R.id.editText_code)
	EditText mEditTextCode;
	@Bind(R.id.text_selectcar)
	TextView mTextSelectcar;
	@Bind(R.id.checkbox_agreement)
	CheckBox mCheckboxAgreement;
	@Bind(R.id.btn_register)
	RoundButton mBtnRegister;

	/**
	 * Gates codeYanzheng: onTick sets it false while the countdown runs, and onFinish and
	 * stopTimer set it back to true; while it is false, taps on the code button do nothing and
	 * show no message.
	 */
	private boolean mFlag = true;// 是否可以获取验证码
	/**
	 * Filled by register only in change-phone mode, so that parseUpdatePhone can write the new
	 * number to preferences after the server accepts it; if it is empty, nothing is saved.
	 */
	private String updatePhone = "";
	private GestureDetector mDetector;
	/**
	 * Defaults to 1 when no extras arrive; if it matches none of the three Constants modes, no
	 * title is set and register sends no request.
	 */
	private int mLoginCode = 1;// 进入登录页面的code  loginphone_style：手机SIM登录  updatephone_style；修改手机号
	/**
	 * 300000 ms is five minutes; it is both the length of a fresh countdown and the window
	 * isTiming uses to decide whether a stored send time is still running.
	 */
	private long millisInFuture = 300000L;// 默认验证码过期时间 5分钟
	private long countDownInterval = 1000L;
	/**
	 * Null until the first successful code request or a resumed countdown; stopTimer does nothing
	 * while it is null.
	 */
	private MyTimer myTimer; // 验证码过期计时器

	private LiteOrm mLiteOrm;

	/**
	 * Simple class name of the screen to open after a successful sign-in; an empty value matches
	 * none of the checks in parseLogin.
	 */
	private String className = "";
	/**
	 * Needed only in move-phone mode for its carmoveId; when it is null, register sends nothing in
	 * that mode.
	 */
	private MoveCar.Mc mMc;
	
	public static final String MCOBJECT = "mcobject";



	@Override
	protected int setContentView() {
		return R.layout.activity_login;
	}

	@Override
	protected void findViews() {
		ButterKnife.bind(this);
		initLoadingView();
	}

	@Override
	@OnTouch(R.id.layout_root)
	public boolean onTouch(View v, MotionEvent event) {
		// Forwards every touch on the root layout so MyGestureListener.onDown can hide the
		// keyboard; returning false leaves the event unconsumed by this listener.
		mDetector.onTouchEvent(event);
		return false;
	}
	
	@Override
	protected void setListensers() {
	}

	@Override
	protected void initVariable() {
		// 获取传递参数
		Bundle bundle = this.getIntent().getExtras();
		// The mode is read from the intent itself, with 1 as its default; the class name and
		// record are read only when extras exist.
		if(bundle!=null){
			mLoginCode = this.getIntent().getIntExtra("login_style_code", 1);
			className = bundle.getString("class_name", "");
			mMc = (MoveCar.Mc) bundle.getSerializable(MCOBJECT);
		}
		
		mLayoutTips.setVisibility(View.GONE);
		
		mTextSelectcar.setBackgroundResource(R.drawable.selector_pressed_002bg);
		// 初始化数据库
		mLiteOrm = LiteOrmUtil.getInstance(context).getLiteOrm();

		mDetector = new GestureDetector(this, new MyGestureListener());

		// Sets the title and button text per mode; the tips layout is shown only in sign-in mode.
		if (mLoginCode == Constants.loginphone_style) {
			initTitleBar("\u767b\u5f55", R.mipmap.back);
			mBtnRegister.setText("\u767b\u5f55");
			mLayoutTips.setVisibility(View.VISIBLE);

		} else if (mLoginCode == Constants.updatephone_style) {
			initTitleBar("\u4fee\u6539\u624b\u673a\u53f7", R.mipmap.back);
			mBtnRegister.setText("\u786e\u8ba4\u4fee\u6539");
			mLayoutTips.setVisibility(View.GONE);
			
		} else if (mLoginCode == Constants.update_movephone_style) {
			initTitleBar("\u4fee\u6539\u632a\u8f66\u624b\u673a\u53f7", R.mipmap.back);
			mBtnRegister.setText("\u786e\u8ba4\u4fee\u6539");
			mLayoutTips.setVisibility(View.GONE);
			
		}
	}

	@Override
	@OnClick({R.id.text_selectcar, R.id.text_lookxiyi, R.id.btn_register})
	public void onClick(View view) {
		switch (view.getId()) {
		// 获取验证码
		case R.id.text_selectcar:
			Logger.init().i("text_selectcar");
			codeYanzheng(view);
			break;
		// 查看协议
		case R.id.text_lookxiyi:
			UIHelper.showActivity(context, AgreeMentActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			Utils.MobBuriedPoint(context, "12");
           break;
		// 注册登录
		case R.id.btn_register:
			Logger.init().i("btn_register");
			Utils.MobBuriedPoint(context, "13");
			// Order matters: field checks come first, so their messages win over the network
			// message, and no request is built unless both pass.
			if (validate()) {
				if (!NetUtil.isNetConnect(context)) {
					ToastUtil.showToast(context, R.string.network_not_connected);
					return;
				}
				register();
			}
			break;
		}
	}

	/**
	 * 是否同意条款、输入手机号及验证码
	 * 
	 * @return
	 */
	private boolean validate() {
		String phone = mEditTextPhone.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			ToastUtil.showToast(context, "\u624b\u673a\u53f7\u662f\u5fc5\u586b\u9879");
			return false;
		} else if (!StringUtils.isPhone(phone)) {
			ToastUtil.showToast(context, "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef");
			return false;
		}
		String yzmcode = mEditTextCode.getText().toString().trim();
		if (StringUtils.isEmpty(yzmcode)) {
			ToastUtil.showToast(context, "\u9a8c\u8bc1\u7801\u662f\u5fc5\u586b\u9879");
			return false;
		}
		if (!mCheckboxAgreement.isChecked()) {
			ToastUtil.showToast(context, "\u8bf7\u5c06\u540c\u610f\u670d\u52a1\u534f\u8bae\u6253\u52fe");
			return false;

		}
		return true;
	}

	/**
	 * 验证手机号 发送验证码
	 */
	private void codeYanzheng(View view) {
		// Checks run in order: the mFlag gate, then empty input, then phone format, then
		// connectivity; each failure except the gate shows its own toast.
		String phone = mEditTextPhone.getText().toString().trim();
		if (mFlag) {
			if (!StringUtils.isEmpty(phone)) {
				if (StringUtils.isPhone(phone)) {
					if (NetUtil.isNetConnect(context)) {
						getYzmCode(phone, view);
					} else {
						ToastUtil.showToast(context, R.string.network_not_connected);

					}
				} else {
					ToastUtil.showToast(context, "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef");

				}
			} else {
				ToastUtil.showToast(context, "\u624b\u673a\u53f7\u662f\u5fc5\u586b\u9879");
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void getYzmCode(String phone, View view) {
		// Tagged with SERVER_YZM_CODE so the shared callback hands the reply to parseGetYzm; the
		// session token comes from TokenUtil.
		Request<String> request = NoHttp.createStringRequest("https://service.example/api/userV50");
		request.add("param", "getCheckNumber");
		request.add("phone", phone);
		request.add("token", TokenUtil.getIntance(context).getTokenId());
		request.add("type", "16");
		CallServer.getRequestInstance().add(context, SERVER_YZM_CODE, request, callback, true, true, true);
	}

	/**
	 * 注册登录并绑定手机号
	 */
	private void register() {
		// Reads both fields again rather than reusing the values from validate; each mode builds
		// its own parameter set under its own request code.
		String phone = mEditTextPhone.getText().toString().trim();
		String yzmcode = mEditTextCode.getText().toString().trim();
		if (mLoginCode == Constants.loginphone_style) {
			// 登录并绑定手机号
			Request<String> request = NoHttp.createStringRequest("https://service.example/api/userV50");
			request.add("param", "register");
			request.add("phone", phone);
			request.add("checkNum", yzmcode);
			request.add("token", TokenUtil.getIntance(context).getTokenId());
			request.add("type", "16");
			CallServer.getRequestInstance().add(context, SERVER_LOGIN_CODE, request, callback, true, true, true);
		} else if (mLoginCode == Constants.updatephone_style) {
			// Kept here because parseUpdatePhone reads no phone field from the server reply.
			updatePhone = phone;
			// 修改手机号
			Request<String> request = NoHttp.createStringRequest("https://service.example/api/userV50");
			request.add("param", "phoneUpd");
			request.add("newphone", phone);
			request.add("checkNum", yzmcode);
			// Both update modes send the new number plus the current one held by appContext.
			request.add("phone", appContext.getPhone());
			request.add("token", TokenUtil.getIntance(context).getTokenId());
			request.add("type", "16");
			CallServer.getRequestInstance().add(context, SERVER_UPDATE_CODE, request, callback, true, true, true);
		}else if(mLoginCode == Constants.update_movephone_style){
			// 修改挪车手机号
			if(mMc!=null){
				Request<String> request = NoHttp.createStringRequest("https://service.example/api/userCarV50");
				request.add("param", "movePhoneUpd");
				request.add("newphone", phone);
				request.add("checkNum", yzmcode);
				request.add("carmoveId", mMc.getCarmoveId());
				request.add("phone", appContext.getPhone());
				request.add("token", TokenUtil.getIntance(context).getTokenId());
				request.add("type", "16");
				CallServer.getRequestInstance().add(context, SERVER_UPDATE_MOVE_CODE, request, callback, true, true, true);
			}
		}
	}

	/**
	 * 按下屏幕时隐藏软键盘的手势监听
	 *
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Hides the soft keyboard on every press anywhere on the root layout, then keeps the
		 * default onDown result.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			UIHelper.hideSoftInput(LoginActivity.this);
			return super.onDown(e);
		}

	}

	/**
	 * Passed as the what argument to CallServer and matched again in onSucceed to choose the
	 * parser.
	 */
	private static final int SERVER_YZM_CODE = 0;
	private static final int SERVER_LOGIN_CODE = 1;
	private static final int SERVER_UPDATE_CODE = 2;
	private static final int SERVER_UPDATE_MOVE_CODE = 3;

	private HttpCallBack<String> callback = new HttpCallBack<String>() {
		@Override
		public void onSucceed(int what, Response<String> response) {
			String result = response.get();
			// An empty body, or a what value outside the four codes, is dropped with no message.
			if (!TextUtils.isEmpty(result)) {
				// 如果接口通信成功
				if (what == SERVER_YZM_CODE) {//获取验证码
					parseGetYzm(result);
				} else if (what == SERVER_LOGIN_CODE) {
					parseLogin(result);
				} else if (what == SERVER_UPDATE_CODE) {
					parseUpdatePhone(result);
				} else if (what == SERVER_UPDATE_MOVE_CODE) {
					parseUpdateMovePhone(result);
				}
			}
		}

		@Override
		public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
			// Every failure shows the same not-connected toast, whatever the request or the cause.
			ToastUtil.showToast(context, R.string.network_not_connected);

		}
	};

	/**
	 * 解析获取验证码返回数据
	 * 
	 * @param result
	 */
	private void parseGetYzm(String result) {
		try {
			// Status 0 starts the countdown and records the phone and time, status -1 shows a
			// fixed message, and any other status stops the timer and shows the server's text;
			// parse errors are only printed.
			JSONObject jsonObject = JSON.parseObject(result);
			if (!jsonObject.isEmpty()) {
				int status = jsonObject.getIntValue("status");
				String text = jsonObject.getString("text");
				jsonObject.getString("checkNum");
				if (status == 0) {
					startTimer();
					String phone = mEditTextPhone.getText().toString().trim();
					IdentifyCode identifyCode = new IdentifyCode();
					identifyCode.setPhone(phone);
					// The saved time drives isTiming; for example, a code sent 60000 ms before a
					// resume leaves 300000 - 60000 = 240000 ms to count down.
					identifyCode.setCurrentms(System.currentTimeMillis());
					saveIdentifyCodeDb(identifyCode);
				} else if(status == -1){
					ToastUtil.showToast(context,R.string.login_orther_aready);
				}else {
					stopTimer();
					ToastUtil.showToast(context, text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析登录返回数据
	 * 
	 * @param result
	 */
	private void parseLogin(String result) {
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			if (!jsonObject.isEmpty()) {
				int status = jsonObject.getIntValue("status");
				String text = jsonObject.getString("text");
				if (status == 0) {
					stopTimer();
					String uImg = jsonObject.getString("uImg");
					String uPhone = jsonObject.getString("uPhone");
					SaveUserMessage(uImg, uPhone);
					// On status 0 the timer and stored row are cleared, the image and phone are
					// saved, and RESULT_OK is set before any follow-up screen opens.
					AppConfig.clearTimerInfo(context);
					setResult(RESULT_OK);
					//判断是否是固定跳转
					Log.d("dbc", "className:" + className);
					// The first of the four simple names that matches opens that screen.
					// Otherwise, when appContext reports a session and MyCenterActivity holds a
					// live instance, that instance is finished and reopened after the flag is
					// cleared. defaultFinish runs on every success.
					if (className.equals(CarManagerActivity.class.getSimpleName())) {
						UIHelper.showActivity(context, CarManagerActivity.class);
					}else if(className.equals(LimitCalendarActivity.class.getSimpleName())){
						UIHelper.showActivity(context, LimitCalendarActivity.class);
					}else if(className.equals(ZixunActivity.class.getSimpleName())) {
						UIHelper.showActivity(context, ZixunActivity.class);
					}else if(className.equals(CarMovedActivity.class.getSimpleName())) {
						UIHelper.showActivity(context, CarMovedActivity.class);
					}else if (appContext.getHasSession() && MyCenterActivity.mActivity != null) {
						appContext.setHasSession(false);
						MyCenterActivity.mActivity.finish();
						UIHelper.showActivity(context, MyCenterActivity.class);
					}
					defaultFinish();
				} else if(status == -1){
					ToastUtil.showToast(context,R.string.login_orther_aready);
				}else {
					ToastUtil.showToast(context, text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析修改手机号返回数据
	 * 
	 * @param result
	 */
	private void parseUpdatePhone(String result) {
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			if (!jsonObject.isEmpty()) {
				int status = jsonObject.getIntValue("status");
				String text = jsonObject.getString("text");
				if (status == 0) {
					// On success the number kept by register is saved only if it is not empty; the
					// timer is stopped after the timer info is cleared.
					if (!StringUtils.isEmpty(updatePhone)) {
						SaveUserMessage(updatePhone);
					}
					AppConfig.clearTimerInfo(context);
					stopTimer();
					setResult(RESULT_OK);
					defaultFinish();
				} else if(status == -1){
					// When exitAcount returns true, the screen switches to sign-in mode with the
					// same title, button text and tips as initVariable, so the next submit posts
					// the register request.
					if (AppConfig.exitAcount(context)) {
						mLoginCode = Constants.loginphone_style;
						initTitleBar("\u767b\u5f55", R.mipmap.back);
						mBtnRegister.setText("\u767b\u5f55");
						mLayoutTips.setVisibility(View.VISIBLE);
						
					}
				}else {
					ToastUtil.showToast(context, text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析挪车修改手机号返回数据
	 * 
	 * @param result
	 */
	private void parseUpdateMovePhone(String result) {
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			if (!jsonObject.isEmpty()) {
				int status = jsonObject.getIntValue("status");
				String text = jsonObject.getString("text");
				// Unlike the account-phone change, success here writes nothing to preferences; it
				// only stops the timer and closes with RESULT_OK.
				if (status == 0) {
					stopTimer();
					setResult(RESULT_OK);
					defaultFinish();
				} else if(status == -1){
					// Handles status -1 the same way as parseUpdatePhone.
					if (AppConfig.exitAcount(context)) {
						mLoginCode = Constants.loginphone_style;
						initTitleBar("\u767b\u5f55", R.mipmap.back);
						mBtnRegister.setText("\u767b\u5f55");
						mLayoutTips.setVisibility(View.VISIBLE);
						
					}
				}else {
					ToastUtil.showToast(context, text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动倒计时计时器
	 */
	private void startTimer() {
		// The old timer is cancelled first, so two timers never write to the button at once.
		if (myTimer != null) {
			myTimer.cancel();
		}
		myTimer = new MyTimer(millisInFuture, countDownInterval);
		myTimer.start();
	}

	/**
	 * 保存验证码信息
	 * 
	 * @param identifyCode
	 */
	private void saveIdentifyCodeDb(IdentifyCode identifyCode) {
		// Deleting all rows before saving keeps at most one row in the table, which is why
		// getIdentifyCode can take the first element.
		deleteIdentifyCodeDb();
		mLiteOrm.save(identifyCode);
	}

	/**
	 * 删除验证码信息
	 */
	private void deleteIdentifyCodeDb() {
		mLiteOrm.deleteAll(IdentifyCode.class);
	}

	/**
	 * 查询是否存在验证码信息
	 * 
	 * @return
	 */
	private IdentifyCode getIdentifyCode() {
		// Returns null when the table is empty, and isTiming then does nothing.
		List<IdentifyCode> identifyCodeList = mLiteOrm.query(IdentifyCode.class);
		if (!ListUtils.isEmpty(identifyCodeList)) {
			return identifyCodeList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 判断是否是计时
	 */
	private void isTiming() {
		// Called from onResume. If the stored send time is 100000 ms old, the phone field is
		// refilled and a 200000 ms countdown starts; at 300000 ms or more nothing runs and the row
		// stays.
		IdentifyCode identifyCode = getIdentifyCode();
		if (identifyCode != null) {
			String phone = identifyCode.getPhone();
			long ms = identifyCode.getCurrentms();// 上次获取验证码的时间
			long chazhi = System.currentTimeMillis() - ms;// 距上次获取已过去的时间
			if (chazhi < millisInFuture) {// 验证码仍在有效期内，继续倒计时
				if (mEditTextPhone != null) {
					mEditTextPhone.setText(phone);
				}
				long newmillisInFuture = millisInFuture - chazhi;
				if (myTimer != null) {
					myTimer.cancel();
				}
				myTimer = new MyTimer(newmillisInFuture, countDownInterval);
				myTimer.start();
			}
		}
	}

	/**
	 * 保存用户信息
	 */
	private void SaveUserMessage(String uImg, String uPhone) {
		// commit writes synchronously, so both values are stored before initAppUser runs.
		Logger.init().i("uImg === " + uImg + "  uPhone:" + uPhone);
		SharedPreferences sp = AppConfig.getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("data_uimg", uImg);
		editor.putString("data_mphone", uPhone);
		editor.commit();
		appContext.initAppUser();
	}

	/**
	 * 保存用户信息
	 */
	private void SaveUserMessage(String uPhone) {
		SharedPreferences sp = AppConfig.getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// apply updates the in-memory preferences at once and writes to disk in the background.
		editor.putString("data_mphone", uPhone);
		editor.apply();
		appContext.initAppUser();
	}

	/**
	 * 停止计时
	 */
	private void stopTimer() {
		// Acts only once a timer exists: it re-enables and resets the code button and removes the
		// stored send time, so a later resume will not restart the countdown.
		if (myTimer != null) {
			mFlag = true;
			myTimer.cancel();
			mTextSelectcar.setClickable(true);
			mTextSelectcar.setEnabled(true);
			mTextSelectcar.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
			mTextSelectcar.setBackgroundResource(R.drawable.selector_pressed_002bg);
			deleteIdentifyCodeDb();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the page end and pause calls in onPause.
		MobclickAgent.onPageStart(LoginActivity.class.getSimpleName());
		MobclickAgent.onResume(this);

		// Runs on every resume, so returning to the screen while a code is still running shows the
		// remaining seconds.
		isTiming();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(LoginActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled so ticks stop touching this instance's views; the stored row is kept, so a new
		// instance can resume the countdown.
		if (myTimer != null) {
			myTimer.cancel();
		}
	}

	/**
	 * 自定义计时器
	 *
	 */
	class MyTimer extends CountDownTimer {

		/**
		 * Counts down from the given total in steps of the given interval; the constructor takes
		 * the remaining time when resumed, not always five minutes.
		 */
		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mFlag = false;
			// Integer division truncates, so 299500 ms left shows as 299.
			mTextSelectcar.setText(millisUntilFinished / 1000 + "\u79d2\u540e\u53ef\u91cd\u53d1");
			mTextSelectcar.setEnabled(false);
			mTextSelectcar.setClickable(false);
			mTextSelectcar.setBackgroundResource(R.drawable.shape_corner_gray_pressed);
		}

		@Override
		public void onFinish() {
			// Runs when the countdown ends on its own: it restores the button and mFlag, and
			// deletes the stored row so isTiming will not restart it.
			mFlag = true;
			mTextSelectcar.setClickable(true);
			mTextSelectcar.setEnabled(true);
			mTextSelectcar.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
			mTextSelectcar.setBackgroundResource(R.drawable.selector_pressed_002bg);
			deleteIdentifyCodeDb();
		}

	}
}
