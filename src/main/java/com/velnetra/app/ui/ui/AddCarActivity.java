/*
 * Lets the user enter a vehicle's plate and engine numbers, pick a plate province from a bottom
 * dialog and a car type from another screen, then sends them to the server. initVariable reads the
 * saved province list and builds proList, which the dialog displays. SaveCar joins the chosen
 * province, the plate text and the engine text into one request. The car-type pick returns through
 * onActivityResult and fills the brand and type ids that SaveCar sends. The reply goes through
 * callback to parseJson, which finishes with RESULT_OK, forwards to a query page, sends the user
 * to log in, or shows the server's message.
 */
package com.velnetra.app.ui.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.GridProHolder;
import com.velnetra.app.ui.adapter.PopAdapetr;
import com.velnetra.app.ui.bean.CarMsg;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.bean.Pro;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.InputLowerToUpper;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.windowpopup.BjNumWindow;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: AddCarActivity
 * @Description:添加车辆
 */

public class AddCarActivity extends BaseActivity {

    @Bind(R.id.tv_car_number_city)
    TextView mTvCarNumberCity;//车牌省份

    /**
     * Arrow icon that shows the off image while the province dialog is open and the on image once
     * it closes.
     */
    @Bind(R.id.ib_bottom_arrow)
    ImageButton mIbBottomArrow;

    @Bind(R.id.tv_car_number)
    EditText mTvCarNumber;//车牌号码

    @Bind(R.id.tv_motornum_number)
    EditText mTvMotornumNumber;//发动机号码

    @Bind(R.id.iv_car_icon)
    ImageView mIvCarIcon;//车辆图标

    @Bind(R.id.tv_text_car)
    TextView mTvTextCar;//车辆类型

    /**
     * Preferences from AppConfig, read once in initProVince for the saved province list.
     */
    private SharedPreferences sp;
    /**
     * Provinces from the saved preference, or Constants.PROVNUM when nothing is saved; its first
     * entry becomes the default plate province.
     */
    private String[] mProArr;
    private BjNumWindow BjnumWindow;
    /**
     * Serves both as the request code for CarBrandActivity, matched in onActivityResult, and as
     * the request id given to CallServer in SaveCar.
     */
    public static final int INTENT_REQUEST_CODE_CARBRAND = 0;
    /**
     * These four stay empty strings until a car type comes back in onActivityResult; SaveCar sends
     * the ids even when they are still empty.
     */
    private String mCarTypeName = "";
    private String mCarBrandId = "";
    private String mCarTypeId = "";
    private String carBrandImg = "";
    private GridProHolder holder;
    /**
     * Simple name of the launching screen from the class_name extra, or empty if absent; parseJson
     * compares it with CarManagerActivity to choose where to go after saving.
     */
    private String className = "";
    /**
     * Holds one Pro per distinct Constants.PROVNUM name, in that order; the dialog adapter and
     * onItemClickListener both use it, and the listener looks entries up by position.
     */
    private List<Pro> proList;

    @Override
    protected int setContentView() {
        return R.layout.activity_addcar;
    }

    @Override
    protected void findViews() {
        // initVariable and initProVince use the bound views, so binding must happen before they
        // run.
        ButterKnife.bind(this);
        initTitleBar("添加车辆", R.mipmap.back);
        initLoadingView();

    }

    @Override
    protected void setListensers() {

    }

