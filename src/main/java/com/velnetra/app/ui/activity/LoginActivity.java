/*
 * Phone sign-in screen that also serves to change the account's phone number, with the mode chosen
 * by the login_style_code extra. The user first asks for a verification code. On status 0 this
 * starts a resend countdown and stores the phone and send time in a single IdentifyCode row, and
 * onResume reads that row back so the countdown survives leaving and reopening the page.
 * Submitting sends either a register or a phoneUpd request, and the shared callback routes each
 * reply to its parse method by request id. On success the user data goes to shared preferences and
 * the page finishes, opening the page named by class_name when it matches.
 */
package com.velnetra.app.ui.activity;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.bean.IdentifyCode;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.LiteOrmUtil;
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

public class LoginActivity extends BaseActivity {
    private LinearLayout mLayoutRoot, mTipsLayout;// 跟布局
    private TextView mTextSelectcar, mLookXy;
    private EditText mPhoneEditText, mCodeEditText;// 手机 / 验证码
    private RoundButton mBtnRegister;
    private CheckBox mCheckBox;// 阅读协议
    private GestureDetector mDetector;// 手势
    private MyTimer myTimer;
    /**
     * True while a code may be requested. Each countdown tick sets it false, and the end or stop
     * of the countdown sets it true again; codeYanzheng does nothing while it is false.
     */
    private boolean mFlag = true;
    private LiteOrm mLiteOrm;

    /**
     * Number sent in the last phoneUpd request; it is written to preferences only after the server
     * answers status 0.
     */
    private String updatePhone = "";// 改变的手机号
    /**
     * Simple class name of the page to open after a successful login. It stays empty when the
     * extra is missing, which sends parseLogin to its later branches.
     */
    private String className = "";// 从那里过来的

    /**
     * Compared with Constants.loginphone_style and Constants.updatephone_style. When it matches
     * neither, init sets no title and register sends no request.
     */
    private int mLoginCode = SERVER_LOGIN_CODE;// 此页面的样式

    /**
     * Request ids passed to CallServer and handed back as what in the callback, so they must stay
     * distinct.
     */
    private static final int SERVER_YZM_CODE = 0;// 发送验证码请求
    private static final int SERVER_LOGIN_CODE = 1;// 登陆请求
    private static final int SERVER_UPDATE_CODE = 2;// 修改手机号请求

