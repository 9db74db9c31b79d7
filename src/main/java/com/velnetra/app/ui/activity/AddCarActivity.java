package com.velnetra.app.ui.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.GridProHolder;
import com.velnetra.app.ui.adapter.PopAdapetr;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.CarMsg;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.bean.Pro;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.InputLowerToUpper;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.windowpopup.BjNumWindow;
import com.flyco.roundview.RoundButton;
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

public class AddCarActivity extends BaseActivity {
	
	public static final int INTENT_REQUEST_CODE_CARBRAND = 0;
	private LinearLayout mSelectCarLayout;
	private EditText mCarNumber, mEngineNumber;
	private TextView mTextNumberCity;
	private RoundButton mBtnSave;
	private SharedPreferences sp;
	private ImageView mImageHelp, mImageCar;
	private TextView mTextCar;
	/**
	 * These default to "", so a save without choosing a brand sends empty brand and type ids.
	 */
	private String mCarTypeName="",mCarBrandId="", mCarTypeId="", carBrandImg="";
	private String[] mProArr;
	private List<Pro> proList;
	private ImageButton mIbBottomArrow;
	private GridProHolder holder;
	private BjNumWindow BjnumWindow;
	private String className = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Read before init so parseJson can later compare it; the default "" matches no class
			// name, which gives the RESULT_OK path.
			className = bundle.getString("class_name", "");
		}
		init();
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_addcar;
	}

	@Override
	protected void findViews() {
		initTitleBar("添加车辆", R.mipmap.back);
		initLoadingView();
		mSelectCarLayout = (LinearLayout) findViewById(R.id.tv_select_car_layout);
		mTextNumberCity = (TextView) findViewById(R.id.tv_car_number_city);
		mCarNumber = (EditText) findViewById(R.id.tv_car_number);
		mEngineNumber = (EditText) findViewById(R.id.tv_motornum_number);
		mTextCar = (TextView) findViewById(R.id.tv_text_car);
		mImageCar = (ImageView) findViewById(R.id.iv_car_icon);
		mImageHelp = (ImageView) findViewById(R.id.iv_wenhao_icon);
		mBtnSave = (RoundButton) findViewById(R.id.tv_btn_save);
		mIbBottomArrow = (ImageButton) findViewById(R.id.ib_bottom_arrow);
		
		// A transformation method changes only what is shown, so SaveCar still uppercases the text
		// itself.
		mCarNumber.setTransformationMethod(new InputLowerToUpper());
	}

	@Override
	protected void setListensers() {
		mSelectCarLayout.setOnClickListener(this);
		mTextNumberCity.setOnClickListener(this);
		mImageHelp.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mIbBottomArrow.setOnClickListener(this);
	}
	
	private void init() {
		sp = AppConfig.getSharedPreferences(context);
		initProVince();
		
	}
	private void initProVince(){
		proList = new ArrayList<Pro>();
		// The stored value is comma-separated. A value without a comma becomes one entry, and an
		// empty value falls back to the full Constants.PROVNUM list.
		String proStr = sp.getString("province.key", "");
		if(!TextUtils.isEmpty(proStr)){
			if(proStr.contains(",")){
				mProArr = TextUtils.split(proStr, ",");
			}else{
				mProArr = new String[1];
				mProArr[0] = proStr;
			}
		}else{
			mProArr = Constants.PROVNUM;
		}
		// The first allowed entry is the default prefix; init sets this text, so the view must
		// already be bound when it runs.
		mTextNumberCity.setText(mProArr[0]);
		// LinkedHashMap keeps PROVNUM's order, so the grid always shows every name in that order.
		// The allowed ones are flagged true, and stored names not in PROVNUM are ignored by the
		// null check. For example, if two PROVNUM names are stored, exactly those two get true and
		// the first of them becomes the default.
		Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
		for(int i=0; i<Constants.PROVNUM.length;i++){
			map.put(Constants.PROVNUM[i], false);
		}
		
		for(int i=0; i<mProArr.length; i++){
			if(map.get(mProArr[i]) != null){
				map.put(mProArr[i], true);
			}
		}
		
		for(Map.Entry<String, Boolean> entry :map.entrySet()){
			Pro pro = new Pro();
			pro.setName(entry.getKey());
			pro.setFlag(entry.getValue());
			proList.add(pro);
		}
		// A single holder, reused by every showPopBottom call.
		holder = new GridProHolder(8);
		
		
	}
	
	private void initPopupWindow() {
		BjnumWindow = new BjNumWindow(context, mScreenWidth,
				mScreenHeight);
		BjnumWindow.setmOnBjNumItemClickListener(new BjNumWindow.onBjNumItemClickListener() {
			
			@Override
			public void OnBjNumTtemClick(String province) {
				mTextNumberCity.setText(province);
			}
		});

	}
	
	/**
	 * Back and dismiss both restore the "on" arrow, undoing the "off" arrow set when the dialog
	 * opens.
	 */
	private OnBackPressListener onBackPressListener = new OnBackPressListener() {
		
		@Override
		public void onBackPressed(DialogPlus dialogPlus) {
			dialogPlus.dismiss();
			mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_on_arrow);
		}
	};
	private OnDismissListener onDismissListener = new OnDismissListener() {
		
		@Override
		public void onDismiss(DialogPlus dialog) {
			dialog.dismiss();
			mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_on_arrow);
		}
	};
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		
		@Override
		public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
			dialog.dismiss();
			mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_on_arrow);
			// position indexes proList directly, the same list handed to PopAdapetr, so rows and
			// entries line up.
			Pro pro = proList.get(position);
			if(pro != null){
				mTextNumberCity.setText(pro.getName());
			}
			
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_car_number_city:
			showPopBottom();
			break;
		case R.id.ib_bottom_arrow:
			showPopBottom();
			break;
		case R.id.iv_wenhao_icon:
			UIHelper.showActivity(AddCarActivity.this, DialogAddCarTipsActivity.class);
			break;
		case R.id.tv_select_car_layout:
			// Started for a result with INTENT_REQUEST_CODE_CARBRAND; the chosen car comes back in
			// onActivityResult.
			Class<CarBrandActivity> classCar = CarBrandActivity.class;
			Bundle bundle = new Bundle();
			UIHelper.startActivity(this, classCar, INTENT_REQUEST_CODE_CARBRAND,
					bundle);
			break;
		case R.id.tv_btn_save:
			SaveCar(v);
			break;

		default:
			break;
		}

	}
	/**
	 * 显示省份选择弹窗
	 */
	private void showPopBottom() {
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
				.setPadding(20, 40, 20, 40)
				.create();
		dialogPlus.show();
		mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_off_arrow);
	}
	
	

	/**
	 * The checks run in order: empty plate, then fewer than 6 characters, then empty engine
	 * number; each failure shows a toast and sends nothing. Length is checked before the prefix is
	 * added, so typing "ab123" is rejected, while "ab1234" becomes the prefix plus "AB1234".
	 */
	private void SaveCar(View v) {
		String mCarNum = mCarNumber.getText().toString().trim();//车牌号
		String mEngineNum = "";

		if (StringUtils.isEmpty(mCarNum)) {
			ToastUtil.showToast(context, R.string.addcar_check_carnumber);
		} else if (mCarNum.length() < 6) {
			ToastUtil.showToast(context, R.string.addcar_check_carnumcount);
		} else {
			 mCarNum  = mTextNumberCity.getText().toString() + mCarNum;
			 mCarNum = mCarNum.toUpperCase();

				mEngineNum = mEngineNumber.getText().toString().trim();
				if (StringUtils.isEmpty(mEngineNum)) {
					ToastUtil.showToast(context, R.string.addcar_check_enginenum);
				} else {
					Request<String> request = NoHttp
							.createStringRequest("http://api.example/V30/userCarV50");
					request.add("param", "add");
					request.add("carNum", mCarNum);
					request.add("engine", mEngineNum);
					request.add("carBrandId", mCarBrandId); // 车品牌ID
					request.add("carTypeId", mCarTypeId); // 车型号ID
					request.add("token", TokenUtil.getIntance(context).getTokenId());
					request.add("type", 10);
					request.add("phone", appContext.getPhone());
					// Sent with what = 0; the reply arrives in callback.
					CallServer.getRequestInstance().add(context, 0, request,
							callback, true, true, true);
				}
			}

	}
	/**
	 * 网络回调请求
	 */
	private HttpCallBack<String> callback = new HttpCallBack<String>() {

		@Override
		public void onSucceed(int what, Response<String> response) {
			// An empty body is ignored without any message to the user.
			String result = response.get();
			if (!TextUtils.isEmpty(result)) {
				parseJson(result);
			}
		}

		@Override
		public void onFailed(int what, String url, Object tag, Exception exception,
				int responseCode, long networkMillis) {
			ToastUtil.showToast(context, R.string.network_not_connected);
		}
	};
	/**
	 * json数据处理
	 */
	private void parseJson(String result) {
		JSONObject jsonObject;
		try {
			jsonObject = JSON.parseObject(result);
			// status 0 means saved, -1 leads to login, and any other value shows the server's
			// "text". An empty object does nothing, and parse errors are only printed.
			if (!jsonObject.isEmpty()) {
				int status = jsonObject.getIntValue("status");
				String mText = jsonObject.getString("text");
				if (status == 0) {
					int carId = jsonObject.getIntValue("carId");
					String url = jsonObject.getString("url");
					//从车辆管理页进入时跳转到违章信息页，否则返回结果并关闭当前页面
					if(className.equals(CarManagerActivity.class.getSimpleName())){
						Bundle bundle = new Bundle();
						bundle.putInt("car_id", carId);
						UIHelper.startActivity(context,
								WzInfoActivity.class, bundle);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						defaultFinish();
					}else{
						setResult(RESULT_OK);
						defaultFinish();
					}
				}
				else if(status == -1){
					DialogUtil.goLoginActivity(context);
				}
				else {
					ToastUtil.showToast(context, mText);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDisplayImageOptions() {
		if (!StringUtils.isEmpty(carBrandImg)) {
			// 按名称查找品牌图标资源
			try{
				// Looks up a drawable by the name the brand screen returned. getInt on a static
				// field ignores its argument. An unknown name only logs, and the previous image
				// stays.
				Field field = R.drawable.class.getField(carBrandImg);
				int r_id = field.getInt(field.getName());
				mImageCar.setBackgroundResource(r_id);
			}catch(Exception e){
				Log.e("ERROR", "PICTURE NOT　FOUND！");
			}
		}
		if (!StringUtils.isEmpty(mCarTypeName)) {
			mTextCar.setText(mCarTypeName);
		}
	}

	@Override
	public void onBackPressed() {
		defaultFinish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case INTENT_REQUEST_CODE_CARBRAND:
			if (RESULT_OK == resultCode) {
				// On RESULT_OK, data is expected to carry a CarMsg under "car_msg_object"; the ids
				// it holds are sent with the next save.
				CarMsg mCarmsg = (CarMsg) data
						.getSerializableExtra("car_msg_object");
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
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time covers exactly the visible
		// period.
		MobclickAgent.onPageStart(AddCarActivity.class.getSimpleName()); //统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(AddCarActivity.class.getSimpleName()); //统计页面
		MobclickAgent.onPause(this);
	}
	
}