    @Override
    protected void initVariable() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            // Defaults to empty, so the equals check in parseJson never meets null.
            className = bundle.getString("class_name", "");
        }
        /* 小写字母显示为大写 */
        mTvCarNumber.setTransformationMethod(new InputLowerToUpper());
        sp = AppConfig.getSharedPreferences(context);
        initProVince();
    }

    private void initProVince() {
        proList = new ArrayList<>();
        // The saved value is a comma-separated list; an empty or missing value falls back to the
        // full Constants.PROVNUM list.
        String proStr = sp.getString("province.key", "");
        if (!TextUtils.isEmpty(proStr)) {
            if (proStr.contains(",")) {
                mProArr = TextUtils.split(proStr, ",");
            } else {
                mProArr = new String[1];
                mProArr[0] = proStr;
            }
        } else {
            mProArr = Constants.PROVNUM;
        }
        // Shows the first saved province as the default; this needs mProArr to hold at least one
        // element.
        mTvCarNumberCity.setText(mProArr[0]);
        // LinkedHashMap keeps PROVNUM order and collapses duplicate names; every name starts
        // unflagged.
        Map<String, Boolean> map = new LinkedHashMap<>();
        for (int i = 0; i < Constants.PROVNUM.length; i++) {
            map.put(Constants.PROVNUM[i], false);
        }
        for (int i = 0; i < mProArr.length; i++) {
            // Only names already in PROVNUM are flagged, and saved names outside it are ignored.
            // For example, saved A,C with PROVNUM A,B,C gives flags true, false, true.
            if (map.get(mProArr[i]) != null) {
                map.put(mProArr[i], true);
            }
        }
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            Pro pro = new Pro();
            pro.setName(entry.getKey());
            pro.setFlag(entry.getValue());
            proList.add(pro);
        }
        holder = new GridProHolder(8);
    }

    private void initPopupWindow() {
        BjnumWindow = new BjNumWindow(context, mScreenWidth, mScreenHeight);
        //设置窗口中列表项的点击事件
        BjnumWindow.setmOnBjNumItemClickListener(new BjNumWindow.onBjNumItemClickListener() {
            @Override
            public void OnBjNumTtemClick(String item) {
                mTvCarNumberCity.setText(item);
            }
        });
    }

    @Override
    @OnClick({R.id.tv_car_number_city, R.id.ib_bottom_arrow, R.id.iv_wenhao_icon, R.id.tv_select_car_layout, R.id.tv_btn_save})
    public void onClick(View view) {
        switch (view.getId()) {

            // The province label and its arrow both open the same dialog.
            case R.id.tv_car_number_city:
                showPopBottom();
                break;
            case R.id.ib_bottom_arrow:
                showPopBottom();
                break;
            case R.id.iv_wenhao_icon:
                UIHelper.showActivity(this, DialogAddCarTipsActivity.class);//添加车辆提示界面
                break;

            case R.id.tv_select_car_layout:
                // The chosen car comes back in onActivityResult under
                // INTENT_REQUEST_CODE_CARBRAND.
                UIHelper.startActivity(this, CarBrandActivity.class, AddCarActivity.INTENT_REQUEST_CODE_CARBRAND, new Bundle());
                break;
            case R.id.tv_btn_save:
                SaveCar(view);
                break;
            default:
                break;
        }
    }

    private void showPopBottom() {
        // A new dialog is built over proList on each open. Item clicks, dismissal and back presses
        // go to the three listener fields below, and each of them resets the arrow icon.
        DialogPlus dialogPlus = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setHeader(R.layout.pro_grid_header)
                .setCancelable(true)
                .setOnItemClickListener(onItemClickListener)
                .setOnDismissListener(onDismissListener)
                .setOnBackPressListener(onBackPressListener)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(new PopAdapetr(context, proList))
                .setExpanded(false)
                .setPadding(20,40,20,40)
                .create();
        dialogPlus.show();
        // The arrow keeps this image until one of those listeners restores it.
        mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_off_arrow);
    }

    /**
     * 保存车辆信息
     *
     * @param view
     */
    private void SaveCar(View view) {
        // Checks run in order and stop at the first failure: empty plate, plate shorter than six
        // characters, then empty engine number.
        String mCarNum = mTvCarNumber.getText().toString().trim();
        if (StringUtils.isEmpty(mCarNum)) {
            ToastUtil.showToast(context, R.string.addcar_check_carnumber);
            return;
        }
        // The length check counts only the typed part, before the province prefix is added.
        if (mCarNum.length() < 6) {
            ToastUtil.showToast(context, R.string.addcar_check_carnumcount);
            return;
        }
        // Example: province label P and typed ab1234 give PAB1234. The uppercasing is needed
        // because a transformation method only changes what is displayed, not what getText
        // returns.
        mCarNum = ( mTvCarNumberCity.getText().toString() + mCarNum).toUpperCase();
        String mEngineNum = mTvMotornumNumber.getText().toString().trim();
        if (StringUtils.isEmpty(mEngineNum)) {
            ToastUtil.showToast(context, R.string.addcar_check_enginenum);
            return;
        }
        Request<String> request = NoHttp.createStringRequest("https://api.example/service/userCarV50");
        //添加参数
        request.add("param", "add");
        request.add("carNum", mCarNum);
        request.add("engine", mEngineNum);
        request.add("carBrandId", mCarBrandId);
        request.add("carTypeId", mCarTypeId);
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        request.add("phone", appContext.getPhone());
        // The reply goes to callback, whose onSucceed passes any non-empty body to parseJson.
        CallServer.getRequestInstance().add(context, INTENT_REQUEST_CODE_CARBRAND, request, callback, true, true, true);
    }

    /**
     * 解析Json数据
     *
     * @param result 传入的参数
     */
    private void parseJson(String result) {
        try {
            // Any parse or field error is caught below and only printed, so the screen stays open
            // with no message; an empty object likewise does nothing.
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String mText = jsonObject.getString("text");
                // Status 0 means the car was saved, -1 sends the user to log in, and any other
                // status shows the server's text field.
                if (status == 0) {
                    jsonObject.getIntValue("carId");
                    String url = jsonObject.getString("url");
                    // When opened from CarManagerActivity, goes straight to the query page with
                    // the returned url instead of returning a result.
                    if (className.equals(CarManagerActivity.class.getSimpleName())) {
                        Bundle bundle = new Bundle();
                        bundle.putString(WzQueryWebActivity.WEB_URL, url);
                        // the query page clears the car's red dot by its number, as from the car list
                        bundle.putString(WzQueryWebActivity.CAR_NUM, (mTvCarNumberCity.getText().toString() + mTvCarNumber.getText().toString().trim()).toUpperCase());
                        UIHelper.startActivity(context, WzQueryWebActivity.class, bundle);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        defaultFinish();
                    } else {
                        // Every other caller receives only RESULT_OK, with no data.
                        setResult(RESULT_OK);
                        defaultFinish();
                    }

                } else if (status == -1) {
                    DialogUtil.goLoginActivity(context);
                } else {

                    ToastUtil.showToast(context, mText);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setDisplayImageOptions() {
        if (!StringUtils.isEmpty(carBrandImg)) {
            // The brand image name is used as a field name in R.drawable and resolved by
            // reflection.
            Class mDrawable = R.drawable.class;
            try {
                Field field = mDrawable.getField(carBrandImg);
                // The R fields are static, so getInt ignores its argument.
                int r_id = field.getInt(field.getName());
                mIvCarIcon.setBackgroundResource(r_id);
            } catch (Exception e) {
                // An unknown name only logs an error; the icon keeps its previous background.
                Log.e("ERROR", "PICTURE NOT　FOUND！");
            }

        }
        if (!StringUtils.isEmpty(mCarTypeName)) {
            mTvTextCar.setText(mCarTypeName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //选择车型
            case INTENT_REQUEST_CODE_CARBRAND:
                // Only a successful pick with a non-null car_msg_object updates the car fields; a
                // cancel keeps the earlier choice.
                if (resultCode == RESULT_OK) {
                    CarMsg mCarmsg = (com.velnetra.app.ui.bean.CarMsg) data.getSerializableExtra("car_msg_object");
                    if (mCarmsg != null) {
                        mCarBrandId = mCarmsg.getCarBrandId();
                        mCarTypeId = mCarmsg.getCarTypeId();
                        mCarTypeName = mCarmsg.getCarTypeName();
                        carBrandImg = mCarmsg.getCarBrandImg();
                        setDisplayImageOptions();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves through defaultFinish, the same exit used after a successful save.
        defaultFinish();
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            // Dismisses first, then takes the Pro at the clicked position in proList, the list the
            // adapter was built from, so the positions line up.
            dialog.dismiss();
            mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_on_arrow);
            Pro pro = proList.get(position);
            if (pro != null) {
                mTvCarNumberCity.setText(pro.getName());
            }
        }
    };
    private OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogPlus dialog) {
            mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_on_arrow);
        }
    };
    private OnBackPressListener onBackPressListener = new OnBackPressListener() {
        @Override
        public void onBackPressed(DialogPlus dialogPlus) {
            // Closes the dialog on back and restores the arrow image.
            dialogPlus.dismiss();
            mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_on_arrow);
        }
    };
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            // An empty body is ignored without any message.
            if (!TextUtils.isEmpty(result)) {
                parseJson(result);
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // Every failure, whatever the response code, shows the same not-connected message.
            ToastUtil.showToast(context, R.string.network_not_connected);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing is keyed by the class's simple name, and onPause ends the same page
        // name.
        MobclickAgent.onPageStart(AddCarActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AddCarActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
