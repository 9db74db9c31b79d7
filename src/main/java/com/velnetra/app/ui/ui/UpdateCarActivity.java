/*
 * Loads one of the user's cars from the server, lets the user pick a new brand and series and edit
 * the engine number, then posts the update. initVariable reads the car id from the intent and
 * sends the detail request. The shared callback routes each response by its request code, either
 * to parseCarData or to parseUpdateCar. parseCarData fills the plate and engine fields and stores
 * the brand and type ids. It then reads the series name and image name from a local SQLite car
 * database. Picking a series in CarBrandActivity replaces those ids and the display through
 * onActivityResult. Save sends the edited engine number with whichever ids are current.
 */
package com.velnetra.app.ui.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.CarMsg;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 修改汽车信息
 */
public class UpdateCarActivity extends BaseActivity {

    /**
     * Request codes are passed to CallServer as "what" and come back in the callback, where they
     * choose the parser and the failure handling: 0 loads details and 1 saves.
     */
    private final static int SERVER_ZERO_CODE = 0;
    private final static int SERVER_ONE_CODE = 1;
    /**
     * Request code for CarBrandActivity, matched in onActivityResult.
     */
    private final static int INTENT_REQUEST_CODE_CARBRAND = 0;

    @Bind(R.id.tv_text_car) TextView mTvCarName; //车系名称
    @Bind(R.id.tv_car_number) TextView mTvCarNumber; //汽车牌照
    @Bind(R.id.tv_motornum_number) EditText mTvMotorNum; //发动机号

    @Bind(R.id.iv_car_icon) ImageView mImageCar; //车子的图片

    /**
     * Becomes -1 when the extras lack "car_id", and SaveCar then does nothing; with no extras at
     * all it keeps the int default of 0.
     */
    private int mCarId;
    /**
     * Brand and type ids are set from the server details or from the picker, and sent by SaveCar;
     * being static, they are shared by every instance of this activity.
     */
    private static String mCarBrandId;
    private static String mCarTypeId;
    /**
     * Series name and image resource name are set only from the picker result and applied by
     * setDisplayImageOptions.
     */
    private static String mCarTypeName;
    private static String mCarBrandImg;
    /**
     * Opened and closed inside setCarImage.
     */
    private static SQLiteDatabase sqLiteDatabase;

    private HttpCallBack<String> callback = new HttpCallBack<String>() {

        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            // An empty body runs neither parser and shows nothing.
            if (!TextUtils.isEmpty(result)) {
                if (what == SERVER_ZERO_CODE) {
                    parseCarData(result);
                }
                else if (what == SERVER_ONE_CODE) {
                    parseUpdateCar(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // A failed detail load replaces the screen with the reload view; a failed save only
            // shows a toast and leaves the form as it is.
            if(what==SERVER_ZERO_CODE){
                showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
            }
            else{
                ToastUtil.showToast(context, R.string.network_not_connected);
            }
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.activity_update_car;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this); //绑定ButterKnife
        initTitleBar("修改车辆", R.mipmap.back);
        initLoadingView();
    }

    @Override
    protected void setListensers() {
    }

    @Override
    protected void initVariable() {
        getMessage();
        initData();
    }

    private void initData() {
        // Requests this car's details; the reply reaches callback with code 0.
        Request<String> request = NoHttp.createStringRequest("http://api.example/appV30/userCarV50");
        request.add("param", "detail");
        request.add("carId", mCarId);
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        CallServer.getRequestInstance().add(context, SERVER_ZERO_CODE, request, callback, true, true, true);
    }

    @OnClick({R.id.tv_select_car_layout, R.id.tv_btn_save})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_car_layout: //选择车系
                UIHelper.showActivity(UpdateCarActivity.this, CarBrandActivity.class, INTENT_REQUEST_CODE_CARBRAND);
                break;
            case R.id.tv_btn_save: //保存
                SaveCar(findViewById(R.id.tv_btn_save));
                break;
        }
    }

    /**
     * 保存车辆
     */
    private void SaveCar(View view) {
        // The update is sent only when a car id came with the intent; an empty engine number stops
        // with a toast before any request goes out.
        if (mCarId != -1) {
            String mEngineNum = mTvMotorNum.getText().toString().trim();
            if (StringUtils.isEmpty(mEngineNum)) {
                ToastUtil.showToast(context, R.string.addcar_check_enginenum);
                return;
            }
            // The update carries the picked ids if the user chose a series, otherwise the ids
            // loaded with the details; its reply reaches callback with code 1.
            Request<String> request = NoHttp.createStringRequest("http://api.example/appV30/userCarV50");
            request.add("param", "upd");
            request.add("carId", mCarId);
            request.add("engine", mEngineNum);
            request.add("carBrandId", mCarBrandId);
            request.add("carTypeId", mCarTypeId);
            request.add("phone", appContext.getPhone());
            request.add("token", TokenUtil.getIntance(context).getTokenId());
            request.add("type", "16");
            CallServer.getRequestInstance().add(context, SERVER_ONE_CODE, request, callback, true, true, true);
        }
    }

