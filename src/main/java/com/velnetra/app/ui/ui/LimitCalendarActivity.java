/*
 * Shows a month calendar marking, for each of the user's cars, the days the server lists as limit
 * days, all loaded from one network request. initVariable configures the date picker and then
 * calls initData, whose response reaches callback and is parsed by parseData into a per-date map,
 * a per-car list of limit days and a table of explanation texts keyed by the ms id. setLimitDate
 * marks one car's days on the picker, and picking a date or choosing another car from the
 * drop-down menu refreshes the date, explanation and plate labels from those maps. clickDate and
 * mCarKey carry the current selection between these steps.
 */
package com.velnetra.app.ui.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.CalendarModel;
import com.velnetra.app.ui.bean.CarLimit;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.view.HeaderLayout;
import com.velnetra.app.ui.windowpopup.PopMenu;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 限行日历 页面
 */
public class LimitCalendarActivity extends BaseActivity implements PopMenu.OnItemClickListener, PopMenu.OnPopMenuDismissListener {
    /**
     * Selected date in zero-padded year-month-day form, set by getNewDate2 or getYmdDate, and
     * compared by exact string against each car's limit days to decide whether the plate label is
     * shown.
     */
    private String clickDate;
    /**
     * Plate of the car last shown by setLimitDate, with the separator inserted; selectDate uses it
     * as the key into mDateMap.
     */
    private String mCarKey;
    /**
     * The value 0 serves both as the network request's what code and as the request code for the
     * add-car screen that onActivityResult checks.
     */
    private static final int INTENT_REQUEST_CODE_ADDCAR = 0;
    private SharedPreferences mSp;
    /**
     * Fallback coordinates that initData sends when no last location is stored in preferences.
     */
    private static final double mLocationLng = 116.656725;
    private static final double mLocationLat = 40.141358;
    @Bind(R.id.picker_view)
    DatePicker mPickerView;
    @Bind(R.id.tv_car_number)
    TextView mCarNumTv;
    @Bind(R.id.tv_cur_date)
    TextView mCurDateTv;
    @Bind(R.id.tv_limit_shuoming)
    TextView mLimitSmTv;
    private List<CarLimit> mList;
    /**
     * Explanation text keyed by the ms id, filled from top-level response keys named by each
     * calendar entry's ms; it is never cleared, so ids from earlier responses stay.
     */
    private Map<String, String> msMap = new HashMap<String, String>();
    /**
     * Lookups go through getNewDate2, so a picked date only matches when the server's yearMonthDay
     * is zero-padded, such as 2016-06-01.
     */
    private Map<String, CalendarModel> mCalendarMap = null;//key 2016-6-1
    /**
     * Rebuilt on every successful load; each value holds that car's limit days exactly as the
     * server sent them.
     */
    private Map<String, ArrayList<String>> mDateMap = null;//key 京A·3434
    /**
     * Created in findViews, and setListensers attaches its listeners, so findViews must run first.
     */
    private PopMenu mPopMenu;

