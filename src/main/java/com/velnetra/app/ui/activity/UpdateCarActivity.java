/*
 * Loads one car's details from the server, lets the user change its brand, type and engine number,
 * and saves the change back to the server. onCreate reads car_id from the intent and sends a
 * detail request with what code 0. The shared callback routes each reply by its what code to
 * parseCarData or parseUpdateCar. parseCarData fills the views, then setCarImage looks up the
 * brand image and type name in a local SQLite file. Picking another car in CarBrandActivity
 * returns through onActivityResult. The static brand and type id fields are what the save request
 * (what 1) sends, so they hold either the server's values or the last pick.
 */
package com.velnetra.app.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.CarMsg;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.flyco.roundview.RoundButton;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Description：车辆变更
 */
public class UpdateCarActivity extends BaseActivity {

    /**
     * Request code used when starting CarBrandActivity; onActivityResult matches on it to read the
     * picked car.
     */
    private static final int INTENT_REQUEST_CODE_CARBRAND = 0;

    /**车id*/
    private int mCarId;

    /** 选择车品牌车型布局*/
    private LinearLayout mSelectCarLayout;
    /** 车牌号*/
    private TextView mTvCarNumber;
    /** 品牌车型*/
    private TextView mTvCarName;
    /** 图片*/
    private ImageView mImageCar;
    /** 发动机号*/
    private EditText mTvMotorNum;

    /** 保存*/
    private RoundButton mBtnSave;

    /** 数据库*/
    private static SQLiteDatabase sqLiteDatabase;

    /**品牌id（保存）*/
    private static String mCarBrandId;
    /**车型id（保存）*/
    private static String mCarTypeId;
    /**车型（保存）*/
    private static String mCarTypeName;
    /**品牌图标（保存）*/
    private static String mCarBrandImg;

    /**
     * 服务状态码
     */
    private static final int SERVER_ZERO_CODE = 0;
    /**
     * What code of the save request. The callback dispatches on this value and on
     * SERVER_ZERO_CODE.
     */
    private static final int SERVER_ONE_CODE = 1;

    /**
     * One callback serves both requests. Replies with an empty body are dropped without any
     * message.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            if (!TextUtils.isEmpty(result)) {
                switch (what) {
                    case SERVER_ZERO_CODE:
                        parseCarData(result);
                        break;
                    case SERVER_ONE_CODE:
                        parseUpdateCar(result);
                        break;
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // A failed detail load leaves nothing to edit, so the page swaps to the reload view. A
            // failed save keeps the form as typed and only shows a toast.
            if (what == SERVER_ZERO_CODE) {
                showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
            } else {
                ToastUtil.showToast(context, R.string.network_not_connected);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init builds the detail request from mCarId, so it reads the intent first.
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_update_car;
    }

    @Override
    protected void findViews() {
        initTitleBar("修改车辆", R.mipmap.back);
        initLoadingView();
        mSelectCarLayout = (LinearLayout) findViewById(R.id.tv_select_car_layout);
        mTvCarNumber = (TextView) findViewById(R.id.tv_car_number);
        mTvCarName = (TextView) findViewById(R.id.tv_text_car);
        mTvMotorNum = (EditText) findViewById(R.id.tv_motornum_number);
        mImageCar = (ImageView) findViewById(R.id.iv_car_icon);
        mBtnSave = (RoundButton) findViewById(R.id.tv_btn_save);
    }

    @Override
    protected void setListensers() {
        mSelectCarLayout.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    private void init() {
        // Order matters here: getMessage sets mCarId, which initData then sends as carId.
        getMessage();
        initData();
    }

    private void initData() {
        // The same endpoint is used for saving, with param "upd" instead of "detail".
        Request<String> request = NoHttp.createStringRequest("http://api.example/v30/userCarV50");
        request.add("param", "detail");
        request.add("carId", mCarId);
        request.add("phone",appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type",10);
        // What code 0 sends the reply to parseCarData and makes onFailed show the reload view.
        CallServer.getRequestInstance().add(context, SERVER_ZERO_CODE, request, callback, true, true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择车品牌车型
            case R.id.tv_select_car_layout:
                UIHelper.showActivity(this, CarBrandActivity.class, INTENT_REQUEST_CODE_CARBRAND);
                break;
            // 保存
            case R.id.tv_btn_save:
                SaveCar(findViewById(R.id.tv_btn_save));
                break;
        }

    }

    /**
     * 保存车辆
     *
     */
    private void SaveCar(View view) {
        // -1 is the default given to getInt when the extras lack car_id. In that case the save
        // request is not built.
        if (mCarId == -1){
            return;
        }

        String mEngineNum = mTvMotorNum.getText().toString().trim();

        // The text was trimmed above, so input made only of spaces counts as empty and only the
        // toast is shown.
        if(StringUtils.isEmpty(mEngineNum)){
            ToastUtil.showToast(context,R.string.addcar_check_enginenum);
        }else{
            Request<String> request = NoHttp.createStringRequest("http://api.example/v30/userCarV50");
            request.add("param", "upd");
            request.add("carId", mCarId);
            request.add("engine", mEngineNum);
            // These ids come from parseCarData or from onActivityResult, whichever wrote last, so
            // a fresh pick replaces the loaded values.
            request.add("carBrandId",mCarBrandId);
            request.add("carTypeId",mCarTypeId);
            request.add("phone",appContext.getPhone());
            request.add("token", TokenUtil.getIntance(context).getTokenId());
            request.add("type",10);
            CallServer.getRequestInstance().add(context, SERVER_ONE_CODE, request, callback, true, true, true);
        }
    }

