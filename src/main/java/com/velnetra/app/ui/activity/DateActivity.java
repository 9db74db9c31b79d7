/*
 * Shows a month calendar of driving-restriction days for the user's cars and the rule text for the
 * chosen day. initData sends a GET request with the last known location. The base class reports
 * back through initDataOnSucess, and parseData fills three shared maps: rule text by rule code,
 * day records by date, and restricted days by formatted plate. setLimitDate paints one car's
 * restricted days on the picker and stores its plate in mCarKey. selectDate then reads the maps
 * for each picked or scrolled-to day, and the plate popup menu switches the current car.
 */
package com.velnetra.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.CalendarModel;
import com.velnetra.app.ui.bean.CarLimit;
import com.velnetra.app.ui.engine.SendToken;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.view.HeaderLayout;
import com.velnetra.app.ui.windowpopup.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateActivity extends BaseActivity implements PopMenu.OnItemClickListener, PopMenu.OnPopMenuDismissListener {
	private static final String TAG = DateActivity.class.getSimpleName();

	private PopMenu mPopMenu;
	private DatePicker mPickerView;
	private TextView mCarNumTv;
	private TextView mCurDateTv;
	private TextView mLimitSmTv;
	private SharedPreferences mSp;
	/**
	 * Fallback coordinates that initData sends when no location is stored under the
	 * "last.location" keys.
	 */
	private double mLocationLat = 40.141358;
	private double mLocationLng = 116.656725;

	private String mCalendarUrl;

	private List<CarLimit> mList;
	/**
	 * Chosen day in zero-padded year-month-day form; while it is empty, setLimitDate fills it from
	 * the current car's date.
	 */
	private String clickDate;
	private static final int INTENT_REQUEST_CODE_ADDCAR = 0;
	/**
	 * Plate of the car painted on the calendar, in the dotted form made by getCarNum; selectDate
	 * uses it as the key into mDateMap.
	 */
	private String mCarKey;
	/**
	 * Rule text by rule code; every successful parse adds entries and nothing removes them, so
	 * codes from earlier responses stay available.
	 */
	private Map<String, String> msMap = new HashMap<String, String>();
	/**
	 * Day record by date string, rebuilt on each successful parse; selectDate looks days up with
	 * zero-padded keys.
	 */
	private Map<String, CalendarModel> mCalendarMap = null;
	/**
	 * Restricted days per plate, rebuilt on each successful parse; while it is still null,
	 * selectDate skips the restriction check.
	 */
	private Map<String, ArrayList<String>> mDateMap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The picker gets its range and listeners before the request starts, so it is ready when
		// parseData paints the restricted days.
		initCalendar();
		initData();
	}

	/**
	 * 初始化限行日期
	 */
	private void initCalendar() {
		// mPickerView is assigned only in findViews; if it is still null, the whole picker setup
		// is skipped.
		if (mPickerView != null) {
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			String startDate = getStartDate(year, month);
			String endDate = getEndDate(year, month);

			// Scrolling runs from one month before to three months after the current month, which
			// matches the toast shown when a scroll stops at either end.
			mPickerView.setDate(year, month);
			mPickerView.setStartDate(startDate);
			mPickerView.setEndDate(endDate);
			mPickerView.setMode(DPMode.SINGLE);
			mPickerView.setTodayDisplay(true);
			mPickerView.setDeferredDisplay(false);
			mPickerView.setHolidayDisplay(false);
			mPickerView.setScrollVer(false);
			mPickerView.setIsScrollByDate(true);
			mPickerView.setOnDateChangeListener(new DatePicker.OnDateChangeListener() {
				@Override
				public void onYearMonthChange(int year, int month) {
					// The label uses the same year/month form as initTitleBar, for example "Y/7"
					// for July.
					mHeaderLayout.setLeftText(year + "/" + month);
				}
			});
			mPickerView.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
				@Override
				public void onDatePicked(String date) {
					// The picked day is kept zero-padded, the form the maps and restriction lists
					// are compared with.
					clickDate = getNewDate2(date);
					selectDate(date);
				}
			});

			mPickerView.setOnScrollStopListener(new DatePicker.OnScrollStopListener() {
				@Override
				public void onScrollStop() {
					ToastUtil.showToast(context, "只支持查询前一个月和后三个月限行哦");
				}
			});
			mPickerView.setOnDateSingleSelectedScrollListener(new DatePicker.OnDateSingleSelectedScrollListener() {
				@Override
				public void onSinleSelectedScroll(int year, int month, int day) {
					// Builds an unpadded date such as "Y-3-5"; selectDate pads it to "Y-03-05"
					// before any lookup.
					String date = year + "-" + month + "-" + day;
					selectDate(date);
				}
			});
		}
	}

	/**
	 * 获取限行开始时间,滑动日期的起始时间
	 *
	 * @param year  年份
	 * @param month 月份
	 * @return
	 */
	private String getStartDate(int year, int month) {
		// 初始化起始时间
		int start_year = year, start_month = (month - 1) % 12;
		// month is 1 to 12, so (month - 1) % 12 is 0 only in January, which wraps to December of
		// the year before. Month 1 of year Y gives "(Y-1)-12", and month 5 gives "Y-4", with no
		// padding.
		if (start_month == 0) {
			start_month = 12;
			start_year = start_year - 1;
		}

		return start_year + "-" + start_month;
	}

	/**
	 * 获取限行结束时间,滑动日期的结束时间
	 *
	 * @param year  年份
	 * @param month 月份
	 * @return
	 */
	private String getEndDate(int year, int month) {
		//初始化结束时间
		int end_year = year, end_month = month + 3;
		// Months past December roll into the next year: month 11 of year Y gives 14, so the result
		// is "(Y+1)-2", while month 9 gives "Y-12".
		if (end_month > 12) {
			end_month = end_month - 12;
			end_year = end_year + 1;
		}

		return end_year + "-" + end_month;
	}

	/**
	 * 调用限行接口，请求服务器，更新数据
	 */
	private void initData() {
		mSp = AppConfig.getSharedPreferences(context);
		// The stored location strings go into the query unchanged; if a key is absent, the default
		// coordinate is used.
		String lat = mSp.getString("last.location.lat", String.valueOf(mLocationLat));
		String lng = mSp.getString("last.location.lng", String.valueOf(mLocationLng));

		showLoadingDialog("加载中...");
		// The whole URL is kept so the success, error and no-network callbacks can pick out this
		// request's reply by exact string match.
		mCalendarUrl = "https://service.example/AppV30/limitCalendarV50" + "?token="
				+ SendToken.getToken(context) + "&type=10" + "&param=limitCalendar" + "&phone=" + appContext.getPhone() + "&lat=" + lat + "&lng=" + lng;
		initDataByGet(mCalendarUrl);
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_date;
	}

	@Override
	protected void findViews() {
		initTitleBar();
		initLoadingView();

		mPickerView = (DatePicker) findViewById(R.id.picker_view);
		mCarNumTv = (TextView) findViewById(R.id.tv_car_number);
		mCurDateTv = (TextView) findViewById(R.id.tv_cur_date);
		mLimitSmTv = (TextView) findViewById(R.id.tv_limit_shuoming);
		mPopMenu = new PopMenu(context);
		// Tapping the failure view that showLoadFailView shows repeats the whole request.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});

	}

	@Override
	protected void setListensers() {
		mPopMenu.setOnItemClickListener(this);
		mPopMenu.setPopMenuDismissListener(this);
	}

	private void initTitleBar() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_RIGHT_IMAGEBUTTON);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LAYOUT);
		// The down arrow marks the plate menu as closed; the title click and dismiss swap it with
		// the up arrow.
		mHeaderLayout.setTitleImageButton(R.mipmap.icon_bottom_arrow);
		mHeaderLayout.setmLayoutTitleContainerDisplay(false);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		mHeaderLayout.setLeftText(year + "/" + month);
		mHeaderLayout.setTitleLeftImageButton("", R.mipmap.back
				, new HeaderLayout.onLeftImageButtonClickListener() {
			@Override
			public void onClick() {
				defaultFinish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);

			}
		});

		// Opens the add-car screen with INTENT_REQUEST_CODE_ADDCAR, so onActivityResult can reload
		// the calendar when that screen returns RESULT_OK.
		mHeaderLayout.setTitleRightImageButton("", R.mipmap.ic_add, new HeaderLayout.onRightImageButtonClickListener() {
			@Override
			public void onClick() {
				Utils.MobBuriedPoint(context, "11");
				UIHelper.showActivity(DateActivity.this, AddCarActivity.class, INTENT_REQUEST_CODE_ADDCAR);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		mHeaderLayout.setOnTitleLayoutClickListener(new HeaderLayout.onTitleLayoutClickListener() {
			@Override
			public void onClick() {
				mPopMenu.showAsDropDown(findViewById(R.id.header_layout_title_container));
				mHeaderLayout.setTitleImageButton(R.mipmap.icon_top_arrow);
			}
		});
	}

	@Override
	protected void initDataOnSucess(String result, String url) {
		super.initDataOnSucess(result, url);
		// Only the calendar request's reply is parsed here; replies for any other URL are left to
		// the base class.
		if (url.equals(mCalendarUrl)) {
			parseData(result);
		}
	}

	@Override
	protected void initDataOnError(String url) {
		super.initDataOnError(url);
		if (url.equals(mCalendarUrl)) {
			showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
		}
	}

	@Override
	protected void initDataOnNoNetWork(String url) {
		super.initDataOnNoNetWork(url);
		if (url.equals(mCalendarUrl)) {
			showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
		}
	}

	private void parseData(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject obj = JSON.parseObject(result);
				// Status 0 carries the data, -1 sends the user to login, and any other value shows
				// the server's text as a toast.
				int status = obj.getIntValue("status");
				String text = obj.getString("text");

				if (status == 0) {
					mList = new ArrayList<CarLimit>();
					// 创建存储日历数据的集合（以日期为key）
					mCalendarMap = new HashMap<String, CalendarModel>();
					// 获取限行日历
					JSONArray calendarObjArr = obj.getJSONArray("calendarArray");
					for (int i = 0; i < calendarObjArr.size(); i++) {
						JSONObject calendarObj = (JSONObject) calendarObjArr.get(i);
						String yearMonthDay = calendarObj.getString("yearMonthDay");
						String week = calendarObj.getString("week");
						String ms = calendarObj.getString("ms");

						CalendarModel cal = new CalendarModel();
						cal.setYearMonthDay(yearMonthDay);
						cal.setWeek(week);
						cal.setMs(ms);

						// Each day's rule code also names a top-level field that holds that rule's
						// text, so the code is looked up on the response root.
						msMap.put(ms, obj.getString(ms));
						mCalendarMap.put(yearMonthDay, cal);
					}
					// 创建存储限行日期的集合
					mDateMap = new HashMap<String, ArrayList<String>>();
					// 获取车辆集合
					JSONArray jsonArray = obj.getJSONArray("carlist");
					for (int i = 0; i < jsonArray.size(); i++) {
						// 获取每辆车
						JSONObject jsonobj = (JSONObject) jsonArray.get(i);
						String carNum = jsonobj.getString("carNum");
						String currDate = jsonobj.getString("currDate");
						String currWeek = jsonobj.getString("currWeek");
						String ms = jsonobj.getString("ms");

						// 处理车牌号码
						carNum = getCarNum(carNum, "·", 2);

						// 获取单独车牌限行日期
						ArrayList<String> limitDayList = new ArrayList<String>();
						// Restricted days are stored exactly as the server writes them; selectDate
						// compares them with zero-padded dates.
						JSONArray jbArry = jsonobj.getJSONArray("limitDay");
						for (int j = 0; j < jbArry.size(); j++) {
							JSONObject jbect = (JSONObject) jbArry.get(j);
							String yearMonthDay = jbect.getString("yearMonthDay");
							limitDayList.add(yearMonthDay);
						}
						// 添加限行日历到集合（以车牌为key，对应限行日期为Value）
						mDateMap.put(carNum, limitDayList);

						// 添加车辆到集合
						CarLimit clt = new CarLimit();
						// The same formatted plate keys mDateMap and later becomes mCarKey, so
						// every lookup must use the getCarNum form.
						clt.setCarNum(carNum);
						clt.setCurrDate(currDate);
						clt.setCurrWeek(currWeek);
						clt.setMs(ms);
						clt.setLimitDayList(limitDayList);
						mList.add(clt);
					}
					// 表示当前有车辆存在
					if (!ListUtils.isEmpty(mList)) {
						// 设置车辆，当前日期以及限行说明
						setLimitDate(0);
						// 设置车辆下拉列表（车牌集合）
						ArrayList<String> cars = new ArrayList<String>();
						// Plates are listed in mList order, so a menu position passed to
						// onItemClick picks the same car from mList.
						for (int i = 0; i < mList.size(); i++) {
							cars.add(mList.get(i).getCarNum());
						}
						if (!ListUtils.isEmpty(cars)) {
							mHeaderLayout.setmLayoutTitleContainerDisplay(true);
							mPopMenu.addItems(cars);
						} else {
							mHeaderLayout.setmLayoutTitleContainerDisplay(false);
						}
					} else {
						mHeaderLayout.setmLayoutTitleContainerDisplay(false);
						// With no cars, today's date and the rule text come from currObj instead.
						JSONObject currObj = obj.getJSONObject("currObj");
						if (!currObj.isEmpty()) {
							String currDate = currObj.getString("currDate");
							String currWeek = currObj.getString("currWeek");
							String ms = currObj.getString("ms");
							mCurDateTv.setText(currDate + " " + currWeek);
							// 更新限行说明
							String msText = msMap.get(ms);
							if (!TextUtils.isEmpty(msText)) {
								mLimitSmTv.setText(msText);
							}
						}
					}

				} else if (status == -1) {

					DialogUtil.goLoginActivity(context, appContext);
				} else {
					ToastUtil.showToast(context, text);
				}
			} catch (Exception e) {
				// Any failure while parsing, such as a missing array, ends up here and is only
				// printed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新日历，显示限行日期
	 *
	 * @param position
	 */
	private void setLimitDate(int position) {
		if (!ListUtils.isEmpty(mList)) {
			List<String> dateList = new ArrayList<String>();
			CarLimit carLimit = mList.get(position);
			String carNum = carLimit.getCarNum();
			String ms = carLimit.getMs();
			String date = carLimit.getCurrDate();
			String week = carLimit.getCurrWeek();
			List<String> limitdates = carLimit.getLimitDayList();

			// 此时点击的是当前天
			if (TextUtils.isEmpty(clickDate)) {
				// On the first call, the car's current date is converted from "Y年M月D日" to "Y-M-D"
				// by getYmdDate.
				clickDate = getYmdDate(date);
			}
			// 设置当前车牌号
			mCarKey = carNum;
			// 限行说明
			String text = msMap.get(ms);

			// 设置头部，车辆
			mHeaderLayout.setDefaultTitle(carLimit.getCarNum());
			// 设置当前日期显示（日期以及星期）
			if (TextUtils.isEmpty(mCurDateTv.getText().toString())) {
				// The date label is set only while it is empty, so switching cars keeps the day
				// the user last viewed.
				mCurDateTv.setText(date + " " + week);
			} else {
				mCurDateTv.setText(mCurDateTv.getText().toString());
			}
			// 设置限行说明
			if (!TextUtils.isEmpty(text))
				mLimitSmTv.setText(text);

			// 判断当前日期是否有限行，设置本人车牌
			if (limitdates.contains(clickDate)) {
				// The plate shows only when the viewed day is in this car's restricted list; an
				// empty label means no restriction.
				mCarNumTv.setText(carNum);
			} else {
				mCarNumTv.setText("");
			}
			// The picker takes unpadded dates, so leading zeros are stripped from each restricted
			// day: "Y-03-05" becomes "Y-3-5".
			for (int i = 0; i < limitdates.size(); i++) {
				String ymd = limitdates.get(i);
				ymd = getNewDate(ymd);
				dateList.add(ymd);
			}
			// 更换装饰背景
			DPCManager.getInstance().setDecorBG(dateList);
			// The decoration backgrounds are set on the shared DPCManager instance before the
			// picker is told which dates to mark.
			mPickerView.setLimitDateDisplay(dateList);
		}
	}

	/**
	 * 更新标题栏数据
	 *
	 * @param date
	 */
	private void selectDate(String date) {
		if (!TextUtils.isEmpty(date)) {
			String newDate2 = getNewDate2(date);
			// 更新信息
			if (mCalendarMap != null && mCalendarMap.size() > 0) {
				// For a day missing from the server's calendar array, the date and rule labels
				// stay as they were.
				CalendarModel calendarModel = mCalendarMap.get(newDate2);
				if (calendarModel != null) {
					// 更新头部信息
					String ymd = calendarModel.getYearMonthDay();
					String week = calendarModel.getWeek();
					String ms = calendarModel.getMs();

					mCurDateTv.setText(ymd + " " + week);
					// 更新限行说明
					if (msMap != null) {
						String text = msMap.get(ms);
						// If a rule code has no text, the label is set to null, which clears it.
						mLimitSmTv.setText(text);
					}
				}
			}
			// 判断是否限行
			if (mDateMap != null && !TextUtils.isEmpty(mCarKey)) {
				ArrayList<String> limitDayList = mDateMap.get(mCarKey);
				// Before any car is chosen, mCarKey is null and this label is left alone.
				if (!ListUtils.isEmpty(limitDayList) && limitDayList.contains(newDate2)) {
					mCarNumTv.setText(mCarKey);
				} else {
					mCarNumTv.setText("");
				}
			}
		}

	}

	/**
	 * 将2017-1-1的日期格式，变成2017-01-01
	 *
	 * @param date
	 * @return
	 */
	private String getNewDate2(String date) {
		// Expects three dash-separated parts, and fewer throws ArrayIndexOutOfBoundsException.
		// Only single-digit parts get a leading zero, so "Y-1-1" becomes "Y-01-01" and "Y-12-31"
		// is unchanged.
		String[] arr = date.split("-");
		String year = arr[0];
		String month = arr[1];
		String day = arr[2];

		if (month.length() == 1) {
			month = "0" + month;
		}
		if (day.length() == 1) {
			day = "0" + day;
		}
		return year + "-" + month + "-" + day;
	}

	/**
	 * 将2017-02-01的日期格式，变成2017-2-1
	 *
	 * @param date
	 * @return
	 */
	private String getNewDate(String date) {
		String[] arr = date.split("-");
		String year = arr[0];
		String month = arr[1];
		String day = arr[2];
		// Only a part starting with zero is changed, and such a part is "01" to "09", so removing
		// every zero leaves its digit; "10" and "20" are kept.
		if (month.startsWith("0")) {
			month = month.replace("0", "");
		}
		if (day.startsWith("0")) {
			day = day.replace("0", "");
		}
		return year + "-" + month + "-" + day;
	}

	/**
	 * 将2017年1月1日 转换成 2017-1-1格式
	 *
	 * @param date
	 * @return
	 */
	private String getYmdDate(String date) {
		// Year and month markers become dashes and the day marker is dropped, without padding, so
		// "Y年3月5日" becomes "Y-3-5"; a date already in dash form passes through unchanged.
		if(date.contains("年"))
			date = date.replace("年","-");

		if(date.contains("月"))
			 date = date.replace("月","-");

		if(date.contains("日"))
			date = date.replace("日","");

		return date;
	}

	/**
	 * 获取车牌号
	 *
	 * @param carNum
	 * @param splitStr
	 * @param index
	 * @return
	 */
	private String getCarNum(String carNum, String splitStr, int index) {
		String str = "";
		if (!TextUtils.isEmpty(carNum)) {
			// Inserts splitStr after the first index characters, so "AB12345" with "·" and 2 gives
			// "AB·12345". A non-empty plate shorter than index throws
			// StringIndexOutOfBoundsException, which parseData's catch takes; an empty or null
			// plate gives "".
			str += carNum.substring(0, index);
			str += splitStr;
			str += carNum.substring(index, carNum.length());
		}
		return str;
	}

	@Override
	public void onItemClick(int position) {
		setLimitDate(position);
	}

	@Override
	public void onFooterClick() {
		ToastUtil.showToast(context, "onFooterClick");
	}

	@Override
	public void dismiss() {
		// Restores the down arrow whenever the plate menu closes.
		mHeaderLayout.setTitleImageButton(R.mipmap.icon_bottom_arrow);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case INTENT_REQUEST_CODE_ADDCAR:
				// Only a successful return from the add-car screen reloads; parseData rebuilds the
				// maps, while msMap keeps its old entries.
				if (resultCode == RESULT_OK) {
					initData();
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//页面访问统计
		MobclickAgent.onPageStart(DateActivity.class.getSimpleName());
		// The page start here pairs with the page end in onPause for per-page visit counts.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//页面关闭统计
		MobclickAgent.onPageEnd(DateActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
}