    /**
     * 初始化日历控件
     */
    private void initCalendar() {
        if (mPickerView != null) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1, so month runs 1 to 12 like the date
            // strings built here.
            int month = Calendar.getInstance().get(Calendar.MONTH)+1;
            // The range is fixed around the current month, from one month back to three ahead; in
            // June 2016 the picker spans 2016-5 to 2016-9.
            String startDate = getStartDate(year, month);
            String endDate = getEndDate(year, month);
            mPickerView.setDate(year, month);
            mPickerView.setStartDate(startDate);
            mPickerView.setEndDate(endDate);
            mPickerView.setMode(DPMode.SINGLE);
            mPickerView.setTodayDisplay(true);//默认显示今天
            mPickerView.setDeferredDisplay(false);//默认不置灰
            mPickerView.setHolidayDisplay(false);//默认不显示假期
            mPickerView.setScrollVer(false);
            mPickerView.setIsScrollByDate(true);
            mPickerView.setOnDateChangeListener(new DatePicker.OnDateChangeListener() {
                @Override
                public void onYearMonthChange(int year, int month) {
                    // Keeps the header's left text in year/month form in step with the page shown,
                    // such as 2016/7.
                    mHeaderLayout.setLeftText(year + "/" + month);
                }
            });
            mPickerView.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
                @Override
                public void onDatePicked(String date) {
                    // getNewDate2 pads a single-digit month or day so the stored date has the same
                    // form as the strings it is later compared with.
                    clickDate = getNewDate2(date);
                    selectDate(date);
                }
            });

            mPickerView.setOnScrollStopListener(new DatePicker.OnScrollStopListener() {
                @Override
                public void onScrollStop() {
                    ToastUtil.showToast(context,"只支持查询前一个月和后三个月限行哦");
                }
            });

            mPickerView.setOnDateSingleSelectedScrollListener(new DatePicker.OnDateSingleSelectedScrollListener() {
                @Override
                public void onSinleSelectedScroll(int year, int month, int day) {
                    // Builds an unpadded string such as 2016-7-3, which then takes the same
                    // padding and selection path as a tapped date.
                    String date = year + "-" + month + "-" + day;
                    clickDate = getNewDate2(date);
                    selectDate(date);
                }
            });
        }
    }

    /**
     * 获取固定的开始时间
     *
     * @param year
     * @param month
     * @return
     */
    private String getStartDate(int year, int month) {
       //获取当前时间的前一个月份
        int perMonth = (month-1)%12;
        int y = year;
        //如果前一个月是0，说明去年
        if (perMonth == 0) {
            // For January, (1-1)%12 is 0, so the start becomes December of the previous year:
            // 2017-1 gives 2016-12. For other months the % has no effect.
            perMonth = 12;
            y--;
        }
        String start = y + "-" + perMonth;
        return start;
    }

    /**
     * 获取固定的结束时间
     *
     * @param year
     * @param month
     * @return
     */
    private String getEndDate(int year, int month) {
        //获取当前时间的后三的月份
        int endMonth = (month+2)%12+1;
        // (month+2)%12+1 is month+3 wrapped into 1 to 12; month 11 gives 13%12+1 = 2, and because
        // 11+3 > 12 the year also moves on, so 2016-11 ends at 2017-2.
        int y = year;
        //超过12月，说明是明年
        if (month + 3 > 12) {
            y++;
        }
        String end = y + "-" + endMonth;
        return end;
    }

    /**
     * 获取数据
     */
    private void initData() {

        mSp = AppConfig.getSharedPreferences(context);
        // Both coordinates go out as strings, taken from the last stored location when present and
        // from the fallback constants otherwise.
        String lat = mSp.getString("last.location.lat", String.valueOf(mLocationLat));
        String lng = mSp.getString("last.location.lng", String.valueOf(mLocationLng));

        Request<String> req = NoHttp.createStringRequest("https://service.example/api/limitCalendarV50");
        req.add("token",TokenUtil.getIntance(context).getTokenId());
        req.add("type", "16");
        req.add("param", "limitCalendar");
        req.add("phone", appContext.getPhone());// 手机号
        req.add("lat", lat);// 纬度
        req.add("lng", lng);// 经度
        // The response is delivered to callback, which ignores the what value.
        CallServer.getRequestInstance().add(context, INTENT_REQUEST_CODE_ADDCAR, req, callback, true, true, true);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_date;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        initTitleBar();
        initLoadingView();
        mPopMenu = new PopMenu(context);
        // After a failed load, tapping the loading view sends the same request again.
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

    @Override
    protected void initVariable() {
        // The picker is configured before the request goes out, so parseData can mark dates on it
        // once the response arrives.
        initCalendar();
        initData();
    }

    private void initTitleBar() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_RIGHT_IMAGEBUTTON);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LAYOUT);
        mHeaderLayout.setTitleImageButton(R.mipmap.icon_bottom_arrow);
        // The car selector stays hidden until parseData finds at least one car.
        mHeaderLayout.setmLayoutTitleContainerDisplay(false);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH)+1;
        mHeaderLayout.setLeftText(year + "/" + month);
        mHeaderLayout.setTitleLeftImageButton("", R.mipmap.back, new HeaderLayout.onLeftImageButtonClickListener() {
            @Override
            public void onClick() {
                defaultFinish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        mHeaderLayout.setTitleRightImageButton("", R.mipmap.ic_add, new HeaderLayout.onRightImageButtonClickListener() {
            @Override
            public void onClick() {
                Utils.MobBuriedPoint(context, "11");
                // Opens the add-car screen with request code 0; a RESULT_OK return makes
                // onActivityResult load the data again.
                UIHelper.showActivity(LimitCalendarActivity.this,
                        AddCarActivity.class, INTENT_REQUEST_CODE_ADDCAR);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        mHeaderLayout.setOnTitleLayoutClickListener(new HeaderLayout.onTitleLayoutClickListener() {
            @Override
            public void onClick() {
                mPopMenu.showAsDropDown(findViewById(R.id.header_layout_title_container));
                // The arrow points up while the menu is open, and dismiss() turns it back down.
                mHeaderLayout.setTitleImageButton(R.mipmap.icon_top_arrow);
            }
        });
    }

    /**
     * 解析数据
     * @param result
     */
    private void parseData(String result) {
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            // An empty JSON object ends parsing without touching the screen.
            if (jsonObject.isEmpty()) return;
            int status = jsonObject.getIntValue("status");
            String text = jsonObject.getString("text");
            // A status of 0 is handled as success and -1 sends the user to log in; any other value
            // shows the server's text as a toast.
            if (status == 0) {
                // Both collections are replaced only on success, so earlier data stays when a
                // response reports an error.
                mList = new ArrayList<>();
                mCalendarMap = new HashMap<>();
                com.alibaba.fastjson.JSONArray calendarObjArr = jsonObject.getJSONArray("calendarArray");
                for (int i = 0; i < calendarObjArr.size(); i++) {
                    JSONObject calendarObj = (JSONObject) calendarObjArr.get(i);
                    String yearMonthDay = calendarObj.getString("yearMonthDay");
                    String week = calendarObj.getString("week");
                    String ms = calendarObj.getString("ms");
                    CalendarModel calendarModel = new CalendarModel();
                    calendarModel.setYearMonthDay(yearMonthDay);
                    calendarModel.setWeek(week);
                    calendarModel.setMs(ms);
                    // The text is read from a top-level key of the response whose name is this
                    // entry's ms value.
                    msMap.put(ms, jsonObject.getString(ms));
                    //存储日历数据
                    mCalendarMap.put(yearMonthDay, calendarModel);
                }

                mDateMap=new HashMap<>();
                //获取车辆列表
                com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("carlist");
                for(int i=0;i<jsonArray.size();i++){
                    JSONObject jsonobj =(JSONObject) jsonArray.get(i);
                    String carNum = jsonobj.getString("carNum");
                    String currDate = jsonobj.getString("currDate");
                    String currWeek = jsonobj.getString("currWeek");
                    String ms = jsonobj.getString("ms");
                    // Plates are stored with a separator after the second character, so the
                    // mDateMap keys, menu items and mCarKey all share that form.
                    carNum = getCarNum(carNum, "·", 2);
                    ArrayList<String> limitDayList =new ArrayList<>();
                    com.alibaba.fastjson.JSONArray jbArry = jsonobj.getJSONArray("limitDay");
                    for(int j=0;j<jbArry.size();j++){
                        JSONObject jbect = (JSONObject) jbArry.get(j);
                        String yearMonthDay = jbect.getString("yearMonthDay");
                        limitDayList.add(yearMonthDay);
                    }

                    //以京A·3434为key，存储日历数据
                    mDateMap.put(carNum,limitDayList);

                    CarLimit clt = new CarLimit();
                    clt.setCarNum(carNum);
                    clt.setCurrDate(currDate);
                    clt.setCurrWeek(currWeek);
                    clt.setMs(ms);
                    clt.setLimitDayList(limitDayList);
                    mList.add(clt);
                    }

                // With at least one car, the first car is shown. Otherwise the date and
                // explanation come from currObj, and the plate label is left unchanged.
                if(!ListUtils.isEmpty(mList))
                {
                    //mList中数据已经存储完毕，下面是对mList中数据展示
                    //设置车牌和日历数据
                        setLimitDate(0);
                    //获取车牌集合
                    ArrayList<String> cars = new ArrayList<>();
                        for(int i=0;i<mList.size();i++){
                            // setLimitDate reads mList at the position onItemClick passes, and
                            // these menu items are added in mList order.
                            cars.add(mList.get(i).getCarNum());
                        }
                    if (!ListUtils.isEmpty(cars)) {
                        mHeaderLayout.setmLayoutTitleContainerDisplay(true);
                        //添加车辆弹出框
                        mPopMenu.addItems(cars);
                    } else {
                        mHeaderLayout.setmLayoutTitleContainerDisplay(false);
                    }
                }else
                {
                    mHeaderLayout.setmLayoutTitleContainerDisplay(false);
                    JSONObject currObj = jsonObject.getJSONObject("currObj");
                    if(currObj.isEmpty()) return;
                    String currDate = currObj.getString("currDate");
                    String currWeek = currObj.getString("currWeek");
                    String ms = currObj.getString("ms");
                    //设置当前时间
                    mCurDateTv.setText(currDate + " " + currWeek);
                    String msText = msMap.get(ms);
                    if (!TextUtils.isEmpty(msText)) {
                        mLimitSmTv.setText(msText);
                    }
                }
            } else if (status == -1) {
                DialogUtil.goLoginActivity(context);
            } else {
                ToastUtil.showToast(context, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置限行日期
     * @param position
     */
    private void setLimitDate(int position) {
        if(!ListUtils.isEmpty(mList)){
            List<String> dateList = new ArrayList<>();
            // position must lie within mList; it is 0 when called from parseData and the menu
            // position when called from onItemClick.
            CarLimit carLimit = mList.get(position);
            String carNum = carLimit.getCarNum();
            String ms = carLimit.getMs();//参数
            String date = carLimit.getCurrDate();//日期
            String week = carLimit.getCurrWeek();//星期
            List<String> limitdates = carLimit.getLimitDayList();//限行日期

            // clickDate is only seeded from the server's current date the first time; afterwards
            // it keeps the last picked (or paged-to) date across car switches.
            if (TextUtils.isEmpty(clickDate)) {
                // getYmdDate turns the server's current date into hyphenated year-month-day so it
                // can be compared with limit days.
                clickDate = getYmdDate(date);
            }
            // Recording the plate lets later picks in selectDate check this car's limit days.
            mCarKey=carNum;
            String text = msMap.get(ms);
            //设置头部
            mHeaderLayout.setDefaultTitle(carLimit.getCarNum());

            //设置当前时间
            if (TextUtils.isEmpty(mCurDateTv.getText().toString())) {
                // The date label is filled from car data only while it is empty, so switching cars
                // keeps the date the user last picked.
                mCurDateTv.setText(date + " " + week);
            } else {
                mCurDateTv.setText(mCurDateTv.getText().toString());
            }
            //设置参数数据
            if (!TextUtils.isEmpty(text)) {
                mLimitSmTv.setText(text);
            }
            //设置车牌号提醒数据
            if (limitdates.contains(clickDate)) {
                // The plate appears only when the selected date equals one of this car's limit-day
                // strings exactly.
                mCarNumTv.setText(carNum);
            } else {
                mCarNumTv.setText("");
            }
            for (int i = 0; i < limitdates.size(); i++) {
                String ymd = limitdates.get(i);
                // getNewDate strips leading zeros, turning 2016-06-05 into 2016-6-5, the unpadded
                // form passed to the picker for marking.
                ymd = getNewDate(ymd);
                dateList.add(ymd);
            }
            //设置标记
            DPCManager.getInstance().setDecorBG(dateList);
            // Only the chosen car's days are passed, both to the shared DPCManager instance and to
            // this picker.
            mPickerView.setLimitDateDisplay(dateList);
    }}

    /**
     * 选中日期
     *
     * @param dateText
     */
    private void selectDate(String dateText) {
        if (!TextUtils.isEmpty(dateText)) {
            // The padded form is the key for both mCalendarMap and the limit-day lists.
            String newDate2 = getNewDate2(dateText);
            if(mCalendarMap!=null&&mCalendarMap.size()>0)
            {
            CalendarModel calendarModel = mCalendarMap.get(newDate2);
            if (null != calendarModel) {
                String ymd = calendarModel.getYearMonthDay();
                String week = calendarModel.getWeek();
                String ms = calendarModel.getMs();
                mCurDateTv.setText(ymd + " " + week);

                //对应msid的数据
                if (null != msMap) {
                    String text = msMap.get(ms);
                    // A missing text sets the label to null, which a TextView shows as empty.
                    mLimitSmTv.setText(text);
                }
            }
            }

            //判断
            if(mDateMap!=null&&!TextUtils.isEmpty(mCarKey))
            {
                // Reached only after a car has been shown. The plate appears when the padded date
                // is in that car's list, so 2016-06-01 matches only an entry written exactly that
                // way.
                ArrayList<String> limitDayList = mDateMap.get(mCarKey);
                if(!ListUtils.isEmpty(limitDayList)&&limitDayList.contains(newDate2))
                {
                    mCarNumTv.setText(mCarKey);
                }else
                {
                    mCarNumTv.setText("");
                }

            }
        }

    }

    /**
     * 截取日期
     *
     * @param date
     * @return
     */
    private String getNewDate2(String date) {
        // Expects at least three hyphen-separated parts. A single-digit month or day gets a
        // leading zero, so 2016-6-1 becomes 2016-06-01 and 2016-12-10 is unchanged.
        String[] arr = date.split("-");
        String year = arr[0];
        String month = arr[1];
        String day = arr[2];

        //如果月份和日期是1位数，前面补位0
        if (month.length()==1) {
            month = "0" + month;
        }
        if (day.length()==1) {
            day = "0" + day;
        }
        return year + "-" + month + "-" + day;
    }

    /**
     * 截取日期
     *
     * @param date
     * @return
     */
    private String getNewDate(String date) {
        String[] arr = date.split("-");
        String year = arr[0];
        String month = arr[1];
        String day = arr[2];
        // replace removes every 0 in the part, but it runs only when the part starts with 0, which
        // for two digits means 01 to 09. So 2016-06-05 becomes 2016-6-5, while 10 or 20 stay
        // intact.
        if (month.startsWith("0")) {
            month = month.replace("0", "");
        }
        if (day.startsWith("0")) {
            day = day.replace("0", "");
        }
        return year + "-" + month + "-" + day;
    }

    /**
     * 获取固定的时间格式
     *
     * @param date
     */
    private String getYmdDate(String date) {
        // Replaces the year and month characters with hyphens and drops the day character, so
        // 2016年06月01日 becomes 2016-06-01; a string already using hyphens passes through unchanged.
        if (date.contains("年")) {
            date = date.replace("年", "-");
        }
        if (date.contains("月")) {
            date = date.replace("月", "-");
        }
        if (date.contains("日")) {
            date = date.replace("日", "");
        }
        return date;
    }

    /**
     * 车牌号
     *
     * @param value
     * @param separator
     * @param index
     * @return
     */
    private String getCarNum(String value, String separator, int index) {
        // Null or empty input yields an empty string. Otherwise the separator is inserted at
        // index, so AB1234 with index 2 becomes AB·1234.
        String carNum = "";
        if (!TextUtils.isEmpty(value)) {
            String car1 = value.substring(0, index);
            String car2 = value.substring(index, value.length());
            carNum = car1 + separator + car2;
        }
        return carNum;
    }

    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // The loading view is dismissed before parsing, and an empty body is ignored, leaving
            // the screen as it was.
            dismissLoadingView();
            String result = response.get();
            if (!TextUtils.isEmpty(result)) {
                parseData(result);
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // The click listener set on the loading view in findViews calls initData again from
            // this state.
            showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
        }
    };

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
        // Called when the car menu closes; it restores the down arrow replaced when the menu
        // opened.
        mHeaderLayout.setTitleImageButton(R.mipmap.icon_bottom_arrow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTENT_REQUEST_CODE_ADDCAR:
                // Only a successful return from the add-car screen triggers a new request, which
                // rebuilds mList and the maps from the server.
                if (resultCode == RESULT_OK) {
                    initData();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and resume recorded here are ended in onPause.
        MobclickAgent.onPageStart(LimitCalendarActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
       
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LimitCalendarActivity.class.getSimpleName()); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }

}