    /**
     * 车辆数据
     * @param result
     */
    private void parseCarData(String result){
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            // Status 0 means the car was found. Any other status shows the server's text. Parse
            // errors are printed and leave the views blank.
            if (!jsonObject.isEmpty()){
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                if (status == 0){
                    JSONObject jsonobj = jsonObject.getJSONObject("carlist");
                    if (jsonobj != null){
                        String carNum = jsonobj.getString("carNum");
                        String engine = jsonobj.getString("engine");
                        int carBrandId = jsonobj.getIntValue("carBrandId");
                        // fastjson's getIntValue gives 0 for a missing key. A response without the
                        // ids therefore stores "0" and finds no image row.
                        int cartypeId =  jsonobj.getIntValue("cartypeId");

                        // Kept as strings because the save request and CarMsg's getters work with
                        // strings.
                        mCarBrandId = String.valueOf(carBrandId);
                        mCarTypeId = String.valueOf(cartypeId);

                        mTvCarNumber.setText(carNum);
                        mTvMotorNum.setText(engine);
                        //将光标移至文字末尾
                        mTvMotorNum.setSelection(engine.length());

                        // The response carries only ids. The type name and brand image are read
                        // from the local database.
                        setCarImage(carBrandId,cartypeId);
                    }
                }else{
                    ToastUtil.showToast(context,text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析修改车辆
     * @param result
     */
    private void parseUpdateCar(String result){
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()){
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                if (status == 0){
                    // RESULT_OK tells the opener the car changed. Status -1 sends the user to
                    // login, and other statuses show the server's text.
                    setResult(RESULT_OK);
                    defaultFinish();
                    overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                }else if(status == -1){
                    DialogUtil.goLoginActivity(context);
                }else{
                    ToastUtil.showToast(context,text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置车的图片
     * @param carBrandId
     * @param cartypeId
     */
    private void setCarImage(int carBrandId,int cartypeId){
        // Opens the local car database file, first copying the bundled asset database into it if
        // the file is missing. It then joins brand and type rows by id to get the brand image name
        // and the type name.
        Cursor cur = null;
        try {
            AppConfig appConfig = AppConfig.getInstance();
            File file = appConfig.getCarFile();
            if (file.exists()) {// 判断是否存在该文件
                // 连接数据库
                sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
            } else {
                // 将assertDB拷到该文件
                appConfig.getAssertDB(AppConfig.getInstance().ASSERT_Db,file);
                // 连接数据库
                sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
            }
            // 判断是否连接上数据库
            if (sqLiteDatabase != null) {// 成功
                // The WHERE test on b.id drops the LEFT JOIN's unmatched rows, so an unknown type
                // id returns no rows and both views stay unchanged.
                String sql = "SELECT a.imgv30,b.car_type_name FROM `d_map_car_brand` a LEFT JOIN `d_map_car_type` b ON a.id=b.car_brand_id" +
                        " WHERE a.id="+carBrandId+" AND b.id="+cartypeId;
                cur = SQLiteInstrumentation.rawQuery(sqLiteDatabase, sql, null);


                if (cur != null) {
                    while (cur.moveToNext()) {
                        // If several rows match, each overwrites the views, so the last row wins.
                        String carBrandName = cur.getString(cur.getColumnIndex("b.car_type_name"));
                        String imgV30 = cur.getString(cur.getColumnIndex("a.imgv30"));

                        // 获取“.”前面的字符串
                        if (imgV30.contains(".")) {
                            // The stored image name may carry an extension. For example,
                            // "brand.png" becomes "brand", which is the form of an R.drawable
                            // field name.
                            imgV30 = imgV30.substring(0, imgV30.indexOf("."));
                        }
                        mTvCarName.setText(carBrandName);
                        if (!StringUtils.isEmpty(imgV30)) {
                            Class drawable = R.drawable.class;
                            try {
                                // getField finds a public static field of R.drawable by name.
                                // getInt ignores its argument for a static field. An unknown name
                                // throws, which is caught and only logged, so the previous image
                                // stays.
                                Field field = drawable.getField(imgV30);
                                int r_id = field.getInt(field.getName());
                                mImageCar.setBackgroundResource(r_id);
                            } catch (Exception e) {
                                Log.e("ERROR", "PICTURE NOT　FOUND！");
                            }
                        }
                    }
                    // The finally block checks isClosed before closing again, so this early close
                    // does no harm.
                    cur.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur!=null&&!cur.isClosed()){
                cur.close();
            }
            // The database is closed after every lookup and reopened on the next call. The static
            // field only holds the handle between those two points.
            if (sqLiteDatabase!=null) {
                sqLiteDatabase.close();
            }
        }

    }

    /**
     * 设置车的图片
     */
    private void setDisplayImageOptions() {
        //设置图片
        if (!StringUtils.isEmpty(mCarBrandImg)) {
            // Same reflection lookup as setCarImage, but the name from CarMsg is used without
            // stripping an extension.
            Class drawable = R.drawable.class;
            try {
                Field field = drawable.getField(mCarBrandImg);
                int r_id = field.getInt(field.getName());
                mImageCar.setBackgroundResource(r_id);
            } catch (Exception e) {
                Log.e("ERROR", "PICTURE NOT　FOUND！");
            }
        }
        // An empty type name leaves the text set by setCarImage in place.
        if (!StringUtils.isEmpty(mCarTypeName)) {
            mTvCarName.setText(mCarTypeName);
        }
    }

    /**
     * 获取参数
     */
    private void getMessage() {
        // With no extras at all, mCarId keeps the int default 0 rather than -1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCarId = bundle.getInt("car_id",-1);
        }
    }

    /**
     * 重写onActivityResult方法
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 车品牌车型
            case INTENT_REQUEST_CODE_CARBRAND:
                if (resultCode == RESULT_OK){
                    CarMsg mCarmsg = (CarMsg) data.getSerializableExtra("car_msg_object");
                    if (mCarmsg != null){
                        // 获取车品牌的信息
                        mCarBrandId = mCarmsg.getCarBrandId();
                        // Overwrites the ids loaded from the server, so the next save sends the
                        // picked car. This is shown at once without a new database lookup.
                        mCarTypeId = mCarmsg.getCarTypeId();
                        mCarTypeName =mCarmsg.getCarTypeName();
                        mCarBrandImg = mCarmsg.getCarBrandImg();

                        setDisplayImageOptions();
                    }

                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so the analytics pair up by class name.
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
