/*
 * Shows weather for a latitude and longitude handed in through the launching intent. onCreate
 * reads the coordinates and calls initData, which sends a string request through CallServer. The
 * shared callback parses the JSON reply into a Weather bean and fills the header, the today and
 * tomorrow cards and a grid of later days. Pull-to-refresh and a tap on the failure view both call
 * loadUrl again, and each call reads the current mLat and mLng.
 */
package com.velnetra.app.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.WeatherAdapter;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.Weather;
import com.velnetra.app.ui.bean.WeatherAfter;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.view.FullyGridLayoutManager;
import com.bumptech.glide.Glide;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class WeatherActivity extends BaseActivity implements OnRefreshListener {

	private TextView mTvWrCur, mTvTodayDate, mTvTodayWr, mTvTodayTemp,
			mTvTomorrowDate, mTvTomorrowWr, mTvTomorrowTemp, mTvAir, mTvPlay,
			mTvCleanCar, mTvUlt, mTvCurData, mTvCityName;

	private RecyclerView mRecyclerView;
	private ImageView mIvWrBig, mIvToday, mIvTomorrow;
	private LinearLayout mLayoutBack;
	private SwipeRefreshLayout mSwipeLayout;
	
	/**
	 * Intent extra keys under which callers put doubles; when an extra is absent, the field values
	 * below are kept.
	 */
	public static final String mLatStr = "lat.str";
	public static final String mLngStr = "lng.str";
	/**
	 * Fallback coordinates, used only when the intent carries no matching extra.
	 */
	private double mLat = 40.141358;
	private double mLng = 116.656725;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Read before initData so the first request already carries the caller's coordinates
		// rather than the fallbacks.
		mLat = getIntent().getDoubleExtra(mLatStr, mLat);
		mLng = getIntent().getDoubleExtra(mLngStr, mLng);
		initData();
	}
	
	@Override
	protected int setContentView() {
		return R.layout.activity_weather;
	}

	@Override
	protected void findViews() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mIvWrBig = (ImageView) findViewById(R.id.iv_weather_big);
		mTvWrCur = (TextView) findViewById(R.id.tv_weather_cur);
		mTvTodayDate = (TextView) findViewById(R.id.tv_today_date);
		mTvTodayWr = (TextView) findViewById(R.id.tv_today_weather);
		mTvTodayTemp = (TextView) findViewById(R.id.tv_today_temperature);
		mIvToday = (ImageView) findViewById(R.id.iv_today);
		mTvTomorrowDate = (TextView) findViewById(R.id.tv_tomorrow_date);
		mTvTomorrowWr = (TextView) findViewById(R.id.tv_tomorrow_weather);
		mTvTomorrowTemp = (TextView) findViewById(R.id.tv_tomorrow_temperature);
		mIvTomorrow = (ImageView) findViewById(R.id.iv_tomorrow);
		mTvAir = (TextView) findViewById(R.id.tv_air_condition);
		mTvPlay = (TextView) findViewById(R.id.tv_play_condition);
		mTvCleanCar = (TextView) findViewById(R.id.tv_cleacar_condition);
		mTvUlt = (TextView) findViewById(R.id.tv_ult_condition);
		mLayoutBack = (LinearLayout) findViewById(R.id.header_layout_left_imagebuttonlayout);
		mLayoutBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				defaultFinish();
			}
		});
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.color_lan_bg);
		mTvCurData = (TextView) findViewById(R.id.tv_date);
		mTvCityName = (TextView) findViewById(R.id.tv_city);
		
		// The loading view doubles as the failure view that onFailed shows, so tapping it retries
		// the first-load path with flag true.
		initLoadingView();
		loadingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				initData();
			}
		});
	}

	@Override
	protected void setListensers() {
		
	}

	@Override
	public void onRefresh() {
		// The Handler is created on the thread that calls onRefresh and runs the request 2000 ms
		// later; the spinner keeps turning until a callback calls setRefreshing(false).
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadUrl(false);
			}
		}, 2000);
	}
	
	// 请求天气地址
	private void loadUrl(boolean flag) {
		// Each call builds a fresh request from the current fields, so a change to mLat or mLng
		// affects only later requests.
		Request<String> request = NoHttp.createStringRequest("http://weather-api.example/AppV30/weatherV50");
		request.add("phone", appContext.getPhone());
		request.add("lng", mLng);
		request.add("lat", mLat);
		request.add("token", TokenUtil.getIntance(context).getTokenId());
		request.add("type", 10);
		// Request id 0 comes back as `what` in the callback, which ignores it; the first load
		// passes true for flag and pull-to-refresh passes false, so CallServer receives different
		// values on the two paths.
		CallServer.getRequestInstance().add(context, 0, request, callback, true, flag, true);
	}
	
	// 初始化数据
	private void initData() {
		loadUrl(true);
	}
	
	/**
	 * One callback serves both the first load and refreshes. On success it hides the loading view,
	 * parses only a non-empty body and then stops the spinner, so an empty body leaves every view
	 * as it was.
	 */
	private HttpCallBack<String> callback = new HttpCallBack<String>() {
		@Override
		public void onSucceed(int what, Response<String> response) {
			WeatherActivity.this.dismissLoadingView();
			String result = response.get();
			if (!TextUtils.isEmpty(result)) {
				parseWeather(result);
			}
			mSwipeLayout.setRefreshing(false);
		}

		@Override
		public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
			mSwipeLayout.setRefreshing(false);
			// Stops the spinner before showing the reload prompt, whose click listener was set in
			// findViews.
			showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
		}
	};
	
	// 解析天气结果
	private void parseWeather(String result) {
		try {
			// A status of 0 fills the screen; any other status only toasts the server text and
			// leaves the views unchanged.
			Weather weather = JSON.parseObject(result, Weather.class);
			if (weather != null) {
				int status = weather.getStatus();
				if (status == 0) {
					Weather.Message message = weather.getWeatherMes();
					String cur = message.getCur();
					String one = message.getOne();
					String two2 = message.getTwo2();
					String two = message.getTwo();
					String three = message.getThree();
					String four = message.getFour();
					String five = message.getFive();
					String six = message.getSix();
					String seven = message.getSeven();
					String life = message.getLife();
					
					// 日期，城市
					mTvCurData.setText(weather.getDate());
					mTvCityName.setText(weather.getAddress());
					// 生活
					if (life.contains(",")) {
						String[] arr = TextUtils.split(life, ",");
						mTvAir.setText(arr[0]);
						mTvPlay.setText(arr[1]);
						mTvCleanCar.setText(arr[2]);
						mTvUlt.setText(arr[3]);
					}
					// 当日
					if (cur.contains(",")) {
						// The cur field is the current weather text followed by the URL of the
						// large icon.
						String[] arr = TextUtils.split(cur, ",");
						mTvWrCur.setText(arr[0]);
						String url = arr[1];
						Glide.with(this).load(url).placeholder(R.mipmap.ic_weather_big_default)
								.error(R.mipmap.ic_weather_big_default).into(mIvWrBig);
					}
					// 今日
					if (one.contains(",")) {
						String[] arr = TextUtils.split(one, ",");
						mTvTodayDate.setText(arr[0]);
						mTvTodayTemp.setText(arr[1]);
						mTvTodayWr.setText(arr[2]);
						String url = arr[3];
						Glide.with(this).load(url).placeholder(R.mipmap.ic_weather_small_default)
								.error(R.mipmap.ic_weather_small_default).into(mIvToday);
					}
					// 明天
					if (two.contains(",")) {
						String[] arr = TextUtils.split(two, ",");
						mTvTomorrowDate.setText(arr[0]);
						mTvTomorrowTemp.setText(arr[1]);
						mTvTomorrowWr.setText(arr[2]);
						String url = arr[3];
						Glide.with(this).load(url).placeholder(R.mipmap.ic_weather_small_default)
								.error(R.mipmap.ic_weather_small_default).into(mIvTomorrow);
					}
					
					// 后续几天的天气列表
					List<WeatherAfter> weatherAfters = new ArrayList<WeatherAfter>();
					if (two2.contains(",")) {
						String[] arr = TextUtils.split(two2, ",");
						WeatherAfter after = new WeatherAfter();
						after.setWeek(arr[0]);
						after.setUrl(arr[1]);
						after.setTemp(arr[2]);
						after.setDate(arr[3]);
						weatherAfters.add(after);
					}
					if (three.contains(",")) {
						String[] arr = TextUtils.split(three, ",");
						WeatherAfter after = new WeatherAfter();
						after.setWeek(arr[0]);
						after.setUrl(arr[1]);
						after.setTemp(arr[2]);
						after.setDate(arr[3]);
						weatherAfters.add(after);
					}
					if (four.contains(",")) {
						String[] arr = TextUtils.split(four, ",");
						WeatherAfter after = new WeatherAfter();
						after.setWeek(arr[0]);
						after.setUrl(arr[1]);
						after.setTemp(arr[2]);
						after.setDate(arr[3]);
						weatherAfters.add(after);
					}
					if (five.contains(",")) {
						String[] arr = TextUtils.split(five, ",");
						WeatherAfter after = new WeatherAfter();
						after.setWeek(arr[0]);
						after.setUrl(arr[1]);
						after.setTemp(arr[2]);
						after.setDate(arr[3]);
						weatherAfters.add(after);
					}
					if (six.contains(",")) {
						String[] arr = TextUtils.split(six, ",");
						WeatherAfter after = new WeatherAfter();
						after.setWeek(arr[0]);
						after.setUrl(arr[1]);
						after.setTemp(arr[2]);
						after.setDate(arr[3]);
						weatherAfters.add(after);
					}
					if (seven.contains(",")) {
						String[] arr = TextUtils.split(seven, ",");
						WeatherAfter after = new WeatherAfter();
						after.setWeek(arr[0]);
						after.setUrl(arr[1]);
						after.setTemp(arr[2]);
						after.setDate(arr[3]);
						weatherAfters.add(after);
					}
					
					if (!ListUtils.isEmpty(weatherAfters)) {
						// The span count equals the item count, so all days sit in one row of the
						// vertical grid. For example, five parsed days give five columns. When the
						// list is empty, no new adapter is set and the previous grid stays.
						int n = weatherAfters.size();
						WeatherAdapter adapter = new WeatherAdapter(context, weatherAfters);
						mRecyclerView.setAdapter(adapter);
						mRecyclerView.setLayoutManager(new FullyGridLayoutManager(context, n, FullyGridLayoutManager.VERTICAL, false));
						mRecyclerView.setHasFixedSize(true);
					}

				} else {
					ToastUtil.showToast(context, weather.getText());
				}
			}
		} catch (Exception e) {
			// Any exception inside the block, such as a null message or a field split into too few
			// parts, stops parsing at that point. Views already set keep their new values, the
			// rest keep their old ones, and only a stack trace is printed.
			e.printStackTrace();
		}
	}

}