    /**
     * Countdown length: 60 * 5000 = 300000 ms, so the label starts near 300 seconds. isTiming also
     * uses it as the window in which a saved send time still counts.
     */
    private long millisInFuture = 60 * 5000;
    private long countDownInterval = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            className = bundle.getString("class_name", "");
        }
        // Runs after super.onCreate; init writes to mBtnRegister and mTipsLayout, so the views
        // must already be found by then.
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void findViews() {
        initLoadingView();
        mLayoutRoot = (LinearLayout) findViewById(R.id.layout_root);
        mTipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
        mTextSelectcar = (TextView) findViewById(R.id.text_selectcar);// 验证码
        mPhoneEditText = (EditText) findViewById(R.id.editText_phone);
        mCodeEditText = (EditText) findViewById(R.id.editText_code);
        mBtnRegister = (RoundButton) findViewById(R.id.btn_register);// 注册Button
        mCheckBox = (CheckBox) findViewById(R.id.checkbox_agreement);// 协议Box
        mLookXy = (TextView) findViewById(R.id.text_lookxiyi);// 查看协议

        mTextSelectcar.setBackgroundResource(R.drawable.selector_pressed_002bg);
        mTipsLayout.setVisibility(View.GONE);
        // Every touch on the root goes to the gesture detector. Returning false leaves the event
        // unconsumed, so normal handling still runs.
        mLayoutRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    protected void setListensers() {
        mLookXy.setOnClickListener(this);
        mTextSelectcar.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
    }

    /**
     * Opens the database handle used by the IdentifyCode helpers, creates the gesture detector and
     * sets the title, button text and tips to match the mode.
     */
    private void init() {
        mLiteOrm = LiteOrmUtil.getInstance(context).getLiteOrm();// 初始化数据库
        mDetector = new GestureDetector(this, new MyGestureListener());
        // Without the extra the page falls back to SERVER_LOGIN_CODE, which then goes through the
        // same style comparisons below.
        mLoginCode = getIntent().getIntExtra("login_style_code", SERVER_LOGIN_CODE);
        if (mLoginCode == Constants.loginphone_style) {// 去登录
            initTitleBar("登录", R.mipmap.back);
            mBtnRegister.setText("登录");
            mTipsLayout.setVisibility(View.VISIBLE);
        } else if (mLoginCode == Constants.updatephone_style) {// 修改手机号
            initTitleBar("修改手机号", R.mipmap.back);
            mBtnRegister.setText("确认修改");
            mTipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_selectcar:// 验证码
                codeYanzheng(v);
                break;
            case R.id.text_lookxiyi:// 查看协议
                Utils.MobBuriedPoint(context, "12");
                UIHelper.showActivity(context, AgreeMentActivity.class);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.btn_register:// 注册
                Utils.MobBuriedPoint(context, "13");
                // Input is validated before connectivity is checked, so a missing field is
                // reported even when offline.
                if (validate()) {
                    if (!NetUtil.isNetConnect(context)) {
                        ToastUtil.showToast(context, R.string.network_not_connected);
                    } else {
                        register();
                    }
                }
                break;
        }
    }

    /**
     * Checks, in order, empty phone, phone format, empty code and the agreement box. Only the
     * first failure's message is shown, and the method returns true only when every check passes.
     */
    private boolean validate() {
        boolean boo = false;
        String phone = mPhoneEditText.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.showToast(context, "手机号是必填项");
        } else if (!StringUtils.isPhone(phone)) {
            ToastUtil.showToast(context, "手机号格式错误");
        } else {
            String yzmcode = mCodeEditText.getText().toString().trim();
            if (StringUtils.isEmpty(yzmcode)) {
                ToastUtil.showToast(context, "验证码是必填项");
            } else {
                if (!mCheckBox.isChecked()) {// 请遵循
                    ToastUtil.showToast(context, "请将同意服务协议打勾");
                } else {
                    boo = true;
                }
            }
        }
        return boo;
    }

    /**
     * 获取验证码
     *
     * @param view
     */
    private void codeYanzheng(View view) {
        String phone = mPhoneEditText.getText().toString().trim();
        // While the countdown runs, taps are ignored without any message.
        if (mFlag) {
            if (!StringUtils.isEmpty(phone)) {
                if (StringUtils.isPhone(phone)) {
                    if (!NetUtil.isNetConnect(context)) {
                        ToastUtil.showToast(context, R.string.network_not_connected);
                    } else {
                        getYzmCode(phone, view);
                    }
                } else {
                    ToastUtil.showToast(context, "手机号格式错误");
                }
            } else {
                ToastUtil.showToast(context, "手机号是必填项");
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getYzmCode(String phone, View view) {
        // All three requests go to the same endpoint and differ by the param value; each carries
        // the stored token and type 10.
        Request<String> request = NoHttp.createStringRequest("https://server.example/api/userV50");
        request.add("param", "getCheckNumber");
        request.add("phone", phone);
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", 10);
        CallServer.getRequestInstance().add(context, SERVER_YZM_CODE, request, callback, true, true, true);
    }

    /**
     * 登录
     */
    private void register() {
        String phone = mPhoneEditText.getText().toString().trim();
        String yzmcode = mCodeEditText.getText().toString().trim();
        // In login mode the request id is SERVER_LOGIN_CODE, in change mode SERVER_UPDATE_CODE;
        // this decides which parser reads the reply.
        if (mLoginCode == Constants.loginphone_style) {// 去登录页面
            Request<String> request = NoHttp.createStringRequest("https://server.example/api/userV50");
            request.add("param", "register");
            request.add("phone", phone);
            request.add("checkNum", yzmcode);
            request.add("token", TokenUtil.getIntance(context).getTokenId());
            request.add("type", 10);
            CallServer.getRequestInstance().add(context, SERVER_LOGIN_CODE, request, callback, true, true, true);
        } else if (mLoginCode == Constants.updatephone_style) {// 去修改手机号
            // Kept so parseUpdatePhone saves the number that was actually submitted, even if the
            // field is edited while the request is pending.
            updatePhone = phone;

            Request<String> request = NoHttp.createStringRequest("https://server.example/api/userV50");
            request.add("param", "phoneUpd");
            request.add("newphone", phone);
            request.add("checkNum", yzmcode);
            // The current number comes from the app context, the new one from the field.
            request.add("phone", appContext.getPhone());
            request.add("token", TokenUtil.getIntance(context).getTokenId());
            request.add("type", 10);
            CallServer.getRequestInstance().add(context, SERVER_UPDATE_CODE, request, callback, true, true, true);
        }
    }

    /**
     * Reads status and text from a code request reply: 0 starts the countdown, -1 shows a fixed
     * resource message, and any other value shows the server text.
     */
    private void parseGetYzm(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                String checkNum = jsonObject.getString("checkNum");// 验证码
                if (status == 0) {
                    // The countdown only starts once the server confirms, so a failed send leaves
                    // the button usable.
                    startTimer();
                    String phone = mPhoneEditText.getText().toString().trim();

                    IdentifyCode identifyCode = new IdentifyCode();
                    identifyCode.setPhone(phone);
                    identifyCode.setCurrentms(System.currentTimeMillis());
                    // The phone is read from the field at reply time, and the row is what lets
                    // isTiming restore the countdown later.
                    saveIdentifyCodeDb(identifyCode);
                } else if (status == -1) {
                    ToastUtil.showToast(context, R.string.login_orther_aready);
                } else {
                    // Clears any countdown still running from an earlier send, together with its
                    // saved row.
                    stopTimer();
                    ToastUtil.showToast(context, text);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing value only prints the trace; the page stays as it is.
            e.printStackTrace();
        }
    }

    private void parseLogin(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                if (status == 0) {
                    // Resets the button and deletes the saved send time, because the code has been
                    // used.
                    stopTimer();

                    String uImg = jsonObject.getString("uImg");// 头像地址
                    String uPhone = jsonObject.getString("uPhone");// 当前用户手机号

                    SaveUserMessage(uImg, uPhone);
                    Log.d("dbc", "className:" + className);
                    // 用户从哪来就去哪个页面
                    if (className.equals(CarManagerActivity.class.getSimpleName())) {// 我的车辆登录
                        UIHelper.showActivity(context, CarManagerActivity.class);
                    } else if (className.equals(LimitCalendarActivity.class.getSimpleName())) {// 日历界面来的
                        UIHelper.showActivity(context, LimitCalendarActivity.class);
                    } else if (className.equals(ZixunActivity.class.getSimpleName())) {
                        UIHelper.showActivity(context, ZixunActivity.class);
                    } else if (appContext.getHasSession() && MyCenterActivity.mActivity != null) {
                        appContext.setHasSession(false);
                        MyCenterActivity.mActivity.finish();
                        UIHelper.showActivity(context, MyCenterActivity.class);
                    } else {
                        setResult(RESULT_OK);
                    }
                    // Runs in every success branch, so the login page always closes after a
                    // successful login.
                    defaultFinish();
                } else if (status == -1) {
                    ToastUtil.showToast(context, R.string.login_orther_aready);
                } else {
                    ToastUtil.showToast(context, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseUpdatePhone(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                if (status == 0) {
                    // Skips the preference write when no number was recorded, but still finishes
                    // with RESULT_OK.
                    if (!StringUtils.isEmpty(updatePhone)) {
                        SaveUserMessage(updatePhone);
                    }
                    stopTimer();
                    setResult(RESULT_OK);
                    defaultFinish();
                } else if (status == -1) {
                    // When AppConfig.exitAcount returns true, the page switches to login mode in
                    // place, so the next submit sends a register request instead of phoneUpd.
                    if (AppConfig.exitAcount(context)) {
                        mLoginCode = Constants.loginphone_style;
                        initTitleBar("登录", R.mipmap.back);
                        mBtnRegister.setText("登录");
                        mTipsLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showToast(context, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 计时器
     */
    private void startTimer() {
        // Cancels any earlier timer so two countdowns never update the same label.
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = new MyTimer(millisInFuture, countDownInterval);
        myTimer.start();
    }

    // *******************************数据库***********************************
    private void saveIdentifyCodeDb(IdentifyCode identifyCode) {
        // Deleting before saving keeps at most one row, which getIdentifyCode relies on when it
        // reads index 0.
        deleteIdentifyCodeDb();
        mLiteOrm.save(identifyCode);
    }

    private void deleteIdentifyCodeDb() {
        mLiteOrm.deleteAll(IdentifyCode.class);
    }

    /**
     * Returns the first stored row, or null when the table is empty.
     */
    private IdentifyCode getIdentifyCode() {
        IdentifyCode identifyCode = null;
        List<IdentifyCode> identifyCodeList = mLiteOrm.query(IdentifyCode.class);
        if (!ListUtils.isEmpty(identifyCodeList)) {
            identifyCode = identifyCodeList.get(0);
        }
        return identifyCode;
    }
    // *******************************数据库***********************************

    private void isTiming() {
        IdentifyCode identifyCode = getIdentifyCode();
        if (identifyCode != null) {
            String phone = identifyCode.getPhone();
            long ms = identifyCode.getCurrentms();
            // Time since the last send. For example, a send 100000 ms ago gives 100000, which is
            // below 300000, so the countdown restarts with 200000 ms (about 200 seconds) left and
            // the saved phone is put back in the field.
            long chazhi = System.currentTimeMillis() - ms;

            // A send older than the window is ignored, and its row is left in the table until the
            // next save or stop.
            if (chazhi < millisInFuture) {
                if (mPhoneEditText != null) {
                    mPhoneEditText.setText(phone);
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
     * 保存登录成功用户信息
     */
    // ******************************** 保存登陆信息
    private void SaveUserMessage(String uImg, String uPhone) {
        // Stores the avatar address and phone under fixed keys. commit writes synchronously, so
        // they are stored before initAppUser is called.
        SharedPreferences sp = AppConfig.getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("data_uimg", uImg);
        editor.putString("data_mphone", uPhone);
        editor.commit();

        appContext.initAppUser();
    }

    /**
     * Same as the two-argument version but updates only the phone, leaving the stored avatar
     * unchanged.
     */
    private void SaveUserMessage(String uPhone) {
        SharedPreferences sp = AppConfig.getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("data_mphone", uPhone);
        editor.commit();
        appContext.initAppUser();
    }

    /**
     * Countdown that locks the code button during the resend wait and unlocks it at the end.
     */
    class MyTimer extends CountDownTimer {

        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mFlag = false;
            // Whole seconds left, truncated: 299999 ms shows 299.
            mTextSelectcar.setText(millisUntilFinished / 1000 + "秒后可重发");
            mTextSelectcar.setEnabled(false);
            mTextSelectcar.setClickable(false);
            mTextSelectcar.setBackgroundResource(R.drawable.shape_corner_gray_pressed);
        }

        @Override
        public void onFinish() {
            mFlag = true;
            mTextSelectcar.setClickable(true);
            mTextSelectcar.setEnabled(true);
            mTextSelectcar.setText("获取验证码");
            mTextSelectcar.setBackgroundResource(R.drawable.selector_pressed_002bg);
            // When the wait ends the saved send time is removed, so the next onResume will not
            // restart the countdown.
            deleteIdentifyCodeDb();
        }

    }

    /**
     * Resets only when a timer has been created; with none, the flag, label and saved row are left
     * alone.
     */
    private void stopTimer() {
        if (myTimer != null) {
            mFlag = true;
            myTimer.cancel();
            mTextSelectcar.setClickable(true);
            mTextSelectcar.setEnabled(true);
            mTextSelectcar.setText("获取验证码");
            mTextSelectcar.setBackgroundResource(R.drawable.selector_pressed_002bg);
            deleteIdentifyCodeDb();
        }
    }

    /**
     * Shared by all three requests; the what id picks the parser.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            // An empty body is dropped without any message.
            if (!TextUtils.isEmpty(result)) {
                if (what == SERVER_YZM_CODE) {// 验证码
                    parseGetYzm(result);
                } else if (what == SERVER_LOGIN_CODE) {// 登录
                    parseLogin(result);
                } else if (what == SERVER_UPDATE_CODE) {// 修改手机号
                    parseUpdatePhone(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // Any failure, whatever its cause or response code, shows the same network message.
            ToastUtil.showToast(context, R.string.network_not_connected);
        }
    };

    /**
     * Hides the soft keyboard on any touch-down on the root layout.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            UIHelper.hideSoftInput(LoginActivity.this);
            return super.onDown(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LoginActivity.class.getCanonicalName());
        MobclickAgent.onResume(this);

        // Restores a countdown still running from an earlier visit to this page.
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
        // Stops ticks from updating views after destruction. The saved row stays, so a later visit
        // can resume the countdown.
        if (myTimer != null) {
            myTimer.cancel();
        }
    }

}
