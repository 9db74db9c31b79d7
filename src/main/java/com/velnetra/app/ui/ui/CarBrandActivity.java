/*
 * Shows a list of car brands sorted by a pinyin comparator, with a letter side bar for jumping and
 * a text box for filtering. The brand list is parsed on a background thread and handed to a
 * handler on the UI side, which builds the adapter. Tapping a brand opens CarTypeActivity for a
 * result. A CarMsg that comes back is passed on to this screen's own caller, and then this screen
 * finishes. The side bar, the filter and the click handling all depend on the adapter that the
 * handler builds.
 */
package com.velnetra.app.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.SortAdapter;
import com.velnetra.app.ui.bean.CarMsg;
import com.velnetra.app.ui.bean.Cars;
import com.velnetra.app.ui.bean.CarsList;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.engine.CharacterParser;
import com.velnetra.app.ui.engine.PinyinComparator;
import com.velnetra.app.ui.engine.SideBar;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.app.ui.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener, TextWatcher {

	@Bind(R.id.tv_car_listview)
	ListView mListView;
	@Bind(R.id.tv_sidrbar)
	SideBar mSideBar;
	@Bind(R.id.tv_dialog)
	TextView mTextDialog;
	@Bind(R.id.tv_filter_edit)
	ClearEditText mClearEditText;
	private SortAdapter mAdapter;

	private CharacterParser mCharacterParser;

	private PinyinComparator mPinyinComparator;

	/**
	 * Becomes true after the first filter pass on loaded data. From then on onItemClick reads
	 * mFilterDateList, so click positions match the list the adapter shows.
	 */
	private boolean mIsFlag = false;

	private List<Cars> mCarsList = null;

	private List<Cars> mFilterDateList = null;

	public static final int INTENT_REQUEST_CODE_CARTYPE = 0x00;

	/**
	 * Static reference set in initVariable and passed as the caller when CarTypeActivity is
	 * started.
	 */
	public static Activity activity; 

	@Override
	protected int setContentView() {
		return R.layout.activity_az_sidebar;   
	}

	@Override
	protected void findViews() {
		ButterKnife.bind(this);
		initTitleBar("选择品牌", R.mipmap.back);
		initLoadingView();
		// Tapping the loading or failure view runs the background load again.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		mSideBar.setTextView(mTextDialog);
	}

	@Override
	protected void setListensers() {
		mListView.setOnItemClickListener(this);
		mSideBar.setOnTouchingLetterChangedListener(this);
		mClearEditText.addTextChangedListener(this);
	}

	@Override
	protected void initVariable() {
		activity = this;

		mCharacterParser = CharacterParser.getInstance();
		mPinyinComparator = new PinyinComparator();

		initData();
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Touches on the side bar before any data has loaded are ignored.
		if(mAdapter == null){
			return;
		}
		// 该字母首次出现的位置
		int position = mAdapter.getPositionForSection(s.charAt(0));
		// A result of -1 means no entry begins with that letter, so the list is not moved.
		if(position != -1){
			mListView.setSelection(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cars cars = null;
		if(mIsFlag){
			cars = mFilterDateList.get(position);
		} else {
			cars = mCarsList.get(position);

		}
		if(cars != null){
			String carBrandId = cars.getCarBrandId();
			String carBrandImg = cars.getCarBrandImg();
			Bundle bundle = new Bundle();
			bundle.putString("carBrandId",carBrandId);
			bundle.putString("carBrandImg",carBrandImg);
			// Starting with request code 0 routes the chosen car back through onActivityResult.
			UIHelper.startActivity(activity, CarTypeActivity.class,INTENT_REQUEST_CODE_CARTYPE,bundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit to the text refilters the whole list, using the text as it now stands.
		filterData(s.toString());
	}
	 

	private void initData(){
		// CarsList.parse runs off the main thread. A message with what 0 is posted only when parse
		// returns non-null, and no message is sent otherwise.
		new Thread(new Runnable() {

			@Override
			public void run() {
				CarsList carlist = CarsList.parse(context);
				if(carlist != null){
					Message msg = new Message();
					msg.what = 0;
					msg.obj = carlist;
					handler.sendMessage(msg);
				} 
			}
		}).start();
	}

	private WeakHandler handler = new WeakHandler( new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The loading view is dismissed for every message before the code is checked.
			dismissLoadingView();
			switch (msg.what) {
			case 0:
				CarsList carlist = (CarsList) msg.obj;
				ShowUI(carlist);
				break;
			// The other two codes show a toast and then the click-to-reload failure view.
			case 291:
				ToastUtil.showToast(context, R.string.network_not_connected);
				showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
				break;
			case 292:
				ToastUtil.showToast(context, R.string.json_parser_failed);
				showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
				break;
			}
			return false;
		}
	});

	/*
	 * 显示UI
	 * */
	private void ShowUI(CarsList list){
		if(list != null){
			mCarsList = list.getCarslist();
			// An empty list leaves mAdapter null, so the side bar and the filter stay inert.
			if(!ListUtils.isEmpty(mCarsList)){
				Collections.sort(mCarsList, mPinyinComparator);
				mAdapter = new SortAdapter(this, mCarsList);
				mListView.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		mFilterDateList = new ArrayList<Cars>();

		if(mCarsList != null && mAdapter != null){
			if(TextUtils.isEmpty(filterStr)){
				// Empty text reuses mCarsList itself, so the sort below reorders the full list in
				// place.
				mFilterDateList = mCarsList;
			}else{
				mFilterDateList.clear();
				for(Cars car : mCarsList){
					String name = car.getCarBrandName();
					// A brand matches if its name contains the text or if the CharacterParser
					// spelling of its name starts with it. For example, "B" keeps a brand whose
					// spelling begins with "B".
					if (name.contains(filterStr.toString()) || mCharacterParser.getSelling(
							name).startsWith(filterStr.toString())){
						mFilterDateList.add(car);
					} 
				}
			}

			// 根据a-z进行排序
			Collections.sort(mFilterDateList, mPinyinComparator);
			mAdapter.updateListView(mFilterDateList);
			// Set even when the text is empty; mFilterDateList then equals mCarsList, so clicks
			// still resolve correctly.
			mIsFlag = true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case INTENT_REQUEST_CODE_CARTYPE:
			if (resultCode == RESULT_OK) {
				// The CarMsg is forwarded under the same extra key with RESULT_OK, and then this
				// screen closes.
				CarMsg mCarmsg = (CarMsg) data.getSerializableExtra("car_msg_object");
				Intent intent = new Intent();
				intent.putExtra("car_msg_object", mCarmsg);
				setResult(RESULT_OK, intent);
				defaultFinish();
			}
			break;
		}
	}
	 

	@Override
	public void onBackPressed() {
		defaultFinish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing is started and ended in step with resume and pause.
		MobclickAgent.onPageStart(CarBrandActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CarBrandActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
 

}