    private void parseCarData(String result) {
        try {
            JSONObject jOB = JSON.parseObject(result);
            // The response must be a JSON object with an int "status" and a "text"; status 0 is
            // success and any other status shows text as a toast. A parse error is printed and the
            // views stay unchanged.
            if (!jOB.isEmpty()) {
                int status = jOB.getIntValue("status");
                String text = jOB.getString("text");
                if (status == 0) {
                    JSONObject jsonobj = jOB.getJSONObject("carlist");
                    String carNum;
                    String engine;
                    int carBrandId;
                    int cartypeId;
                    if (jsonobj != null) {
                        carNum = jsonobj.getString("carNum");
                        engine = jsonobj.getString("engine");
                        carBrandId = jsonobj.getIntValue("carBrandId");
                        cartypeId = jsonobj.getIntValue("cartypeId");
                        // The ids are kept as strings, the same form the picker supplies, so
                        // carBrandId 12 becomes "12".
                        mCarBrandId = String.valueOf(carBrandId); //品牌Id
                        mCarTypeId = String.valueOf(cartypeId); //车型Id
                        mTvCarNumber.setText(carNum);
                        mTvMotorNum.setText(engine);
                        // Moves the edit cursor to the end of the loaded engine number.
                        mTvMotorNum.setSelection(engine.length());
                        // The series name and image come from the local database, not from this
                        // response.
                        setCarImage(carBrandId, cartypeId);
                    }
                } else {
                    ToastUtil.showToast(context, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseUpdateCar(String result) {

        try {
            JSONObject jOB = JSON.parseObject(result);
            if (!jOB.isEmpty()) {
                int status = jOB.getIntValue("status");
                String text = jOB.getString("text");
                // Status 0 returns RESULT_OK to the caller and closes with a slide-right
                // animation, -1 hands over to the login flow, and any other status shows text.
                if (status == 0) {
                    this.setResult(RESULT_OK);
                    defaultFinish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else if(status==-1) {
                    DialogUtil.goLoginActivity(context);
                }else {
                    ToastUtil.showToast(context, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCarImage(int carBrandId, int cartypeId) {
        Cursor cur = null;
        String carBrandName;
        String imgV30;
        String sql;
        try {
            AppConfig app = AppConfig.getInstance();
            // The bundled database is copied out of the assets only when no local file exists yet;
            // then it is opened.
            File carfile = app.getCarFile();
            if (!carfile.exists()) {
                //copyDatabases
                app.getAssertDB(app.ASSERT_Db, carfile);
            }
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(carfile, null);
            if (sqLiteDatabase == null) {
                return;
            }
            // Joins the brand to its series by ids that are ints, so they are placed directly into
            // the SQL. Each matching row overwrites the name and the image, so the last row wins.
            sql = "SELECT a.imgv30,b.car_type_name FROM `d_map_car_brand` a LEFT JOIN `d_map_car_type` b ON a.id=b.car_brand_id WHERE a.id=" + carBrandId + " AND b.id=" + cartypeId;
            cur = SQLiteInstrumentation.rawQuery(sqLiteDatabase, sql, null);

            if (cur != null) {
                while (cur.moveToNext()) {
                    carBrandName = cur.getString(cur.getColumnIndex("b.car_type_name"));
                    imgV30 = cur.getString(cur.getColumnIndex("a.imgv30"));
                    // Cuts the file extension to leave a drawable name, for example "car_a.png"
                    // becomes "car_a".
                    if (imgV30.contains(".")) {
                        imgV30 = imgV30.substring(0, imgV30.indexOf("."));
                    }
                    mTvCarName.setText(carBrandName);
                    if (!StringUtils.isEmpty(imgV30)) {
                        try {
                            // Resolves the generated R.drawable constant by name through
                            // reflection; getInt on a static field ignores its argument. An
                            // unknown name throws, is logged, and leaves the image unchanged.
                            Field field = R.drawable.class.getField(imgV30);
                            int resId = field.getInt(field.getName());
                            mImageCar.setBackgroundResource(resId);
                        } catch (Exception e) {
                            Log.e("ERROR", "PICTURE NOT　FOUND！");
                        }
                    }
                }
                // The cursor is closed here on the normal path; finally closes it only if it is
                // still open, and always closes the database.
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

    }

    /**
     * Applies the picker's choice: the image name is resolved through reflection as in
     * setCarImage, and an empty name or series name leaves the current display.
     */
    private void setDisplayImageOptions() {
        if (!StringUtils.isEmpty(mCarBrandImg)) {
            try {
                Field field = R.drawable.class.getField(mCarBrandImg);
                int resId = field.getInt(field.getName());
                mImageCar.setBackgroundResource(resId);
            } catch (Exception e) {
                Log.e("ERROR", "PICTURE NOT　FOUND！");
            }

        }
        if (!StringUtils.isEmpty(mCarTypeName)) {
            mTvCarName.setText(mCarTypeName);
        }
    }

    private void getMessage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCarId = bundle.getInt("car_id", -1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTENT_REQUEST_CODE_CARBRAND:
                if (resultCode == RESULT_OK) {
                    // Only a RESULT_OK result is applied; a cancelled picker keeps the earlier
                    // selection and ids.
                    CarMsg mCarmsg = (CarMsg) data.getSerializableExtra("car_msg_object");
                    if (mCarmsg != null) {
                        mCarBrandId = mCarmsg.getCarBrandId();
                        mCarTypeId = mCarmsg.getCarTypeId();
                        mCarTypeName = mCarmsg.getCarTypeName();
                        mCarBrandImg = mCarmsg.getCarBrandImg();
                        setDisplayImageOptions();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking, keyed by the simple class name and paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(UpdateCarActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UpdateCarActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
